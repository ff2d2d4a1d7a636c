package com.ralratro.app.common.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.StatusBarUtils;
import com.ralratro.app.medical.R;

/**
 * Screens get the title bar (back, title, right text) above their own layout, unless
 * isDealStatusBar() is true: then the layout is the whole content and the screen handles the
 * status bar itself. The presenter is created from the third type argument and joined to
 * createView() before init(); raw subclasses have none.
 */
public abstract class BaseActivity<M extends IModel, V extends IView, P extends BasePresenter<M, V>> extends AppCompatActivity {

    protected Context mContext;

    protected P presenter;

    private TextView titleTv;
    private TextView rightTv;

    private BaseLoadingDialog loadingDialog;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        if (isDealStatusBar()) {
            setContentView(getLayoutId());
        } else {
            setContentView(R.layout.base_activity);
            initStatusBar();
            titleTv = findViewById(R.id.tv_common_title);
            rightTv = findViewById(R.id.tv_common_right);
            View backIv = findViewById(R.id.iv_common_back);
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            FrameLayout containerFl = findViewById(R.id.fl_base_container);
            containerFl.setBackgroundColor(getContainerBgColor());
            getLayoutInflater().inflate(getLayoutId(), containerFl, true);
        }

        presenter = (P) BasePresenter.newTypeArgument(getClass(), BaseActivity.class, 2);
        if (presenter != null) {
            presenter.attachView(createView());
        }

        init();
    }

    /**
     * Style 1 is the light page: white status bar with dark icons. Otherwise the bar takes
     * setStatusBarColor(), with dark icons when that colour is light.
     */
    private void initStatusBar() {
        int color = setStatusBarBgStyle() == 1 ? Color.WHITE : setStatusBarColor();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        StatusBarUtils.newInstance(this).setNativeLightStatusBar(ColorUtils.calculateLuminance(color) > 0.5);
    }

    @Override
    protected void onDestroy() {
        // Only the view is let go: callbacks may still reach the presenter after this.
        if (presenter != null) {
            presenter.detachView();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    public abstract V createView();

    /**
     * True when the screen sets up the status bar itself; it then has no title bar.
     */
    protected boolean isDealStatusBar() {
        return false;
    }

    @ColorInt
    protected int setStatusBarColor() {
        return AppUtils.getIdColor(R.color.color1FA62B);
    }

    /**
     * 0: status bar in setStatusBarColor(); 1: white status bar with dark icons.
     */
    protected int setStatusBarBgStyle() {
        return 0;
    }

    @ColorInt
    protected int getContainerBgColor() {
        return AppUtils.getIdColor(R.color.colorF5F5F5);
    }

    protected void setMidTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    protected void setRightText(@StringRes int resId) {
        if (rightTv != null) {
            rightTv.setText(resId);
        }
    }

    protected void setRightText(String text) {
        if (rightTv != null) {
            rightTv.setText(text);
        }
    }

    protected void setRightTextColor(@ColorInt int color) {
        if (rightTv != null) {
            rightTv.setTextColor(color);
        }
    }

    /**
     * The right text starts hidden and enabled.
     */
    protected void showRightText(boolean isShow) {
        if (rightTv != null) {
            rightTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setRightTextOnClickListener(View.OnClickListener onClickListener) {
        if (rightTv != null) {
            rightTv.setOnClickListener(onClickListener);
        }
    }

    /**
     * The right text as a confirm button: enabled in green, disabled in grey (no clicks).
     */
    protected void setConfirmEnable() {
        if (rightTv != null) {
            rightTv.setEnabled(true);
            rightTv.setTextColor(AppUtils.getIdColor(R.color.color1FA62B));
        }
    }

    protected void setConfirmDisable() {
        if (rightTv != null) {
            rightTv.setEnabled(false);
            rightTv.setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
        }
    }

    protected boolean isRightTextClickEnable() {
        return rightTv != null && rightTv.isEnabled();
    }

    protected void showLoadingDialog() {
        showLoadingDialog(null);
    }

    /**
     * One dialog per screen, reused; a null message shows the default text.
     */
    protected void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new BaseLoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing and after the screen is gone.
     */
    protected void closeLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }
        try {
            loadingDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the window is already gone
        }
    }
}
