// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * A line along the bottom under the selected title. MODE_MATCH_EDGE spans the title view,
 * MODE_WRAP_CONTENT its text; xOffset moves both ends inwards (outwards when negative).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private int[] mColors;
    private float mLineHeight;
    private int mMode = MODE_MATCH_EDGE;
    private float mXOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    @Override
    public void onPageScrolled(List<View> titles, int position, float positionOffset) {
        if (titles.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(position, titles.size() - 1));
        int next = Math.min(current + 1, titles.size() - 1);
        float[] from = lineEnds(titles.get(current));
        float[] to = lineEnds(titles.get(next));
        mLineRect.set(from[0] + (to[0] - from[0]) * positionOffset, getHeight() - mLineHeight,
                from[1] + (to[1] - from[1]) * positionOffset, getHeight());
        if (mColors != null && mColors.length > 0) {
            // The colour switches to the next title's at half way in this stub, while
            // MagicIndicator's LinePagerIndicator blends the two colours as the offset grows.
            mPaint.setColor(mColors[(positionOffset < 0.5f ? current : next) % mColors.length]);
        }
        invalidate();
    }

    private float[] lineEnds(View title) {
        if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView textView = (TextView) title;
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            float centre = title.getLeft() + title.getWidth() / 2f;
            return new float[]{centre - textWidth / 2f + mXOffset, centre + textWidth / 2f - mXOffset};
        }
        return new float[]{title.getLeft() + mXOffset, title.getRight() - mXOffset};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws a square-cornered line, while the library draws a rounded rectangle
        // using its round radius.
        canvas.drawRect(mLineRect, mPaint);
    }
}
