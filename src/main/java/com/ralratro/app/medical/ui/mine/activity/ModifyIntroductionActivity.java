/*
 * Edits the personal introduction. The current text arrives in the launch intent, the confirm
 * button is enabled only while the text is not empty, and a counter shows its length against a 300
 * character limit. Confirming shows a loading dialog and passes the text to the presenter's
 * modifyIntroduction. On success a RefreshPersonalInfoEvent with code 1 carries the new text and
 * the screen closes; on error only the loading dialog is hidden.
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
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.event.RefreshPersonalInfoEvent;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.ModifyPresenter;
import com.ralratro.app.medical.ui.mine.view.IModifySuccessView;

import org.greenrobot.eventbus.EventBus;

public class ModifyIntroductionActivity extends BaseActivity<MineModel, IModifySuccessView, ModifyPresenter> implements IModifySuccessView {
    private EditText contentEt;
    private TextView countTv;

    public static void open(Context context, String introduction) {
        Intent intent = new Intent(context, ModifyIntroductionActivity.class);
        intent.putExtra("introduction", introduction);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        setMidTitle("个人简介");
        setRightText(R.string.sure);
        showRightText(true);

        contentEt = findViewById(R.id.tv_modify_introduction_content);

        // A profile without an introduction passes null, which shows as empty text counted 0.
        String introduction = getIntent().getStringExtra("introduction");
        contentEt.setText(introduction);
        // Sets confirm for the text as loaded, before any typing happens.
        setConfirmStatus(introduction);
        countTv = findViewById(R.id.tv_modify_introduction_count);
        // The counter reads the view's length, e.g. a 120 character text shows 120/300; the
        // watcher below keeps it current.
        countTv.setText(String.format("%d/300", contentEt.length()));

        contentEt.setFilters(new InputFilter[]{EditTextUtils.getLengthFilter(300)});
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence content, int i, int i1, int i2) {
                // Each change re-evaluates confirm, so deleting all the text disables it.
                setConfirmStatus(content.toString());
                countTv.setText(String.format("%d/300", content.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                // Sends the view's current text, not the value from the intent.
                presenter.modifyIntroduction(contentEt.getText().toString());
            }
        });
    }

    /**
     * Confirm is available only for non-empty text; null counts as empty.
     */
    private void setConfirmStatus(String content) {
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

    @Override
    public void onError(Throwable e) {
        // Only hides the loading dialog; the screen keeps its text so confirm can be tapped again.
        closeLoadingDialog();
    }

    @Override
    public void modifySuccess() {
        closeLoadingDialog();

        // The text is read again from the view, which still holds what was sent.
        EventBus.getDefault().post(new RefreshPersonalInfoEvent(1, contentEt.getText().toString()));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_introduction;
    }

    @Override
    public void onComplete() {

    }
}
