/*
 * Splash screen shown full screen while a countdown of 3 runs, with back disabled. When the
 * countdown finishes it opens the guide on first run, otherwise home if logged in or login if not,
 * and then closes itself. onDestroy stops the countdown started in init.
 */
package com.ralratro.app.medical.ui.home.activity;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.StatusBarUtils;
import com.ralratro.app.common.utils.TimeCountDownUtils;
import com.ralratro.app.medical.R;

/**
 * 欢迎界面
 */

public class WelcomeActivity extends BaseActivity {

    private TimeCountDownUtils timeCountDownUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isDealStatusBar() {
        return true;
    }

    /**
     * Left empty so back cannot leave the splash before routing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {

        // Stops the countdown started in init; the field is set there, so this relies on init
        // having run.
        timeCountDownUtils.stopCountDown();

        super.onDestroy();
    }

    @Override
    protected void init() {

        StatusBarUtils statusBarUtils = StatusBarUtils.newInstance(this);
        statusBarUtils.setFullScreen();
        statusBarUtils.setNativeLightStatusBar(true);

        // Only the finish callback acts; the per-tick callback is empty.
        timeCountDownUtils = TimeCountDownUtils.newInstance(3L)
                .setOnCountDownListener(new TimeCountDownUtils.OnCountDownListener() {
                    @Override
                    public void countDown(long time) {

                    }

                    @Override
                    public void finish() {

                        // A missing isFirstRun key reads as true, so a fresh install goes to the
                        // guide.
                        if (SpUtils.getInstance().getBoolean("isFirstRun", true)) {

                            GuideActivity.open(mContext);
                        } else {

                            if (SpUtils.getInstance().isLogin()) {

                                HomeActivity.open(mContext);
                            } else {

                                LoginActivity.open(mContext);
                            }
                        }

                        // Finishes the splash after starting the next screen, so back never
                        // returns to it.
                        WelcomeActivity.this.finish();
                    }
                });

        timeCountDownUtils.startCountDown();
    }

    @Override
    public IView createView() {
        return null;
    }
}
