/*
 * Walks the app from the welcome screen as far as its own navigation goes and prints each screen.
 * After each screen is built and set up, the main looper runs for a set time, then the next intent
 * the application has started is taken and its activity is built the same way. The loop ends when
 * no further activity has been started. print() and collect() gather the text of every shown
 * TextView, and print() also covers a showing dialog owned by that screen.
 */
package com.ralratro.app.medical;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralratro.app.common.App;
import com.ralratro.app.medical.ui.home.activity.WelcomeActivity;
import com.ralratro.app.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here (not a test: the test command does not run it):
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * The API stand-in runs on a loopback port, Robolectric creates App from the manifest and starts the
 * launcher activity; each screen reached is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // The server is stopped in the finally block, even when building a screen throws.
        ApiServer server = ApiServer.start();
        try {
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            print(screen);
            // Runs three seconds of main-looper time, so work the welcome screen posts or delays
            // happens before the started intents are read.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next;
            // getNextStartedActivity() removes the intent it returns, so each started screen is
            // visited once in start order.
            while ((next = shadowOf(App.getInstance()).getNextStartedActivity()) != null) {
                try {
                    // The class comes from the intent's component name; asSubclass throws if the
                    // named class is not an Activity.
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(cls, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // Later screens get one second of looper time each before they are printed.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                print(screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ":" + texts);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only a showing dialog owned by this screen is printed; the builder is cleared first so
        // the screen's texts are not repeated.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            texts.setLength(0);
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("  DIALOG " + dialog.getClass().getSimpleName() + ":" + texts);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown() is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; each other text is wrapped in brackets, so texts printed side
        // by side stay apart.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
