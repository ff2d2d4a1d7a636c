/*
 * A custom-drawn on/off switch that keeps its state in a boolean and paints the track and knob
 * from it in onDraw. A click goes to performClick, which flips the state through setChecked.
 * setChecked then redraws the view and notifies the listener.
 */
package com.ralratro.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * On/off switch: a rounded track, green when on and grey when off, with a white knob at the right
 * or the left end. A tap toggles it.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#1FA62B");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private boolean checked;

    private OnCheckedChangeListener onCheckedChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A plain View does not take clicks otherwise, and performClick would not run on a tap.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state and tells the listener, if one is set, even when the state is unchanged, so a
     * screen can apply a loaded state through its listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.OnCheckedChanged(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        // super still runs any OnClickListener and sends the accessibility click event, after the
        // state has changed.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 x 28 dp plus padding, and resolveSize keeps that within the parent's limits;
        // at density 2 the default is 96 x 56 px.
        int width = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (track.width() <= 0 || track.height() <= 0) {
            return;
        }
        // Half the track height makes both ends of the track semicircles.
        float radius = track.height() / 2f;
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        if (!isEnabled()) {
            // setColor also sets alpha, so this half alpha affects only the track; the knob below
            // is drawn opaque.
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = radius / 8f;
        float knobRadius = radius - inset;
        // The knob sits at the centre of the end semicircle: a 56 px high track gives radius 28,
        // inset 3.5 and knob radius 24.5, centred 28 px from the right end when on.
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), knobRadius, paint);
    }

    public interface OnCheckedChangeListener {
        void OnCheckedChanged(boolean isChecked);
    }
}
