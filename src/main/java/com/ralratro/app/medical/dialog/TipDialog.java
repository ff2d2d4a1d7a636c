/*
 * Shows a message dialog with cancel and confirm buttons whose clicks go to optional caller
 * callbacks. The static create builds through Builder, which sets the tip on the new dialog, and
 * then attaches both listeners. Cancel with no listener dismisses the dialog, while confirm with
 * no listener does nothing. When a listener is set, neither button dismisses by itself, so the
 * callback must close the dialog.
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
 * 描述：提示Dialog
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    private OnCancelClickListener onCancelClickListener;
    private OnConfirmClickListener onConfirmClickListener;


    public TipDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 取消事件/确认事件由调用方传入
     */
    public static TipDialog create(Context context, String tip, OnCancelClickListener onCancelClickListener, OnConfirmClickListener onConfirmClickListener) {
        // Listeners are attached after Builder.create has run, so either may be null and the
        // fallbacks in onClick then apply.
        return new TipDialog.Builder().setTip(tip).create(context).setOnCancelClickListener(onCancelClickListener).setOnConfirmClickListener(onConfirmClickListener);
    }

    public TipDialog setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    public TipDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tip;
    }

    @Override
    protected void initView(View view) {
        // Both buttons share this dialog as their listener, and onClick tells them apart by view
        // id.
        ViewUtils.setOnClickListener(findViewById(R.id.tv_dialog_tip_cancel), this);
        ViewUtils.setOnClickListener(findViewById(R.id.tv_dialog_tip_confirm), this);
    }

    public void setTip(String tip) {
        TextView textView = findViewById(R.id.tv_dialog_tip);
        // A null or empty tip keeps whatever text the layout already shows.
        if (!TextUtils.isEmpty(tip)) textView.setText(tip);
    }

    public void setCancelTextColor(@ColorRes int colorId) {
        TextView textView = findViewById(R.id.tv_dialog_tip_cancel);
        // colorId must be a color resource id, which AppUtils resolves, and not a packed color
        // value.
        textView.setTextColor(AppUtils.getIdColor(colorId));
    }

    public void setConfirmTextColor(@ColorRes int colorId) {
        TextView textView = findViewById(R.id.tv_dialog_tip_confirm);
        textView.setTextColor(AppUtils.getIdColor(colorId));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_tip_cancel:
                // Without a cancel listener the button falls back to dismissing; with one,
                // dismissal is left to that listener.
                if (onCancelClickListener != null) onCancelClickListener.cancel();
                else dismiss();
                break;
            case R.id.tv_dialog_tip_confirm:
                if (onConfirmClickListener != null) onConfirmClickListener.confirm();
                break;
        }
    }

    @Override
    public float getDimAmount() {
        return .8f;
    }

    public interface OnCancelClickListener {
        void cancel();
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

        public TipDialog create(Context context) {
            TipDialog dialog = new TipDialog(context);
            // setTip runs right after construction and looks up its view at once, so the layout
            // must already be in place when the constructor returns.
            dialog.setTip(tip);
            return dialog;
        }
    }
}
