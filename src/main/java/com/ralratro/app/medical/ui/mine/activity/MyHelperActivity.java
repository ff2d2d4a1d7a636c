/*
 * Shows the user's helper, or an add entry when there is none. The presenter's result decides
 * which of the two panels is visible and caches the helper's fields. Tapping either panel opens
 * AddHelperActivity with those cached fields, and when that activity returns OK the helper is
 * fetched again.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.CircleCornerImageView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyHelperBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.MyHelperPresenter;
import com.ralratro.app.medical.ui.mine.view.IMyHelperView;

public class MyHelperActivity extends BaseActivity<MineModel, IMyHelperView, MyHelperPresenter> implements IMyHelperView, View.OnClickListener {

    private LinearLayout helperInfoLl;
    private CircleCornerImageView headerImgIv;
    private TextView nameTv;
    private ImageView sexIv;
    private TextView phoneTv;
    private LinearLayout addLL;

    /**
     * -1 marks "no helper", the same value checked in getMyHelper. These cached fields are passed
     * unchanged to AddHelperActivity, so with no helper it receives -1, nulls and sex -1.
     */
    private int helperId = -1;
    private String headerImg;
    private String name;
    private int sex = -1;
    private String phone;

    public static void open(Context context) {
        context.startActivity(new Intent(context, MyHelperActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the helper only when a result from AddHelperActivity comes back OK.
        if (resultCode == RESULT_OK && requestCode == AddHelperActivity.ACTION_ADDHELPER_RESULT) {
            presenter.getMyHelper();
        }
    }

    @Override
    protected void init() {

        setMidTitle("我的助手");

        helperInfoLl = findViewById(R.id.ll_my_helper_info);
        headerImgIv = findViewById(R.id.iv_my_helper_header_img);
        nameTv = findViewById(R.id.tv_my_helper_name);
        sexIv = findViewById(R.id.iv_my_helper_sex);
        phoneTv = findViewById(R.id.tv_my_helper_phone);
        addLL = findViewById(R.id.ll_my_helper_add);

        ViewUtils.setOnClickListener(helperInfoLl, this);
        ViewUtils.setOnClickListener(addLL, this);

        presenter.getMyHelper();
    }

    @Override
    public void getMyHelper(MyHelperBean data) {

        MyHelperBean.DataBean dataBean = data.getData();
        // Exactly one of the two panels is shown: the info panel when the id is not -1, the add
        // entry when it is.
        ViewUtils.setVisible(helperInfoLl, dataBean.getHelperId() != -1);
        ViewUtils.setVisible(addLL, dataBean.getHelperId() == -1);

        // Fields are cached only when a helper exists; a -1 response leaves any earlier cached
        // values in place.
        if (dataBean.getHelperId() != -1) {
            helperId = dataBean.getHelperId();
            headerImg = dataBean.getAvator();
            name = dataBean.getName();
            sex = dataBean.getSex();
            phone = dataBean.getPhone();

            GlideUtils.loadWithActivity(headerImg, this, R.drawable.add_helper_default_header_img, headerImgIv);
            nameTv.setText(name);
            // Sex 1 shows the male icon; any other value, including -1, shows the female icon.
            GlideUtils.loadWithActivity(sex == 1 ? R.drawable.sex_man : R.drawable.sex_woman, this, sexIv);
            phoneTv.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both panels lead to the same call, differing only in the cached values it carries.
            case R.id.ll_my_helper_info:
            case R.id.ll_my_helper_add:
                AddHelperActivity.open(this, helperId, headerImg, name, phone, sex);
                break;
        }
    }

    /**
     * Errors are ignored, so the panels keep whatever the last successful load showed.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void addModifyHelperSuccess() {

    }

    @Override
    public void uploadImgSuccess(UploadBean data) {

    }

    @Override
    public void uploadImgFail(UploadBean data) {

    }

    @Override
    public IMyHelperView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_helper;
    }
}
