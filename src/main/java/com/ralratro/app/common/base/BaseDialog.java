package com.ralratro.app.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The constructor inflates getLayoutId(), applies the window hooks and then calls initView, so a
 * subclass can use its views right after new. The hooks are called from the constructor and must
 * return constants.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        // A floating window with no title, a transparent background and no minimum width.
        super(context, android.R.style.Theme_Light_Panel);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Inflated against a parent so the root keeps the size its layout gives it.
        View rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), new FrameLayout(getContext()), false);
        setContentView(rootView, rootView.getLayoutParams());

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(getDimAmount());
            window.setGravity(getGravity());
            window.setLayout(isWidthMatchParent() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    isHeightMatchParent() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        setCanceledOnTouchOutside(isCancelableOutside());
        DialogInterface.OnKeyListener onKeyListener = getOnKeyListener();
        if (onKeyListener != null) {
            setOnKeyListener(onKeyListener);
        }

        // Last, so that a setCancelable(false) in initView wins over the settings above.
        initView(rootView);
    }

    protected abstract int getLayoutId();

    protected void initView(View rootView) {
    }

    public float getDimAmount() {
        return 0.5f;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean isWidthMatchParent() {
        return false;
    }

    protected boolean isHeightMatchParent() {
        return false;
    }

    protected boolean isCancelableOutside() {
        return true;
    }

    protected DialogInterface.OnKeyListener getOnKeyListener() {
        return null;
    }
}
