/*
 * Year card settings screen. init loads the existing setting through ModifyYearPresenter,
 * getInfoSuccess fills the switch and fields, and commit sends them back with saveSetting. The
 * switch flips status between "1" and "0" and enables or disables the three inputs. recordId comes
 * from the loaded data and goes back with the save. modifySuccess closes the screen.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.EditTextUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.widget.SwitchButton;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.YearInfoBean;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.ModifyYearPresenter;
import com.ralratro.app.medical.ui.mine.view.IModifyYearSuccessView;

/**
 * 年卡设置界面
 */

public class YearCardActivity extends BaseActivity<MineModel, IModifyYearSuccessView, ModifyYearPresenter> implements IModifyYearSuccessView {


    private SwitchButton sb_yearcard;
    private EditText et_price, et_times, et_content;
    private TextView tv_commit;

    /**
     * "1" when the card is switched on and "0" when it is off; it is sent unchanged in saveSetting
     * and changes only inside the switch listener.
     */
    private String status = "0";

    /**
     * Empty until getInfoSuccess supplies the record's id; submit sends whatever it holds at that
     * moment.
     */
    private String recordId = "";
    private TextView contentLengthTv;


    public static void open(Context context) {
        Intent intent = new Intent(context, YearCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        setMidTitle("年卡设置");


        sb_yearcard = findViewById(R.id.sb_yearcard);

        et_price = findViewById(R.id.et_price);
        et_times = findViewById(R.id.et_times);
        et_content = findViewById(R.id.et_content);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        contentLengthTv = findViewById(R.id.tv_feedback_content_length);

        // With status still at its starting "0", this leaves the switch off until the loaded data
        // arrives.
        sb_yearcard.setChecked(status.equals("1"));
        sb_yearcard.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean checked) {

                if (checked) {
                    status = "1";
                    setEdittextEnable(true);
                } else {
                    status = "0";
                    setEdittextEnable(false);
                }

            }
        });

        // Content is capped at 200 characters, matching the counter below, and emoji input is
        // refused with the given message.
        et_content.setFilters(new InputFilter[]{EditTextUtils.getLengthFilter(200), EditTextUtils.getEmojiFilter("暂不支持Emoji表情")});

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // Updates the counter on every edit; for example, 37 typed characters show
                    // "37/200".
                    contentLengthTv.setText(String.format("%d/200", charSequence.length()));
                } else {
                    contentLengthTv.setText("0/200");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Requested last, after all views and listeners are set up, because getInfoSuccess writes
        // into them.
        presenter.getInfo();
    }

    private void setEdittextEnable(boolean enable) {
        et_price.setEnabled(enable);
        et_times.setEnabled(enable);
        et_content.setEnabled(enable);
    }

    /**
     * Checks price, then use count, then content, and stops at the first empty one with a toast.
     * Status is not checked, so all three fields are required even when the card is switched off.
     */
    private void submit() {
        String price = et_price.getText().toString();
        if (TextUtils.isEmpty(price)) {
            ToastUtils.show("请输入价格");
            return;
        }
        String times = et_times.getText().toString();
        if (TextUtils.isEmpty(times)) {
            ToastUtils.show("请输入使用次数");
            return;
        }
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入年卡服务内容");
            return;
        }
        presenter.saveSetting(price, times, content, status, recordId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_year_setting;
    }

    @Override
    public void onError(Throwable e) {
        closeLoadingDialog();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public IModifyYearSuccessView createView() {
        return this;
    }

    /**
     * Runs after the save succeeds; the screen closes with no further message.
     */
    @Override
    public void modifySuccess() {
        closeLoadingDialog();
        finish();
    }

    @Override
    public void getInfoSuccess(YearInfoBean bean) {
        // Only status "1" turns the switch on; any other value leaves it off.
        sb_yearcard.setChecked(bean.getData().getStatus().equals("1"));
        et_price.setText(bean.getData().getPrice());
        et_times.setText(bean.getData().getUseCount());
        et_content.setText(bean.getData().getRemark());
        recordId = bean.getData().getRecordId();

    }
}
