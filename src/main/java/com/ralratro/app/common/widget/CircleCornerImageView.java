/*
 * Clips an image view's drawing either to a circle inscribed in its bounds or to a rounded
 * rectangle. The clip path is rebuilt on each draw from the current size and radius.
 */
package com.ralratro.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a circle, or to rounded corners once setRadius is called.
 */
public class CircleCornerImageView extends AppCompatImageView {

    /**
     * Corner radius in px; below 0 means a circle.
     */
    private int radius = -1;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public CircleCornerImageView(@NonNull Context context) {
        super(context);
    }

    public CircleCornerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds the corners with the given radius in px.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        // The clip is built only in onDraw, so the view must be redrawn for the new radius to
        // show.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no area to clip, so the image is drawn unclipped.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        if (radius < 0) {
            // The circle uses the shorter side: a 100x60 view gets a circle of radius 30 centred
            // at (50, 30), and the rest is cut off.
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, width, height);
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        // Restoring to the saved count removes the clip once the image is drawn, so later drawing
        // on the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
