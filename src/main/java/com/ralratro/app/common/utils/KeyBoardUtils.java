package com.ralratro.app.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Soft keyboard helpers.
 */
public final class KeyBoardUtils {

    private static final Map<Window, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    private KeyBoardUtils() {
    }

    /**
     * Calls back with the keyboard height in px (0 when hidden) each time it changes. It is read
     * from the window's visible frame, so the window should not resize for the keyboard
     * (adjustNothing/adjustPan). One listener per window; a new one replaces the old.
     */
    public static void registerSoftInputChangedListener(Window window, final OnSoftInputChangedListener listener) {
        if (window == null || listener == null) {
            return;
        }
        unregisterSoftInputChangedListener(window);
        final View decorView = window.getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // The frame's bottom gap without a keyboard (e.g. a navigation bar).
            private int baseline = 0;
            private int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                int gap = Math.max(0, decorView.getBottom() - frame.bottom);
                int height;
                if (gap < decorView.getHeight() / 5) {
                    baseline = gap;
                    height = 0;
                } else {
                    height = gap - baseline;
                }
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        LISTENERS.put(window, layoutListener);
    }

    /**
     * Safe when nothing was registered.
     */
    public static void unregisterSoftInputChangedListener(Window window) {
        if (window == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = LISTENERS.remove(window);
        if (layoutListener != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
