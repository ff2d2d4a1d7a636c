/*
 * Edits one short personal field chosen by the intent's type: 0 uses key job, 1 room, 2 place, 3
 * name. The type picks the title, the hint, and the key and uri pair passed with the text to the
 * presenter's modifyPersonalMoreInfo. Confirm is enabled only while the input is not empty. On
 * success a RefreshPersonalInfoEvent, tagged with a code derived from type, is posted with the new
 * text before the screen closes.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.widget.ClearEditText;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.event.RefreshPersonalInfoEvent;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.ModifyPresenter;
import com.ralratro.app.medical.ui.mine.view.IModifySuccessView;

import org.greenrobot.eventbus.EventBus;

public class ModifyPersonalMoreInfoActivity extends BaseActivity<MineModel, IModifySuccessView, ModifyPresenter> implements IModifySuccessView {
    private ClearEditText infoEt;
    /**
     * A missing extra means 0, the job field; the value also picks the event code in
     * modifySuccess.
     */
    private int type = 0;
    /**
     * Presenter request name and parameter key for the chosen field; both stay empty for a type
     * outside 0 to 3.
     */
    private String uri = "";
    private String key = "";

    public static void open(Context context, int type, String info) {
        Intent intent = new Intent(context, ModifyPersonalMoreInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        String content = getIntent().getStringExtra("info");

        // Evaluates confirm from the intent text before the field is bound, so empty or null info
        // starts with confirm disabled.
        setConfirmStatus(content);
        setRightText(R.string.sure);
        showRightText(true);

        type = getIntent().getIntExtra("type", 0);

        String title = "";
        String hint = "";

        // A type outside 0 to 3 matches no branch and leaves title, hint, key and uri empty.
        if (type == 0) {
            title = "设置职称";
            hint = "请输入职称";

            key = "job";
            uri = "setJob";
        } else if (type == 1) {
            title = "设置所属科室";
            hint = "请输入所属科室";

            key = "room";
            uri = "setRoom";
        } else if (type == 2) {
            title = "设置医院名称";
            hint = "请输入医院名称";

            key = "place";
            uri = "setPlace";
        } else if (type == 3) {
            title = "修改姓名";
            hint = "请输入姓名";

            key = "name";
            uri = "setName";
        }
        setMidTitle(title);

        infoEt = findViewById(R.id.et_modify_personal_more_info);
        infoEt.setText(content);
        infoEt.setHint(hint);
        // The ClearEditText callback keeps confirm in step with every edit.
        infoEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                setConfirmStatus(sequence);
            }
        });

        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                // uri and key come from the type branch above, e.g. type 1 sends setRoom with key
                // room.
                presenter.modifyPersonalMoreInfo(uri, key, infoEt.getText().toString());
            }
        });
    }

    private void setConfirmStatus(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            setConfirmEnable();
        } else {
            setConfirmDisable();
        }
    }

    @Override
    public IModifySuccessView createView() {
        return this;
    }

    /**
     * Only hides the loading dialog; the screen and its text stay for another try.
     */
    @Override
    public void onError(Throwable e) {
        closeLoadingDialog();
    }

    @Override
    public void modifySuccess() {
        // The event code is type plus 4 for types below 3, e.g. 2 gives 6, so codes 4 to 6; type 3
        // and any higher type use 8.
        if (type < 3) {
            EventBus.getDefault().post(new RefreshPersonalInfoEvent(type + 4, infoEt.getText().toString()));
        } else {
            EventBus.getDefault().post(new RefreshPersonalInfoEvent(8, infoEt.getText().toString()));
        }

        closeLoadingDialog();

        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_personal_more_info;
    }

    @Override
    public void onComplete() {

    }
}
