/*
 * Shows the phone number stored under the "PHONE" key in SpUtils and opens the change-number
 * screen when the modify view is tapped; it has no presenter view, so createView returns null.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;

public class BindPhoneActivity extends BaseActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, BindPhoneActivity.class));
    }

    @Override
    public IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init() {
        setMidTitle("绑定手机号码");
        TextView phoneTv = findViewById(R.id.tv_bind_phone);
        // Falls back to an empty string when nothing is stored. The value is read only in init, so
        // a number changed on the next screen is not shown here until init runs again.
        phoneTv.setText(SpUtils.getInstance().getString("PHONE", ""));

        ViewUtils.setOnClickListener(findViewById(R.id.tv_bind_phone_modify),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChangePhoneActivity.open(mContext);
                    }
                });
    }

}
