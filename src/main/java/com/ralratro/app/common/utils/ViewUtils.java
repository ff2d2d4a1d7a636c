package com.ralratro.app.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Null-safe view helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * VISIBLE or GONE: a hidden view takes no space.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Pushes the view's content below a transparent status bar: the status bar height is added
     * to its top padding, and to its height when that is fixed.
     */
    public static void setViewTopStatusBarsHeight(Activity activity, View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = StatusBarUtils.newInstance(activity).getStatusBarHeight();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
    }
}
