/*
 * Drives the account screens end to end under Robolectric and checks what each step leaves behind.
 * Each test starts a screen, types into its fields and clicks, then checks the next started
 * activity, toasts, dialogs, values stored through SpUtils, the doctors held by the ApiServer, and
 * the JMessageClient and push alias state. Logging in always goes through logsIn(), which clears
 * old toasts first so that a refusal can be seen as a new toast. Some tests change the stored
 * password or phone, stop the server or drop its tokens to reach the refusal and failure paths.
 */
package com.ralratro.app.medical;

import android.app.Dialog;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.manifest.PermissionRequestActivity;
import com.ralratro.app.medical.ui.home.activity.ForgetPwdActivity;
import com.ralratro.app.medical.ui.home.activity.GuideActivity;
import com.ralratro.app.medical.ui.home.activity.HomeActivity;
import com.ralratro.app.medical.ui.home.activity.LoginActivity;
import com.ralratro.app.medical.ui.home.activity.WebViewActivity;
import com.ralratro.app.medical.ui.mine.activity.BindPhoneActivity;
import com.ralratro.app.medical.ui.mine.activity.ChangePhoneActivity;
import com.ralratro.app.medical.ui.mine.activity.ModifyPwdActivity;
import com.ralratro.app.medical.ui.mine.activity.SettingActivity;
import com.ralratro.app.stub.server.ApiServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.PushServer;
import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash and guide, log in, register, reset and change password, change phone, log out, forced logout, settings. */
public class AccountJobsTest extends JobTestSupport {

    /**
     * Used with password 123456; later asserts expect user id 1, the name 王医生 and the IM account
     * "doctor" plus this number.
     */
    private static final String DOCTOR = "13800000001";

    /** Logs in through the login screen; true when it went on to home, false on a refusal (its toast). */
    private boolean logsIn(String phone, String password) {
        // Without this reset, a toast left over from earlier would end the wait at once and the
        // attempt would count as refused.
        ShadowToast.reset();
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.btn_login);
        // Ends on either outcome: the login screen finishing means success, and any toast means
        // refusal.
        waitFor("login answer", () -> login.isFinishing() || ShadowToast.shownToastCount() > 0);
        // A success that also shows a toast still returns true, because only finishing is checked.
        return login.isFinishing();
    }

    private void logIn() {
        // Fails the test at once on a refusal, so later steps never run logged out.
        assertTrue(logsIn(DOCTOR, "123456"));
    }

    private String stored(String key) {
        // An absent key reads as "", which is what the logout tests compare against.
        return SpUtils.getInstance().getString(key, "");
    }

    private void confirmTipDialog() {
        // Clicks confirm on the latest dialog, so the click that opened the tip dialog must come
        // just before; idle() then runs the work the confirm posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip_confirm).performClick();
        idle();
    }

    private String smsCode(final String phone) {
        // The code exists only after the server has handled the send request, so the second lookup
        // here is never null.
        waitFor("sms code", () -> ApiServer.lastSmsCode(phone) != null);
        return ApiServer.lastSmsCode(phone);
    }

    private android.webkit.WebView engineOf(WebViewActivity page) {
        WebView x5 = page.findViewById(R.id.wv_no_share_bottom_menu_container);
        // The layout holds an X5 WebView; its getView() gives the platform WebView whose shadow
        // records the loaded URL and the chrome client.
        return (android.webkit.WebView) x5.getView();
    }

    @Test
    public void guideAgreementAndLastPage() {
        GuideActivity guide = start(GuideActivity.class);
        // Back on the guide does not leave while the agreement is open; the agreement dialog is
        // the latest dialog afterwards.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Below, the first QMUITouchableSpan in characters 0 to 200 of the agreement text is
        // clicked, which opens the privacy page.
        View tip = agreement.findViewById(R.id.tv_dialog_agreement_container);
        ((Spanned) ((android.widget.TextView) tip).getText()).getSpans(0, 200, QMUITouchableSpan.class)[0].onClick(tip);
        WebViewActivity privacy = startNext(WebViewActivity.class);
        assertEquals("隐私政策", text(privacy, R.id.tv_common_title));
        assertEquals("http://privacy.example/medicalPrivacy.html", shadowOf(engineOf(privacy)).getLastLoadedUrl());

        // Declining only shows the tip_not_agree toast and keeps the dialog up; agreeing closes it
        // and stores isFirstRun as false.
        agreement.findViewById(R.id.tv_dialog_agreement_not_agree).performClick();
        idle();
        assertTrue(ShadowToast.showedToast(app().getString(R.string.tip_not_agree)));
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_dialog_agreement_agree).performClick();
        idle();
        assertFalse(agreement.isShowing());
        assertFalse(SpUtils.getInstance().getBoolean("isFirstRun", true));

        ViewPager pages = guide.findViewById(R.id.vp_guide_container);
        // Three pages; the button on the third page goes to login while logged out and to home
        // once the login status is set.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        idle();
        click(guide, R.id.tv_guide_third_btn);
        startNext(LoginActivity.class);

        SpUtils.getInstance().putLoginStatus(true);
        GuideActivity again = start(GuideActivity.class);
        ((ViewPager) again.findViewById(R.id.vp_guide_container)).setCurrentItem(2);
        idle();
        click(again, R.id.tv_guide_third_btn);
        startNext(HomeActivity.class);
    }

    @Test
    public void logInStoresTheUserAndOpensHome() {
        // A wrong password is refused with the server's message, and no session is stored.
        assertFalse(logsIn(DOCTOR, "654321"));
        assertTrue(ShadowToast.showedToast("手机号或密码错误"));
        assertFalse(isLoggedIn());

        logIn();
        assertTrue(isLoggedIn());
        assertEquals(1, SpUtils.getInstance().getInt("USERID", 0));
        assertEquals(DOCTOR, stored("PHONE"));
        assertEquals("王医生", stored("USERNAME"));
        // Only non-emptiness is checked for the token, since its value comes from the server.
        assertFalse(stored("access_token").isEmpty());
        assertEquals("Bearer", stored("token_type"));
        assertEquals("doctor13800000001", stored("SELFIMACCOUNT"));
        assertEquals("doctor13800000001", JMessageClient.getMyInfo().getUserName());
        // The push alias is checked only after home has started, since the alias is expected once
        // home is up.
        startNext(HomeActivity.class);
        assertEquals("doctor13800000001", PushServer.currentAlias());
    }

    @Test
    public void imRefusalSavesNoLogin() {
        // After ImServer.reset the IM login is refused, and the test expects the whole login to be
        // dropped: no token stored and no IM user.
        ImServer.reset();
        assertFalse(logsIn(DOCTOR, "123456"));
        assertFalse(isLoggedIn());
        assertEquals("", stored("access_token"));
        assertNull(JMessageClient.getMyInfo());
    }

    @Test
    public void registerFromTheLoginScreen() {
        String phone = "13900000009";
        // The controller is kept so the login screen can be paused and stopped like a screen left
        // behind, then restarted at the end to see whether registration finished it.
        org.robolectric.android.controller.ActivityController<LoginActivity> shown = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = shown.get();
        click(login, R.id.tv_login_register);
        shown.pause().stop();
        ForgetPwdActivity register = startNext(ForgetPwdActivity.class);
        assertEquals("注册", text(register, R.id.tv_common_title));
        // Ten digits keep the code button disabled; the eleven-digit number on the next lines
        // enables it.
        type(register, R.id.et_forget_pwd_phone, "1390000000");
        assertFalse(register.findViewById(R.id.tv_forget_pwd_get_code).isEnabled());
        type(register, R.id.et_forget_pwd_phone, phone);
        click(register, R.id.tv_forget_pwd_get_code);
        type(register, R.id.et_forget_pwd_code, smsCode(phone));
        type(register, R.id.et_forget_pwd_pwd, "abc123");
        // Shortening the phone after the form is filled disables confirm again, so the button
        // state follows every field.
        type(register, R.id.et_forget_pwd_phone, "1390000000");
        assertFalse(register.findViewById(R.id.tv_forget_pwd_confirm).isEnabled());
        type(register, R.id.et_forget_pwd_phone, phone);
        click(register, R.id.tv_forget_pwd_confirm);
        waitFor("home", register::isFinishing);
        startNext(HomeActivity.class);
        assertTrue(isLoggedIn());
        assertEquals(phone, server.doctor(phone).get("phone").getAsString());
        assertEquals("doctor" + phone, JMessageClient.getMyInfo().getUserName());
        // Brings the login screen back to the foreground; registration going to home should
        // already have finished it.
        shown.restart();
        assertTrue("leaving home does not come back to the login screen", login.isFinishing());
        shown.pause().stop().destroy();
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_forget);
        ForgetPwdActivity reset = startNext(ForgetPwdActivity.class);
        assertEquals("密码重置", text(reset, R.id.tv_common_title));
        type(reset, R.id.et_forget_pwd_phone, DOCTOR);
        click(reset, R.id.tv_forget_pwd_get_code);
        type(reset, R.id.et_forget_pwd_code, smsCode(DOCTOR));
        type(reset, R.id.et_forget_pwd_pwd, "654321");
        click(reset, R.id.tv_forget_pwd_confirm);
        // The screen closes once the success toast is shown; then the old password is refused and
        // the new one accepted.
        waitForToast("密码重置成功");
        assertTrue(reset.isFinishing());
        assertFalse(logsIn(DOCTOR, "123456"));
        assertTrue(logsIn(DOCTOR, "654321"));
    }

    @Test
    public void changePasswordFromSettings() {
        logIn();
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.ll_setting_modify_pwd);
        ModifyPwdActivity modify = startNext(ModifyPwdActivity.class);
        View confirm = modify.findViewById(R.id.tv_common_right);
        type(modify, R.id.et_modify_pwd_original_pwd, "123456");
        type(modify, R.id.et_modify_pwd_new_pwd, "abc12");
        // Five characters still leave confirm disabled while the second new field is empty.
        assertFalse(confirm.isEnabled());
        type(modify, R.id.et_modify_pwd_new_pwd_again, "abc13");
        assertFalse(confirm.isEnabled());
        type(modify, R.id.et_modify_pwd_new_pwd_again, "abc12");
        // Both new fields now match, which is enough to enable confirm; the 6-12 length rule is
        // checked only on the click and refuses "abc12" with its toast.
        click(modify, R.id.tv_common_right);
        assertEquals("密码必须为6-12位数字或字母", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_modify_pwd_new_pwd, "abc123");
        type(modify, R.id.et_modify_pwd_new_pwd_again, "abc123");
        click(modify, R.id.tv_common_right);
        // A successful change ends the session and sends the user to login, so the new password
        // has to be used to log in again.
        waitFor("logout", modify::isFinishing);
        assertFalse(isLoggedIn());
        startNext(LoginActivity.class);
        assertFalse(logsIn(DOCTOR, "123456"));
        assertTrue(logsIn(DOCTOR, "abc123"));
    }

    @Test
    public void changePhoneFromSettings() {
        String phone = "13900000008";
        logIn();
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.ll_setting_phone);
        BindPhoneActivity bind = startNext(BindPhoneActivity.class);
        assertEquals(DOCTOR, text(bind, R.id.tv_bind_phone));
        click(bind, R.id.tv_bind_phone_modify);
        ChangePhoneActivity change = startNext(ChangePhoneActivity.class);
        type(change, R.id.et_change_phone, phone);
        click(change, R.id.tv_change_phone_send_code);
        type(change, R.id.et_change_phone_code, smsCode(phone));
        click(change, R.id.tv_common_right);
        // Changing the phone also ends the session; afterwards only the new phone with the
        // unchanged password logs in.
        waitFor("logout", change::isFinishing);
        assertFalse(isLoggedIn());
        startNext(LoginActivity.class);
        assertFalse(logsIn(DOCTOR, "123456"));
        assertTrue(logsIn(phone, "123456"));

        // an assistant's account has no phone of its own to change
        assertTrue(logsIn("13800000003", "123456"));
        SettingActivity assistant = start(SettingActivity.class);
        // The phone row is hidden rather than disabled for the assistant account.
        assertEquals(View.GONE, assistant.findViewById(R.id.ll_setting_phone).getVisibility());
    }

    @Test
    public void logOutFromSettings() {
        logIn();
        startNext(HomeActivity.class);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_setting_logout);
        // Logout happens only after the tip dialog is confirmed.
        confirmTipDialog();
        waitFor("logout", () -> !isLoggedIn());
        assertEquals("", stored("access_token"));
        assertEquals("", stored("token_type"));
        assertEquals("", stored("SELFIMACCOUNT"));
        // Logout also clears the push alias and the IM user along with the stored token values.
        assertNull(PushServer.currentAlias());
        assertNull(JMessageClient.getMyInfo());
        startNext(LoginActivity.class);
    }

    @Test
    public void logOutKeepsTheLoginWhenTheServerFails() {
        logIn();
        SettingActivity setting = start(SettingActivity.class);
        // The server is stopped before the logout request is sent, so the request fails.
        server.stop();
        click(setting, R.id.tv_setting_logout);
        confirmTipDialog();
        waitForToast(app().getString(R.string.request_data_error));
        assertFalse("the loading dialog stays", ShadowDialog.getLatestDialog().isShowing());
        // A failed logout request keeps the local session and the IM login unchanged.
        assertTrue(isLoggedIn());
        assertEquals("doctor13800000001", JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void forcedLogout() {
        logIn();
        final HomeActivity home = startNext(HomeActivity.class);
        // An IM kick for this account closes home, shows the toast and clears the login.
        ImServer.loginElsewhere("doctor13800000001");
        waitFor("kicked out", home::isFinishing);
        assertTrue(ShadowToast.showedToast("您的账号已在其他设备登录"));
        assertFalse(isLoggedIn());
        startNext(LoginActivity.class);

        logIn();
        // Dropping the server's tokens makes the stored token invalid; opening home then shows the
        // expiry toast and clears both the session and the IM user.
        server.dropTokens();
        startNext(HomeActivity.class);
        waitForToast(app().getString(R.string.login_status_be_overdue));
        assertFalse(isLoggedIn());
        assertNull(JMessageClient.getMyInfo());
        startNext(LoginActivity.class);
    }

    @Test
    public void settingsCacheAndWebPages() throws Exception {
        // A 2048-byte file under the cache directory makes the shown size differ from "0KB";
        // confirming the clear must delete it and show "0KB".
        File cached = new File(app().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        SettingActivity setting = start(SettingActivity.class);
        assertFalse("0KB".equals(text(setting, R.id.tv_setting_cache)));
        click(setting, R.id.ll_setting_remove_cache);
        confirmTipDialog();
        assertEquals("0KB", text(setting, R.id.tv_setting_cache));
        assertFalse(cached.exists());

        // Rows and pages pair by index: each row opens a web page with that title and URL.
        int[] rows = {R.id.ll_setting_about, R.id.ll_yonghu, R.id.ll_yinsi};
        String[][] pages = {{"关于我们", "http://app-h5.example/medicalAbout.html"},
                {"用户协议", "http://app-h5.medical.example/medicalAgreement.html"},
                {"隐私政策", "http://app-h5.medical.example/medicalPrivacy.html"}};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            WebViewActivity page = startNext(WebViewActivity.class);
            assertEquals(pages[i][0], text(page, R.id.tv_common_title));
            assertEquals(pages[i][1], shadowOf(engineOf(page)).getLastLoadedUrl());
            // the page's own title does not replace a given one
            android.webkit.WebView engine = engineOf(page);
            // A title reported by the page does not replace the title the row passed in.
            shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "页面标题");
            assertEquals(pages[i][0], text(page, R.id.tv_common_title));
        }
    }

    @Test
    public void webPageWithoutTitleTakesThePagesOwn() {
        String url = server.baseUrl() + "files/guide.html";
        // An empty title lets the page's own title fill the header, as the last assert shows.
        WebViewActivity.open(start(LoginActivity.class), "", url, true, 257);
        WebViewActivity page = startNext(WebViewActivity.class);
        android.webkit.WebView engine = engineOf(page);
        assertEquals(url, shadowOf(engine).getLastLoadedUrl());
        shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "成长指导");
        assertEquals("成长指导", text(page, R.id.tv_common_title));
    }

    @Test
    public void aFileInputGetsNoFileWhenPhotoPermissionsAreRefused() {
        WebViewActivity.open(start(LoginActivity.class), "", server.baseUrl() + "files/guide.html", true, 257);
        android.webkit.WebView engine = engineOf(startNext(WebViewActivity.class));
        List<Uri[]> answers = new ArrayList<>();
        // The callback collects every value handed back to the page's file input; the chooser
        // parameters are null.
        shadowOf(engine).getWebChromeClient().onShowFileChooser(engine, answers::add, null);
        PermissionRequestActivity ask = startNext(PermissionRequestActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // PackageManager.PERMISSION_DENIED is -1, so each of the three requested permissions is
        // refused.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        idle();
        // Exactly one answer, and it is null, so the page's file input is answered with no file
        // rather than left waiting.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
