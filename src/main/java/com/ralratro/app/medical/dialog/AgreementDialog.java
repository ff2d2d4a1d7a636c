/*
 * Full-screen agreement prompt with a disagree button, an agree button and tip text. Each
 * bracketed agreement name in the tip becomes a clickable red link. The buttons report 0 for
 * disagree and 1 for agree through OnClickListener.onBtnClick. Link taps go to checkAgreement with
 * the agreement name. Neither the back key nor an outside tap closes it, so the caller's listener
 * decides when it goes away.
 */
package com.ralratro.app.medical.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralratro.app.common.base.BaseDialog;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

/**
 * @Description: 协议弹窗
 */
public class AgreementDialog extends BaseDialog {
    /**
     * May be null; every callback site checks it, so taps without a listener do nothing.
     */
    private OnClickListener onClickListener;

    public AgreementDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void initView(View rootView) {
        // Together with isCancelableOutside returning false, the user can only leave through one
        // of the two buttons.
        setCancelable(false);
        initTip();
        ViewUtils.setOnClickListener(findViewById(R.id.tv_dialog_agreement_not_agree), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Reports 0 without dismissing; the listener must close or keep the dialog.
                    onClickListener.onBtnClick(0, AgreementDialog.this);
                }
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_dialog_agreement_agree), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBtnClick(1, AgreementDialog.this);
                }
            }
        });
    }

    private void initTip() {
        QMUISpanTouchFixTextView textView = findViewById(R.id.tv_dialog_agreement_container);
        // Needed so the text view passes touches to the spans; without it, the links would not
        // react.
        textView.setMovementMethodDefault();
        // The bracket marks are part of the searched text, so the pattern is never empty and each
        // match has length at least 2.
        String tipToReplace = "《" + AppUtils.getIdString(R.string.agreement) + "》";
        String textTip = AppUtils.getIdString(R.string.tip_agreement);
        SpannableString spannableString = new SpannableString(textTip);

        int index = 0;
        // Finds every occurrence, not just the first. For a 6-character pattern found at 10, the
        // span covers 10–16 and the search resumes at 16. Because the index always moves past the
        // match, the loop ends.
        while ((index = textTip.indexOf(tipToReplace, index)) > -1) {
            int spanStartIndex = index;
            index += tipToReplace.length();
            int spanEndIndex = index;
            // Normal and pressed text share one color and both backgrounds are 0, so a link looks
            // the same while pressed.
            spannableString.setSpan(new QMUITouchableSpan(AppUtils.getIdColor(R.color.colorD12020),
                    AppUtils.getIdColor(R.color.colorD12020),
                    0,
                    0) {
                @Override
                public void onSpanClick(View widget) {
                    if (onClickListener != null) {
                        onClickListener.checkAgreement(AppUtils.getIdString(R.string.agreement));
                    }
                }
            }, spanStartIndex, spanEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }

    @Override
    protected boolean isWidthMatchParent() {
        return true;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

    @Override
    protected boolean isCancelableOutside() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_agreement;
    }

    /**
     * item is 0 for disagree and 1 for agree.
     */
    public interface OnClickListener {
        void onBtnClick(int item, AgreementDialog agreementDialog);

        void checkAgreement(String agreement);
    }
}
