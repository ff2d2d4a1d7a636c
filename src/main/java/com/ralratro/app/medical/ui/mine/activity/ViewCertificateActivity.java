/*
 * Displays one certificate image, loaded with Glide from the URL extra, under a title chosen by
 * the viewType extra.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.medical.R;

/**
 * 查看证件照
 */

public class ViewCertificateActivity extends BaseActivity {

    //0-医生资格证 1-执业证
    public static void open(Context context, int viewType, String certificationUrl) {
        Intent intent = new Intent(context, ViewCertificateActivity.class);
        intent.putExtra("viewType", viewType);
        intent.putExtra("certificationUrl", certificationUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_certificate;
    }

    @Override
    protected void init() {
        // A missing extra counts as 0; values other than 0 or 1 leave the title unset.
        int viewType = getIntent().getIntExtra("viewType", 0);
        if (viewType == 0) {
            setMidTitle("医生资格证");
        }else if (viewType == 1) {
            setMidTitle("执业证");
        }

        GlideUtils.loadWithActivity(getIntent().getStringExtra("certificationUrl"), this, (ImageView)findViewById(R.id.iv_view_certificate));
    }

    /**
     * No view interface is implemented here, so null is returned as the view.
     */
    @Override
    public IView createView() {
        return null;
    }
}
