/*
 * Edits a per-slot appointment count and hands it back to the caller. The caller's count prefills
 * the field, and edits keep confirm enabled only while the text is non-empty. Confirm returns the
 * parsed integer as the "count" extra with RESULT_OK.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.widget.ClearEditText;
import com.ralratro.app.medical.R;

/**
 * description 修改排班时可预约问诊数
 **/
public class ModifySchedulingInterrogationCountActivity extends BaseActivity {

    /**
     * Started for a result with request code 257. The caller's onActivityResult must match that
     * code and read "count" from the returned intent.
     */
    public static void open(BaseActivity activity, int count) {
        Intent intent = new Intent(activity, ModifySchedulingInterrogationCountActivity.class);
        intent.putExtra("count", count);
        activity.startActivityForResult(intent, 257);
    }

    @Override
    protected void init() {

        setMidTitle("设置");
        setRightText(R.string.sure);
        setConfirmEnable();
        showRightText(true);

        // Falls back to 1 when no count extra was passed.
        int count = getIntent().getIntExtra("count", 1);
        ClearEditText countEt = findViewById(R.id.et_modify_scheduling_interrogation_count);
        countEt.setText(String.valueOf(count));
        countEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                if (!TextUtils.isEmpty(text)) {
                    setConfirmEnable();

                    // Any text of zeros only, such as "0" or "00", is replaced, so a count of 0
                    // cannot be confirmed. setText fires this listener again with "1", which just
                    // keeps confirm enabled.
                    if (text.toString().matches("0+")) {
                        countEt.setText("1");
                        countEt.setSelection(countEt.getText().length());
                    }
                } else {
                    setConfirmDisable();
                }
            }
        });

        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Parses the field as an int. Confirm is disabled while the field is empty, so
                // empty text does not reach this line.
                intent.putExtra("count", Integer.parseInt(countEt.getText().toString()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public IView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_scheduling_interrogation_count;
    }
}
