/*
 * Robolectric tests for the home screen's "mine" tab and the screens it opens: profile editing,
 * service orders, the assistant, income, statistics, the year card and feedback. Each test works
 * through the UI against the test API server (`server`) and checks what that server then stores.
 * Some tests stop the server to check the offline paths, and one starts a new server and logs in
 * again. The helpers find views by their shown text by walking the visible view tree, tap the
 * nearest clickable ancestor, and answer the app's picker requests with small generated PNG files.
 * Camera and storage permissions are granted before every test.
 */
package com.ralratro.app.medical;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.ralratro.app.manifest.PermissionRequestActivity;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthDepartmentActivity;
import com.ralratro.app.medical.ui.home.activity.HomeActivity;
import com.ralratro.app.medical.ui.message.activity.ChatActivity;
import com.ralratro.app.medical.ui.message.activity.GuidanceOpinionsActivity;
import com.ralratro.app.medical.ui.mine.activity.AddHelperActivity;
import com.ralratro.app.medical.ui.mine.activity.CountActivity;
import com.ralratro.app.medical.ui.mine.activity.FeedBackActivity;
import com.ralratro.app.medical.ui.mine.activity.IncomeActivity;
import com.ralratro.app.medical.ui.mine.activity.ModifyIntroductionActivity;
import com.ralratro.app.medical.ui.mine.activity.ModifyPersonalMoreInfoActivity;
import com.ralratro.app.medical.ui.mine.activity.MyAdeptActivity;
import com.ralratro.app.medical.ui.mine.activity.MyHelperActivity;
import com.ralratro.app.medical.ui.mine.activity.MyServiceActivity;
import com.ralratro.app.medical.ui.mine.activity.PersonalInfoActivity;
import com.ralratro.app.medical.ui.mine.activity.PersonalInfoMoreActivity;
import com.ralratro.app.medical.ui.mine.activity.ViewCertificateActivity;
import com.ralratro.app.medical.ui.mine.activity.YearCardActivity;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.ralratro.app.stub.server.ApiServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab: overview, profile, services, assistant, income, statistics, year card, feedback. */
public class MineJobsTest extends JobTestSupport {

    /**
     * Phone number of the doctor account; used both to log in and as the key of `server.doctor`
     * records.
     */
    private static final String DOCTOR = "13800000001";

    @Before
    public void grantPictures() {
        // Granted before each test; the feedback test denies read access again to reach the
        // permission flow.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void overviewShowsTheProfileAndHidesAssistantEntriesFromTheAssistant() {
        HomeActivity home = mineTab(DOCTOR);
        assertEquals("王医生", text(home, R.id.tv_mine_name));
        assertEquals("市儿童医院", text(home, R.id.tv_mine_hospital));
        // The doctor sees the assistant and scheduling entries.
        assertTrue(home.findViewById(R.id.ll_mine_helper).isShown() && home.findViewById(R.id.ll_mine_scheduling).isShown());
        clickUp(home.findViewById(R.id.iv_mine_header_img));
        startNext(PersonalInfoActivity.class);

        // Logging in with the assistant's phone shows the doctor's profile name without those two
        // entries.
        HomeActivity helper = mineTab("13800000003");
        assertEquals("王医生", text(helper, R.id.tv_mine_name));
        assertFalse(helper.findViewById(R.id.ll_mine_helper).isShown() || helper.findViewById(R.id.ll_mine_scheduling).isShown());
        // Clearing the started activities first means the null check below sees only what the
        // header tap starts.
        shadowOf(app()).clearNextStartedActivities();
        clickUp(helper.findViewById(R.id.iv_mine_header_img));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void profileEditsAreStoredAndShownAgain() throws Exception {
        PersonalInfoActivity info = openFromMine(R.id.iv_mine_header_img, PersonalInfoActivity.class);
        waitFor("profile", () -> text(info, R.id.tv_personal_info_name).equals("王医生"));
        // An upper-case ".PNG" name is accepted as an avatar.
        choosePicture(info, R.id.ll_personal_info_header_img, "face.PNG");
        waitForToast("上传成功");
        String avatar = server.doctor(DOCTOR).get("avatorUrl").getAsString();
        assertTrue(avatar, avatar.contains("/files/upload/"));
        // The uploaded URL must also reach the IM user's "headerImg" extra.
        assertEquals(avatar, JMessageClient.getMyInfo().getExtra("headerImg"));

        click(info, R.id.ll_personal_info_name);
        edit(startNext(ModifyPersonalMoreInfoActivity.class), R.id.et_modify_personal_more_info, "王大夫");
        assertEquals("王大夫", text(info, R.id.tv_personal_info_name));
        // A new name must also become the IM nickname.
        assertEquals("王大夫", JMessageClient.getMyInfo().getNickname());

        click(info, R.id.ll_personal_info_sex);
        // The second entry of the sex menu, later shown as "女".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_personal_modify_item_second).performClick();
        click(info, R.id.ll_personal_info_area);
        OptionsPickerView picker = (OptionsPickerView) ShadowDialog.getLatestDialog();
        // Chooses picker indexes 1, 0 and 1; `returnData` applies the choice as if confirmed.
        picker.setSelectOptions(1, 0, 1);
        picker.returnData();
        String area = text(info, R.id.tv_personal_info_area);
        // The wait ends when the stored province differs from the old value.
        waitFor("area", () -> !server.doctor(DOCTOR).get("province").getAsString().equals("110000"));

        click(info, R.id.ll_personal_info_desc);
        edit(startNext(ModifyIntroductionActivity.class), R.id.tv_modify_introduction_content, "儿童生长发育");
        click(info, R.id.ll_personal_info_adept);
        MyAdeptActivity adept = startNext(MyAdeptActivity.class);
        waitFor("tags", () -> find(root(adept), "腹泻") != null);
        clickText(root(adept), "腹泻", 0);
        // Field 0 means nothing is typed; the tag choice is only confirmed.
        edit(adept, 0, null);
        // The profile row shows how many tags are chosen, here 4.
        assertEquals("已选4个", text(info, R.id.tv_personal_info_adept));

        click(info, R.id.ll_personal_info_doctor_qualification_certificate);
        startNext(ViewCertificateActivity.class);
        click(info, R.id.ll_personal_info_more);
        PersonalInfoMoreActivity more = startNext(PersonalInfoMoreActivity.class);
        click(more, R.id.ll_personal_info_more_technical_title);
        edit(startNext(ModifyPersonalMoreInfoActivity.class), R.id.et_modify_personal_more_info, "副主任医师");
        click(more, R.id.ll_personal_info_more_hospital_name);
        edit(startNext(ModifyPersonalMoreInfoActivity.class), R.id.et_modify_personal_more_info, "省妇幼保健院");
        click(more, R.id.ll_personal_info_more_department);
        DoctorAuthDepartmentActivity room = startNext(DoctorAuthDepartmentActivity.class);
        waitFor("departments", () -> find(root(room), "儿童保健科") != null);
        clickText(root(room), "儿童保健科", 0);
        // Hands the department screen's result back to the "more" screen, which saves it.
        returnResult(more, room);
        waitFor("department", () -> server.doctor(DOCTOR).get("roomId").getAsInt() == 2);

        // A new activity shows what the server returns, so the values below prove they were
        // stored.
        PersonalInfoActivity again = start(PersonalInfoActivity.class);
        waitFor("reopened", () -> text(again, R.id.tv_personal_info_name).equals("王大夫"));
        assertEquals("女", text(again, R.id.tv_personal_info_sex));
        assertEquals(area, text(again, R.id.tv_personal_info_area));
        assertEquals("儿童生长发育", text(again, R.id.tv_personal_info_desc));
        assertEquals("已选4个", text(again, R.id.tv_personal_info_adept));
        click(again, R.id.ll_personal_info_more);
        PersonalInfoMoreActivity moreAgain = startNext(PersonalInfoMoreActivity.class);
        assertEquals("副主任医师", text(moreAgain, R.id.tv_personal_info_more_technical_title));
        assertEquals("儿童保健科", text(moreAgain, R.id.tv_personal_info_more_department));
        assertEquals("省妇幼保健院", text(moreAgain, R.id.tv_personal_info_more_hospital_name));

        // Offline: a department the server did not store is not shown; the tags wait for their list.
        click(moreAgain, R.id.ll_personal_info_more_department);
        DoctorAuthDepartmentActivity other = startNext(DoctorAuthDepartmentActivity.class);
        waitFor("departments", () -> find(root(other), "儿科") != null);
        clickText(root(other), "儿科", 0);
        // Stopping the server before the result is handed back makes the save request fail.
        server.stop();
        returnResult(moreAgain, other);
        waitForToast(app().getString(R.string.request_data_error));
        // The label keeps the department that the server stored.
        assertEquals("儿童保健科", text(moreAgain, R.id.tv_personal_info_more_department));
        click(again, R.id.ll_personal_info_adept);
        // Offline, the tag list cannot load, so confirming stays disabled.
        assertFalse(startNext(MyAdeptActivity.class).findViewById(R.id.tv_common_right).isEnabled());
    }

    @Test
    public void profileWithoutCertificatesTagsOrIntroductionTakesACameraAvatar() throws Exception {
        // An introduction set to JSON null checks how the screens cope with a missing
        // introduction.
        server.doctor("13800000002").add("introduce", JsonNull.INSTANCE);
        loginToHome("13800000002");
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        waitFor("profile", () -> text(info, R.id.tv_personal_info_name).equals("张医生"));
        click(info, R.id.ll_personal_info_doctor_qualification_certificate);
        waitForToast("您还尚未认证医生资格");
        click(info, R.id.ll_personal_info_doctor_pactising_certificate);
        waitForToast("您还尚未拥有医生执业资格");
        String avatar = server.doctor("13800000002").get("avatorUrl").getAsString();
        choosePicture(info, R.id.ll_personal_info_header_img, "scan.bmp");
        // The file's bytes are PNG as for every name, so the refusal of "scan.bmp" comes from its
        // name; the stored avatar stays the same.
        waitForToast("暂不支持此种格式图片");
        assertEquals(avatar, server.doctor("13800000002").get("avatorUrl").getAsString());
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        click(info, R.id.ll_personal_info_header_img);
        // The second menu entry takes a photo instead of opening the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_personal_modify_item_second).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8×8 JPEG to the file the capture intent named, where the app looks for the
        // photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(ImageSelectorUtils.path, output.getLastPathSegment()));
        // Null result data, since the photo is delivered through EXTRA_OUTPUT.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor("camera avatar", () -> server.doctor("13800000002").get("avatorUrl").getAsString().contains("/files/upload/"));

        click(info, R.id.ll_personal_info_adept);
        MyAdeptActivity adept = startNext(MyAdeptActivity.class);
        waitFor("tags", () -> find(root(adept), "发热") != null);
        // Confirm stays disabled until a tag is chosen, and one tag enables it.
        assertFalse(adept.findViewById(R.id.tv_common_right).isEnabled());
        clickText(root(adept), "发热", 0);
        assertTrue(adept.findViewById(R.id.tv_common_right).isEnabled());
        click(info, R.id.ll_personal_info_desc);
        ModifyIntroductionActivity intro = startNext(ModifyIntroductionActivity.class);
        // A null introduction shows as "0/300", with confirm disabled.
        assertEquals("0/300", text(intro, R.id.tv_modify_introduction_count));
        assertFalse(intro.findViewById(R.id.tv_common_right).isEnabled());
    }

    @Test
    public void servicesListByTabPageAndOpenTheActionOfEachStatus() {
        MyServiceActivity services = openFromMine(R.id.ll_mine_service, MyServiceActivity.class);
        RecyclerView all = list(services);
        // The first page of the "all" tab holds 5 orders.
        waitFor("first page", () -> all.getAdapter().getItemCount() == 5);
        SmartRefreshLayout refresh = page(services).findViewById(R.id.srl_my_service_refresh);
        // With the server stopped, loading more must fail with the request-error toast.
        server.stop();
        refresh.autoLoadMore();
        waitForToast(app().getString(R.string.request_data_error));
        // Starts a new server and logs in again before retrying.
        server = ApiServer.start();
        loginToHome(DOCTOR);
        refresh.autoLoadMore();
        // 6 rows mean the retry loaded the page that the failed request missed.
        waitFor("second page after a failed one", () -> all.getAdapter().getItemCount() == 6);

        clickText(services.findViewById(R.id.fl_my_service_indicator), "待服务", 0);
        waitFor("waiting orders", () -> list(services).getAdapter().getItemCount() == 2);

        clickText(services.findViewById(R.id.fl_my_service_indicator), "服务中", 0);
        waitFor("orders in service", () -> list(services).getAdapter().getItemCount() == 1);
        clickText(page(services), "继续沟通", 0);
        // An order in service opens the chat with a parent's IM user name.
        assertTrue(nextStarted(ChatActivity.class).getStringExtra("userName").startsWith("parent"));

        clickText(services.findViewById(R.id.fl_my_service_indicator), "待提交", 0);
        waitFor("orders to submit", () -> list(services).getAdapter().getItemCount() == 1);
        clickText(page(services), "写病例", 0);
        // An order waiting for its case opens the guidance screen for order 104.
        assertEquals(104, nextStarted(GuidanceOpinionsActivity.class).getIntExtra("orderId", 0));
    }

    @Test
    public void serviceTabsAreRebuiltAfterTheScreenIsRecreated() {
        loginToHome(DOCTOR);
        // `setup` brings the screen up to resumed before `recreate` rebuilds it.
        ActivityController<MyServiceActivity> c = Robolectric.buildActivity(MyServiceActivity.class).setup();
        try {
            c.recreate();
            // The list of the new instance must load 5 orders again.
            waitFor("orders after recreation", () -> list(c.get()).getAdapter().getItemCount() == 5);
        } finally {
            // Tears the controller down whether or not the wait passed.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void assistantIsAddedWithItsChecksAndEditedWithANewAvatar() throws Exception {
        // Without a stored assistant, the screen shows the add row.
        server.doctor(DOCTOR).remove("helper");
        MyHelperActivity helpers = openFromMine(R.id.ll_mine_helper, MyHelperActivity.class);
        waitFor("add row", () -> helpers.findViewById(R.id.ll_my_helper_add).isShown());
        click(helpers, R.id.ll_my_helper_add);
        AddHelperActivity add = startNext(AddHelperActivity.class);
        View ok = add.findViewById(R.id.tv_common_right);
        type(add, R.id.et_add_helper_name, "赵助手");
        // A 10-digit phone keeps confirm disabled even with a name and a sex chosen; 11 digits
        // enable it.
        type(add, R.id.et_add_helper_phone, "1390000000");
        click(add, R.id.ll_add_helper_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_personal_modify_item_second).performClick();
        assertFalse(ok.isEnabled());
        type(add, R.id.et_add_helper_phone, "13900000009");
        assertTrue(ok.isEnabled());
        // An empty name disables confirm again.
        type(add, R.id.et_add_helper_name, "");
        assertFalse(ok.isEnabled());
        type(add, R.id.et_add_helper_name, "赵助手");
        choosePicture(add, R.id.ll_add_helper_header_img, "helper.png");
        click(add, R.id.tv_common_right);
        waitFor("added", add::isFinishing);
        JsonObject helper = server.doctor(DOCTOR).getAsJsonObject("helper");
        assertEquals("13900000009", helper.get("phone").getAsString());
        // The second sex menu entry is stored as 2.
        assertEquals(2, helper.get("sex").getAsInt());
        String avatar = helper.get("avator").getAsString();
        assertTrue(avatar, avatar.contains("/files/upload/"));
        // Adding the assistant also creates an IM user named "helper" plus the phone number.
        assertTrue(ImServer.hasUser("helper13900000009"));
        // Returns the add screen's result so that the list reloads the card.
        returnResult(helpers, add);
        waitFor("card", () -> text(helpers, R.id.tv_my_helper_name).equals("赵助手"));

        click(helpers, R.id.ll_my_helper_info);
        AddHelperActivity edit = startNext(AddHelperActivity.class);
        // On the edit screen, confirm stays disabled until something changes.
        assertFalse(edit.findViewById(R.id.tv_common_right).isEnabled());
        choosePicture(edit, R.id.ll_add_helper_header_img, "helper2.PNG");
        click(edit, R.id.tv_common_right);
        waitFor("edited", edit::isFinishing);
        String newAvatar = server.doctor(DOCTOR).getAsJsonObject("helper").get("avator").getAsString();
        // The second upload must store a new URL.
        assertTrue(newAvatar, newAvatar.contains("/files/upload/") && !newAvatar.equals(avatar));
    }

    @Test
    public void incomeShowsTotalsReloadsByFilterAndPagesToTheEnd() {
        IncomeActivity income = openFromMine(R.id.ll_mine_profit, IncomeActivity.class);
        waitFor("totals", () -> text(income, R.id.tv_num).equals("接单数量：6"));
        assertEquals("累计收入：1279.00", text(income, R.id.tv_income));
        assertTrue(find(root(income), "订单编号：MD202400105") != null && find(root(income), "订单类型：微信支付") != null);
        ((SmartRefreshLayout) income.findViewById(R.id.srl_my_refresh)).autoLoadMore();
        // All 6 orders fit on the first page, so loading more reports that nothing is left.
        waitForToast("没有更多啦");

        click(income, R.id.tv_filter);
        // "本日" is chosen from the filter popup, which reloads the totals and the list.
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "本日", 0);
        waitFor("today", () -> text(income, R.id.tv_num).equals("接单数量：2"));
        assertEquals("累计收入：100.00", text(income, R.id.tv_income));
        assertEquals("本日", text(income, R.id.tv_filter));
        // Today's list shows order 106, and the older order 090 is gone.
        assertTrue(find(root(income), "订单编号：MD202400106") != null && find(root(income), "订单编号：MD202400090") == null);
    }

    @Test
    public void statisticsShowTheWeekAndTheMonth() {
        CountActivity count = openFromMine(R.id.ll_mine_tongji, CountActivity.class);
        waitFor("week", () -> text(count, R.id.tv_num).equals("本周接诊数量：5"));
        assertEquals("得分：4.5", text(count, R.id.tv_fenshu));
        assertEquals("好：（2）", text(count, R.id.huifu_level2));

        ((TabLayout) count.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        waitFor("month", () -> text(count, R.id.tv_num).equals("本月接诊数量：6"));
        assertEquals("得分：4.3", text(count, R.id.tv_fenshu));
        assertEquals("及时：（2）", text(count, R.id.speed_level1));
        assertEquals("一般：（1）", text(count, R.id.order_level2));
        assertEquals("好：（2）", text(count, R.id.quality_level2));
        assertEquals("一般：（1）", text(count, R.id.huifu_level3));
    }

    @Test
    public void yearCardShowsTheStoredValuesChecksAndSaves() {
        YearCardActivity card = openFromMine(R.id.ll_mine_yearcard, YearCardActivity.class);
        waitFor("stored card", () -> text(card, R.id.et_price).equals("999"));
        assertEquals("12", text(card, R.id.et_times));
        // Each field is emptied in turn, price, then times, then content, and each check has its
        // own toast.
        type(card, R.id.et_price, "");
        click(card, R.id.tv_commit);
        waitForToast("请输入价格");
        type(card, R.id.et_price, "1299");
        type(card, R.id.et_times, "");
        click(card, R.id.tv_commit);
        waitForToast("请输入使用次数");
        type(card, R.id.et_times, "24");
        type(card, R.id.et_content, "");
        click(card, R.id.tv_commit);
        waitForToast("请输入年卡服务内容");
        type(card, R.id.et_content, "一年24次图文咨询");
        // Taps the year-card switch once before saving.
        click(card, R.id.sb_yearcard);
        click(card, R.id.tv_commit);
        waitFor("saved", card::isFinishing);
        JsonObject stored = server.doctor(DOCTOR).getAsJsonObject("yearCard");
        // All five stored values are joined into one string so that a single check shows every
        // field; the status is 0 after the switch tap, and recordId is 1.
        assertEquals("1299|24|一年24次图文咨询|0|1", stored.get("price").getAsString() + "|" + stored.get("useCount").getAsString()
                + "|" + stored.get("remark").getAsString() + "|" + stored.get("status").getAsString() + "|" + stored.get("recordId").getAsString());
    }

    @Test
    public void feedbackNeedsTypeTextAndImagesAndSendsTheUploadedIds() throws Exception {
        FeedBackActivity feedback = openFromMine(R.id.ll_mine_feedback, FeedBackActivity.class);
        View submit = feedback.findViewById(R.id.tv_common_right);
        // Denying read access sends the voucher tap through `PermissionRequestActivity`.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(feedback, R.id.fl_adapter_voucher_add);
        PermissionRequestActivity ask = startNext(PermissionRequestActivity.class);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // A denied answer opens the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(feedback, R.id.rb_feedback_opinion);
        type(feedback, R.id.et_feedback_content, "聊天图片加载慢");
        // The type and text are set, but without an image, submit stays disabled.
        assertFalse(submit.isEnabled());
        click(feedback, R.id.fl_adapter_voucher_add);
        pick(feedback, "1.png", "2.png");
        assertTrue(submit.isEnabled());
        click(feedback, R.id.fl_adapter_voucher_add);
        pick(feedback, "3.png");
        RecyclerView images = feedback.findViewById(R.id.rv_feedback_upload_voucher);
        assertEquals(3, images.getChildCount());
        // Three images fill the list and the add tile disappears.
        assertNull(feedback.findViewById(R.id.fl_adapter_voucher_add));

        // Deletes the first image each time; the child count is the images left plus the add tile,
        // which sits last. For example, left = 2 gives 3 children with the add tile at index 2.
        for (int left = 2; left >= 0; left--) {
            images.getChildAt(0).findViewById(R.id.iv_adapter_voucher_delete).performClick();
            idle();
            assertEquals(left + 1, images.getChildCount());
            assertTrue(images.getChildAt(left).findViewById(R.id.fl_adapter_voucher_add) != null);
        }
        assertFalse(submit.isEnabled());
        click(feedback, R.id.fl_adapter_voucher_add);
        pick(feedback, "4.png");

        click(feedback, R.id.tv_common_right);
        waitFor("sent", feedback::isFinishing);
        JsonObject sent = server.feedbacks().get(0);
        // The opinion radio button is sent as typeSign 3, with the one uploaded image's id.
        assertEquals(3, sent.get("typeSign").getAsInt());
        assertEquals("聊天图片加载慢", sent.get("content").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and shows the home screen's third tab. */
    private HomeActivity mineTab(String phone) {
        // Waits until the tab shows a name, which means the profile has loaded.
        HomeActivity home = loginToHome(phone);
        showMineTab(home);
        waitFor("mine info", () -> !text(home, R.id.tv_mine_name).isEmpty());
        return home;
    }

    private <T extends Activity> T openFromMine(int entry, Class<T> cls) {
        clickUp(mineTab(DOCTOR).findViewById(entry));
        return startNext(cls);
    }

    /** Types into an edit screen (field 0: none), confirms and waits for it to close. */
    private void edit(Activity screen, int field, String value) {
        // Field 0 skips typing, for screens where only a choice is confirmed.
        if (field != 0) {
            type(screen, field, value);
        }
        click(screen, R.id.tv_common_right);
        waitFor("saved", screen::isFinishing);
    }

    private void clickUp(View view) {
        // Climbs from the view to its nearest clickable ancestor, as a tap on the view would reach
        // that ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View root(Activity activity) {
        // The decor view of the activity's window, from which text searches start.
        return activity.getWindow().getDecorView();
    }

    private static TextView find(View root, String text) {
        List<TextView> all = findAll(root, text, new ArrayList<>());
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<TextView> findAll(View view, String text, List<TextView> found) {
        // Hidden views and everything under them are skipped, so only text on screen is found.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Matches the full shown text exactly, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        // Depth-first in child order, so index 0 is the first match in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), text, found);
        }
        return found;
    }

    private void clickText(View root, String text, int index) {
        List<TextView> all = findAll(root, text, new ArrayList<>());
        // Fails with the number of matches when fewer than index + 1 are shown.
        assertTrue("shown " + all.size() + " times: " + text, all.size() > index);
        clickUp(all.get(index));
    }

    /** The view of the service tab in view. */
    private static View page(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The fragment marked as user-visible and having a view is the tab on screen.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab in view");
    }

    private static RecyclerView list(FragmentActivity activity) {
        return page(activity).findViewById(R.id.rv_my_service_content);
    }

    /** Taps a picture row and its first menu entry (the album), then picks the named files. */
    private void choosePicture(Activity activity, int row, String... names) throws IOException {
        click(activity, row);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The first menu entry opens the album picker.
        menu.findViewById(R.id.tv_personal_modify_item_first).performClick();
        idle();
        pick(activity, names);
    }

    /** Answers the picker that the activity started with small PNG files of these names. */
    private void pick(Activity activity, String... names) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The activity's latest request for a result must be a content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        ClipData clip = null;
        for (String name : names) {
            File file = new File(app().getCacheDir(), name);
            // Every file is an 8×8 PNG in the cache directory, whatever extension its name has.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
            Uri uri = Uri.fromFile(file);
            // The first file creates the ClipData, and later files are added as items, so several
            // names give a multi-select result.
            if (clip == null) {
                clip = ClipData.newRawUri(name, uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent data = new Intent();
        // The result carries only the clip data and no data URI.
        data.setClipData(clip);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }
}
