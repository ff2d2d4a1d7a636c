/*
 * Shows loading text in a lightly dimmed floating window: BaseDialog's constructor inflates the
 * layout and calls initView, which keeps the message view that setMessage later fills.
 */
package com.ralratro.app.common.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralratro.app.medical.R;

/**
 * The progress dialog behind showLoadingDialog. Back closes it, a touch outside does not.
 */
class BaseLoadingDialog extends BaseDialog {

    /**
     * Must have no initialiser: one would run after the super constructor and erase the view
     * initView stored.
     */
    private TextView msgTv;

    BaseLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(View rootView) {
        msgTv = rootView.findViewById(R.id.tv_base_loading_msg);
    }

    void setMessage(String msg) {
        msgTv.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_dialog_loading;
    }

    @Override
    protected boolean isCancelableOutside() {
        return false;
    }

    @Override
    public float getDimAmount() {
        return 0.2f;
    }
}
