/*
 * An edit field that puts a drawn clear button in its end compound-drawable slot while it has
 * focus and holds text. Releasing a touch over the button empties the field. updateClearIcon
 * chooses what goes in the slot from focus and text, and runs on every text change and every focus
 * change. The text watcher also forwards each change to an optional listener. init creates the
 * drawable after the superclass constructor has run, and updateClearIcon does nothing until it
 * exists.
 */
package com.ralratro.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with a clear button at its end. The button shows while the field has focus and is not
 * empty; tapping it empties the field. Every text change, typed or set in code, is passed to the
 * OnTextChangedListener. The button is a plain grey circle with a white cross.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * A single instance created in init; the button counts as shown when this exact object sits in
     * the end slot.
     */
    private Drawable clearDrawable;

    private OnTextChangedListener onTextChangedListener;

    public ClearEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 18 dp converted to pixels and truncated: at density 3 the button is 54 px square.
        clearDrawable = new ClearDrawable((int) (18 * getResources().getDisplayMetrics().density));
        // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set here once,
        // before the drawable is first placed.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial state, since any text the superclass constructor set earlier was
        // skipped by the null check in updateClearIcon.
        updateClearIcon();
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown() && isOnClearIcon(event.getX())) {
            // Clearing goes through the text watcher, which hides the button and reports the
            // change to the listener. The event still reaches super, so normal touch handling
            // continues.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearIconShown() {
        // Index 2 of the relative drawables array is the end slot.
        return getCompoundDrawablesRelative()[2] == clearDrawable;
    }

    private boolean isOnClearIcon(float x) {
        // The hit area is everything to the right of the button's left edge: width 300, right
        // padding 12, button 54 and drawable padding 6 give x >= 228.
        return x >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width() - getCompoundDrawablePadding();
    }

    private void updateClearIcon() {
        // The constructor of the super class may set text before clearDrawable exists.
        if (clearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = show ? clearDrawable : null;
        // setCompoundDrawablesRelative is called only when the slot must change, so typing while
        // the button already shows does not reset the drawables on every key. The other three
        // slots are passed through unchanged.
        if (drawables[2] != end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Grey circle with a white cross.
     */
    private static class ClearDrawable extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Kept apart from the paint because each setColor in draw replaces the paint's alpha, so
         * it is set again after every colour.
         */
        private int alpha = 255;

        ClearDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            // Sizes come from the bounds: with 54 px bounds r is 27, the stroke is 5.4 and each
            // arm of the cross reaches 10.8 from the centre.
            float r = Math.min(bounds.width(), bounds.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#BBBBBB"));
            paint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            paint.setStrokeWidth(r / 5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The bounds stay transparent outside the circle.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
