/*
 * Blocking notice that asks the user to complete doctor verification. The back key is swallowed
 * and outside taps do not close it. Its single button opens the verification screen and does not
 * dismiss the dialog.
 */
package com.ralratro.app.medical.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthActivity;

/**
 * @Description: 提示认证
 */
public class AuthNoticeDialog extends BaseDialog {
    public AuthNoticeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected DialogInterface.OnKeyListener getOnKeyListener() {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    protected boolean isCancelableOutside() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        ViewUtils.setOnClickListener(rootView.findViewById(R.id.tv_auth_notice_to_auth), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays shown, so it remains on screen when the user comes back unless
                // something else dismisses it.
                DoctorAuthActivity.open(getContext());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_auth_notice;
    }

    @Override
    public float getDimAmount() {
        return 0.65f;
    }
}
