/*
 * Bottom sheet with two caller-labelled options and a cancel row. Builder or createFactory sets
 * both labels right after construction and then attaches OnMenuItemClickListener. The option rows
 * report 0 and 1 to that listener and leave closing to it, while cancel closes the sheet without
 * calling back. The sheet spans the screen width, sits at the bottom, and dims the content behind
 * it strongly.
 */
package com.ralratro.app.medical.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;

/**
 * @Description: 操作底部弹窗
 */
public class PersonalModifyCommitDialog extends BaseDialog implements View.OnClickListener {
    private OnMenuItemClickListener onMenuItemClickListener;

    public PersonalModifyCommitDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Chains Builder.create with the listener setter, so the returned dialog already has both
     * labels and the callback.
     */
    public static PersonalModifyCommitDialog createFactory(Context context, String first, String second, OnMenuItemClickListener onMenuItemClickListener) {
        return new Builder().
                setFirstText(first).setSecondText(second)
                .create(context).
                        setOnMenuItemClickListener(onMenuItemClickListener);
    }

    @Override
    protected void initView(View rootView) {
        // Keeps the base class setup before the three rows get this dialog as their click handler.
        super.initView(rootView);
        TextView firstItem = findViewById(R.id.tv_personal_modify_item_first);
        TextView secondItem = findViewById(R.id.tv_personal_modify_item_second);
        ViewUtils.setOnClickListener(firstItem, this);
        ViewUtils.setOnClickListener(secondItem, this);
        ViewUtils.setOnClickListener(findViewById(R.id.tv_personal_modify_item_cancel), this);
    }

    /**
     * Looks the view up on each call. Builder.create calls this right after construction, so the
     * layout's views must already be findable then.
     */
    public PersonalModifyCommitDialog setFirstText(String firstText) {
        TextView firstItem = findViewById(R.id.tv_personal_modify_item_first);
        firstItem.setText(firstText);
        return this;
    }

    public PersonalModifyCommitDialog setSecondText(String secondText) {
        TextView secondItem = findViewById(R.id.tv_personal_modify_item_second);
        secondItem.setText(secondText);
        return this;
    }

    public PersonalModifyCommitDialog setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
        return this;
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_personal_modify_commit;
    }

    /**
     * The item numbers match the layout order: 0 for the first row and 1 for the second.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_modify_item_cancel:
                // Cancel is the only row that closes the sheet itself, and it never notifies the
                // listener.
                dismiss();
                break;
            case R.id.tv_personal_modify_item_first:
                if (onMenuItemClickListener != null) {
                    // The sheet stays open; the listener gets this dialog so it can dismiss it
                    // when done.
                    onMenuItemClickListener.onClick(this, 0);
                }
                break;
            case R.id.tv_personal_modify_item_second:
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onClick(this, 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public float getDimAmount() {
        return 0.8f;
    }

    /**
     * Labels left unset are passed to setText as null.
     */
    public static class Builder {
        private String firstText;
        private String secondText;

        public Builder setFirstText(String firstText) {
            this.firstText = firstText;
            return this;
        }

        public Builder setSecondText(String secondText) {
            this.secondText = secondText;
            return this;
        }

        public PersonalModifyCommitDialog create(Context context) {
            PersonalModifyCommitDialog personalModifyCommitDialog = new PersonalModifyCommitDialog(context);
            personalModifyCommitDialog.setFirstText(firstText);
            personalModifyCommitDialog.setSecondText(secondText);
            return personalModifyCommitDialog;
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Gets the dialog as its base type so the listener can dismiss it.
         */
        void onClick(BaseDialog baseDialog, int item);
    }
}
