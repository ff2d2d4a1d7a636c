/*
 * Shows the result of a doctor authentication: in review, or failed with a cause and a resubmit
 * button. open passes authResult, origin and failureCause; init reads them, with authResult
 * defaulting to 3 (failed) when missing. The page listens for DoctorAuthSubmitEvent from init
 * until onDestroy and finishes when one arrives, so a result page left open closes when a new
 * submission is made.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.event.DoctorAuthSubmitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorAuthResultActivity extends BaseActivity {

    public static void open(Context context, int authResult, int origin, String failureCause) {
        Intent intent = new Intent(context, DoctorAuthResultActivity.class);
        intent.putExtra("authResult", authResult);
        intent.putExtra("origin", origin);
        intent.putExtra("failureCause", failureCause);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_auth_result;
    }

    @Override
    protected int getContainerBgColor() {
        return AppUtils.getIdColor(R.color.colorFFFFFF);
    }

    @Override
    public IView createView() {
        // No presenter view is used by this page.
        return null;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // 1: 审核中  3: 审核失败
        int authResult = getIntent().getIntExtra("authResult", 3);
        String failureCause = getIntent().getStringExtra("failureCause");

        ImageView ivTip = findViewById(R.id.iv_doctor_auth_result_tip);
        TextView tvMessage = findViewById(R.id.tv_doctor_auth_result_tip);
        TextView tvFailureCause = findViewById(R.id.tv_doctor_auth_result_failureCause);
        // With an empty or null cause the view keeps its layout text; the hospital page passes an
        // empty string.
        if (!TextUtils.isEmpty(failureCause)) {
            tvFailureCause.setText(failureCause);
        }
        TextView tvResubmission = findViewById(R.id.tv_doctor_auth_result_resubmission);
        // Values other than 1 and 3 change neither the message nor the image.
        if (authResult == 1) {
            tvMessage.setText("系统审核中…");
            GlideUtils.loadWithActivity(R.drawable.doctor_auth_in_audit, this, ivTip);
        } else if (authResult == 3) {
            tvMessage.setText("审核失败！");
            GlideUtils.loadWithActivity(R.drawable.doctor_auth_failed, this, ivTip);
            // The resubmit button appears only in the failed state.
            ViewUtils.setVisible(tvResubmission, true);
            ViewUtils.setOnClickListener(tvResubmission, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Origin 0, the default, opens DoctorAuthActivity to start authentication
                    // again; any other origin just closes this page.
                    if (getIntent().getIntExtra("origin", 0) == 0) {
                        DoctorAuthActivity.open(mContext);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submit(DoctorAuthSubmitEvent event) {
        finish();
    }
}
