package com.ralratro.app.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;

/**
 * The constructor inflates getLayoutId() and calls initView, so a subclass can use its views
 * right after new. Wraps its content; a touch outside dismisses it.
 */
public abstract class BasePopupWindow extends PopupWindow {

    private View rootView;

    public BasePopupWindow(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        initView(rootView);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
