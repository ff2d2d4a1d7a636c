/*
 * Tip dialog with one message and a confirm button. create, or Builder, sets the message right
 * after construction; an empty or null tip keeps the layout's own text. Confirm only calls
 * OnConfirmClickListener and does not close the dialog.
 */
package com.ralratro.app.medical.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;

/**
 * @Description: 提示dialog
 */
public class SingleButtonTipDialog extends BaseDialog implements View.OnClickListener {
    private OnConfirmClickListener onConfirmClickListener;

    public SingleButtonTipDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds through Builder so the tip is applied before the listener is attached.
     */
    public static SingleButtonTipDialog create(Context context, String tip, OnConfirmClickListener onConfirmClickListener) {
        return new Builder().setTip(tip).create(context).setOnConfirmClickListener(onConfirmClickListener);
    }

    public SingleButtonTipDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    @Override
    protected void initView(View rootView) {
        ViewUtils.setOnClickListener(findViewById(R.id.tv_dialog_tip_confirm), this);
    }

    /**
     * Looks the view up each call, so it relies on the layout being findable right after
     * construction, as Builder.create uses it.
     */
    public void setTip(String tip) {
        TextView tipTv = findViewById(R.id.tv_dialog_tip);
        // Null or empty text is skipped rather than cleared, so the layout's default text stays.
        if (!TextUtils.isEmpty(tip)) {
            tipTv.setText(tip);
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through AppUtils.
     */
    public void setConfirmTextColor(@ColorRes int colorId) {
        TextView tiptv = findViewById(R.id.tv_dialog_tip_confirm);
        tiptv.setTextColor(AppUtils.getIdColor(colorId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_tip_confirm:
                // The dialog stays open; the listener must call dismiss if it should close.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.confirm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public float getDimAmount() {
        return 0.8f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_single_tip;
    }

    public interface OnConfirmClickListener {
        void confirm();
    }

    public static class Builder {
        private String tip;

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        /**
         * An unset tip stays null, and setTip then keeps the layout's default text.
         */
        public SingleButtonTipDialog create(Context context) {
            SingleButtonTipDialog singleButtonTipDialog = new SingleButtonTipDialog(context);
            singleButtonTipDialog.setTip(tip);
            return singleButtonTipDialog;
        }
    }
}
