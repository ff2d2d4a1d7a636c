package com.ralratro.app.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralratro.app.common.App;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.stub.server.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.PushServer;
import cn.jpush.im.android.api.ImServer;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each job against the API, IM and push stand-ins: a fresh server and IM state per test,
 * activities started as the app starts them, the main looper idled while requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestSupport {

    protected ApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** Errors that reach RxJava's global handler: on a device they would kill the app. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startStandIns() throws Exception {
        // One external storage directory for the whole run: the app keeps paths under it in
        // static fields (DownloadUtils, ImageSelectorUtils) and FileProvider caches its roots.
        String external = System.getProperty("medical.test.external");
        if (external == null) {
            external = java.nio.file.Files.createTempDirectory("medical-external").toString();
            System.setProperty("medical.test.external", external);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(external));
        ImServer.reset();
        PushServer.reset();
        RxJavaPlugins.setErrorHandler(crashes::add);
        server = ApiServer.start();
    }

    @After
    public void stopStandIns() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        server.stop();
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        RxJavaPlugins.reset();
        assertEquals("no crash", "[]", crashes.toString());
    }

    protected App app() {
        return App.getInstance();
    }

    /** Starts an activity as Android would, kept until the test ends. */
    protected <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app(), cls), cls);
    }

    protected <T extends Activity> T start(Intent intent, Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** Waits for the app to start an activity and returns its intent, checked to name the expected class. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        waitFor("start of " + expected.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the activity that the app asked for last, as Android would. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        return start(nextStarted(expected), expected);
    }

    /** Hands the result of a finished screen back to the screen that started it for result. */
    protected void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Shows the home screen's third tab, "mine". */
    protected void showMineTab(Activity home) {
        ((ViewGroup) home.findViewById(R.id.nb_home_navigation)).getChildAt(2).performClick();
        idle();
    }

    /** Logs in through the login screen, as a user does, and starts the home screen it opens. */
    protected com.ralratro.app.medical.ui.home.activity.HomeActivity loginToHome(String phone) {
        com.ralratro.app.medical.ui.home.activity.LoginActivity login = start(com.ralratro.app.medical.ui.home.activity.LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        return startNext(com.ralratro.app.medical.ui.home.activity.HomeActivity.class);
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds (requests run on worker threads). */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view is not clickable", view.isEnabled());
        view.performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean isLoggedIn() {
        return SpUtils.getInstance().isLogin();
    }
}
