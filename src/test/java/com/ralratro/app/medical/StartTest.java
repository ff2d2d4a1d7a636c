/*
 * Checks that the splash screen picks its next screen from two stored flags, first run and login
 * status: each test sets the flags it needs, then splashRoutesTo drives the splash and asserts
 * where it goes.
 */
package com.ralratro.app.medical;

import android.app.Activity;

import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.medical.ui.home.activity.GuideActivity;
import com.ralratro.app.medical.ui.home.activity.HomeActivity;
import com.ralratro.app.medical.ui.home.activity.LoginActivity;
import com.ralratro.app.medical.ui.home.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** The start through WelcomeActivity's 3-second countdown. */
public class StartTest extends JobTestSupport {

    private void splashRoutesTo(Class<? extends Activity> expected) {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Back is pressed before the countdown ends, so the next assertion shows the splash
        // ignores it.
        welcome.onBackPressed();
        assertTrue("back leaves the splash", !welcome.isFinishing());
        // Idling the main looper three seconds lets the countdown's delayed work run; without it
        // the splash would not finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        nextStarted(expected);
    }

    @Test
    public void firstRunReachesTheGuide() {
        splashRoutesTo(GuideActivity.class);
    }

    @Test
    public void storedLoginReachesHome() {
        SpUtils.getInstance().putBoolean("isFirstRun", false);
        SpUtils.getInstance().putLoginStatus(true);
        splashRoutesTo(HomeActivity.class);
    }

    @Test
    public void noLoginReachesTheLoginScreen() {
        // No login status is stored here, so with first run cleared the splash should route to the
        // login screen.
        SpUtils.getInstance().putBoolean("isFirstRun", false);
        splashRoutesTo(LoginActivity.class);
    }
}
