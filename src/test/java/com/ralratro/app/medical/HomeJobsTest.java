/*
 * Drives the doctor app end to end under Robolectric. Each test logs in through loginToHome, then
 * works through the home task list, task details, starting a consultation, my services and the
 * version update. It checks views, queued intents, toasts, and the orders and IM groups the server
 * field and the IM client report. The small helpers below lay out RecyclerViews so their rows
 * exist, and open TaskDetailsActivity with the extras it reads. Tests share the server field,
 * which one test stops and restarts. They also share the application's queue of started
 * activities, which nextStarted and startNext consume in order.
 */
package com.ralratro.app.medical;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralratro.app.common.http.DownloadUploadService;
import com.ralratro.app.common.http.DownloadUtils;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.common.http.download.DownloadHelper;
import com.ralratro.app.common.model.DownloadUploadModel;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.medical.event.DownloadApkEvent;
import com.ralratro.app.medical.service.DownloadApkService;
import com.ralratro.app.medical.ui.home.activity.HomeActivity;
import com.ralratro.app.medical.ui.home.activity.TaskDetailsActivity;
import com.ralratro.app.medical.ui.home.activity.WebViewActivity;
import com.ralratro.app.medical.ui.message.activity.ChatActivity;
import com.ralratro.app.medical.ui.message.activity.GuidanceOpinionsActivity;
import com.ralratro.app.medical.ui.mine.activity.MyServiceActivity;
import com.ralratro.app.medical.utils.Util;
import com.ralratro.app.stub.server.ApiServer;
import com.ralratro.app.manifest.PermissionRequestActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home task list, certification gate, task details, starting a consultation, version update. */
public class HomeJobsTest extends JobTestSupport {

    /**
     * Login phone for every test. The IM member check below expects the doctor's IM user name to
     * be this number after the doctor prefix.
     */
    private static final String DOCTOR = "13800000001";

    /**
     * A RecyclerView creates no child views until it is measured and laid out, and nothing here
     * does that on its own. Without this step getChildAt returns null and the row count is 0. The
     * 4000 px height leaves room for all four rows the tests expect, since only laid-out rows
     * become children.
     */
    private RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * The row argument is a child index in laid-out order. It equals the adapter position only
     * while the list stays unscrolled, as it does in these tests.
     */
    private String rowText(Activity a, int listId, int row, int textId) {
        return ((TextView) list(a, listId).getChildAt(row).findViewById(textId)).getText().toString();
    }

    /**
     * Counts laid-out children, not adapter items, so the result depends on the layout done in
     * list.
     */
    private int rows(Activity a, int listId) {
        return list(a, listId).getChildCount();
    }

    /**
     * Opens the details screen directly, with the same extras a task row would pass. It returns
     * only once the name label carries its prefix, which shows the detail request has answered.
     */
    private TaskDetailsActivity details(int orderId, int studentId, int orderFrom) {
        Intent i = new Intent(app(), TaskDetailsActivity.class).putExtra("orderId", orderId)
                .putExtra("stuId", studentId).putExtra("orderFrom", orderFrom);
        TaskDetailsActivity a = start(i, TaskDetailsActivity.class);
        waitFor("details", () -> text(a, R.id.tv_student_details_name).startsWith("姓名："));
        return a;
    }

    /** Waits for the shown dialog that holds the view id (the login's loading dialog comes first). */
    private Dialog dialogWith(int id) {
        // The latest dialog is read again on every poll. The loading dialog from the login lacks
        // the id, so it is passed over until a newer dialog replaces it.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Visibility is read from the view's parent, the row that holds it, not from the view itself.
     */
    private boolean shown(Activity a, int id) {
        return ((View) a.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeShowsBannersTasksAndPages() {
        HomeActivity home = loginToHome(DOCTOR);
        // The first page of tasks holds two rows.
        waitFor("first page of tasks", () -> rows(home, R.id.rv_home_today_task) == 2);
        assertEquals("小明", rowText(home, R.id.rv_home_today_task, 0, R.id.tv_adapter_home_task_name));
        assertEquals("发育评估", rowText(home, R.id.rv_home_today_task, 1, R.id.tv_adapter_home_task_title));

        Banner banner = home.findViewById(R.id.fl_home_banner);
        // The banner's first child is taken as its pager. Three pages and three indicator dots are
        // expected.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_home_banner_indicator)).getChildCount());
        // Two seconds of main-looper time is enough for autoplay to move from item 0 to item 1.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("autoplay moves on", 1, pages.getCurrentItem());

        SmartRefreshLayout refresh = home.findViewById(R.id.srl_home_refresh);
        // A load-more that fails on the network asks for the same page when tried again.
        server.stop();
        // The request fails because the server is stopped. autoLoadMore still returns true, as a
        // load was started.
        assertTrue(refresh.autoLoadMore());
        waitForToast(app().getString(R.string.request_data_error));
        server = ApiServer.start();
        loginToHome(DOCTOR); // the restarted stand-in knows no token yet
        // Four rows after the retry show that the failed load did not move the page counter, so no
        // page was skipped.
        assertTrue(refresh.autoLoadMore());
        waitFor("the next page appended", () -> rows(home, R.id.rv_home_today_task) == 4);
        assertEquals("服务时间已结束", rowText(home, R.id.rv_home_today_task, 3, R.id.tv_adapter_home_task_surplus_time));
        // The third page comes back empty. The rows stay at four, and load-more reports it is
        // done.
        assertTrue(refresh.autoLoadMore());
        waitForToast("已经是最后一页了");
        assertEquals(4, rows(home, R.id.rv_home_today_task));
        assertFalse("an empty page turns load-more off", refresh.autoLoadMore());

        // A pull refresh starts again from the first page, so the list drops back to two rows.
        assertTrue(refresh.autoRefresh());
        waitFor("reloaded from the first page", () -> rows(home, R.id.rv_home_today_task) == 2);

        // The third tab shows "mine"; its service list opens from there.
        showMineTab(home);
        waitFor("mine tab", () -> "王医生".equals(text(home, R.id.tv_mine_name)));
    }

    @Test
    public void taskDetailsShowTheChildAndTheGuide() {
        HomeActivity home = loginToHome(DOCTOR);
        waitFor("tasks", () -> rows(home, R.id.rv_home_today_task) == 2);
        // Row 1 is the task whose title was checked above. Clicking it queues the details screen.
        list(home, R.id.rv_home_today_task).getChildAt(1).performClick();
        TaskDetailsActivity d = startNext(TaskDetailsActivity.class);
        waitFor("details", () -> text(d, R.id.tv_student_details_name).equals("姓名：乐乐"));
        assertEquals("性别：男", text(d, R.id.tv_student_details_sex));
        assertEquals("语言发育是否落后", text(d, R.id.tv_task_details_consult_desc_question));
        assertTrue(d.findViewById(R.id.ll_task_details_child_welfare_info).getVisibility() == View.VISIBLE);
        assertEquals("面条", text(d, R.id.tv_student_details_like_eat));
        assertEquals(3, rows(d, R.id.rv_student_details_life_record));
        assertEquals("开始沟通", text(d, R.id.tv_student_details_confirm));

        // The assessment row is shown and its label starts with an age in months.
        assertTrue(shown(d, R.id.tv_task_details_test));
        assertTrue(text(d, R.id.tv_task_details_test).startsWith("45月龄"));
        ((View) d.findViewById(R.id.tv_task_details_test).getParent()).performClick();
        Intent web = nextStarted(WebViewActivity.class);
        // The link ends with the milestone path for this child and the access token from the
        // login. The empty default would make the check fail if no token was stored.
        assertTrue(web.getStringExtra("url").endsWith("teacherMilepost/7/" + SpUtils.getInstance().getString("access_token", "")));
    }

    @Test
    public void taskDetailsButtonFollowsTheOrderStatus() {
        loginToHome(DOCTOR);
        // The order's groupId is set on the server before the screen loads, so the continue
        // button's chat intent carries 777.
        server.order(103).addProperty("groupId", 777L);
        TaskDetailsActivity chatting = details(103, 12, 1);
        // The list holds the two life records plus one padding row, whose date shows the
        // placeholder text.
        assertEquals("two records and a padding row", 3, rows(chatting, R.id.rv_student_details_life_record));
        assertEquals("--", rowText(chatting, R.id.rv_student_details_life_record, 2, R.id.tv_adapter_task_details_life_record_date));
        // The toilet row is hidden because this child has no answer for it.
        assertFalse("a child without an answer hides the rows", shown(chatting, R.id.iv_student_details_is_toilet));
        assertFalse(shown(chatting, R.id.tv_task_details_test));
        assertEquals("继续沟通", text(chatting, R.id.tv_student_details_confirm));
        click(chatting, R.id.tv_student_details_confirm);
        Intent chat = nextStarted(ChatActivity.class);
        assertEquals(777L, chat.getLongExtra("groupId", 0));

        // Order 104 shows the button for writing guidance opinions, which opens that screen.
        TaskDetailsActivity guidance = details(104, 11, 1);
        assertEquals("填写指导意见", text(guidance, R.id.tv_student_details_confirm));
        click(guidance, R.id.tv_student_details_confirm);
        nextStarted(GuidanceOpinionsActivity.class);

        // For order 105 the confirm button's row is hidden altogether.
        TaskDetailsActivity done = details(105, 21, 1);
        assertFalse(shown(done, R.id.tv_student_details_confirm));
    }

    @Test
    public void startingAConsultationCreatesTheGroup() {
        loginToHome(DOCTOR);
        TaskDetailsActivity d = details(101, 11, 1);
        click(d, R.id.tv_student_details_confirm);
        // The wait covers both the stored groupId and a queued activity start, so neither is read
        // before the asynchronous steps finish.
        waitFor("chat opens", () -> server.order(101).get("groupId").getAsLong() != 0
                && shadowOf(app()).peekNextStartedActivity() != null);
        long groupId = server.order(101).get("groupId").getAsLong();
        // Starting the consultation moves the order to status 3. The chat intent carries that same
        // status.
        assertEquals(3, server.order(101).get("orderStatus").getAsInt());
        Intent chat = nextStarted(ChatActivity.class);
        assertEquals(groupId, chat.getLongExtra("groupId", 0));
        assertEquals(3, chat.getIntExtra("orderStatus", 0));
        // Once the status is reloaded, the button switches to the continue text.
        waitFor("status reloaded", () -> text(d, R.id.tv_student_details_confirm).equals("继续沟通"));
        GroupInfo group = group(groupId);
        assertEquals("小明的咨询问诊", group.getGroupName());
        StringBuilder members = new StringBuilder();
        for (GroupMemberInfo m : group.getGroupMemberInfos()) {
            members.append(m.getUserInfo().getUserName()).append(' ');
        }
        // Members appear in the order getGroupMemberInfos returns them: doctor, parent, then
        // helper. The trailing space comes from the loop.
        assertEquals("doctor13800000001 parent1 helper13800000003 ", members.toString());
    }

    /** The IM group as the logged-in client sees it, or null when there is none. */
    private GroupInfo group(long groupId) {
        // The one-element array lets the callback hand back a value. A null info is stored as the
        // marker string, so the wait can tell an answer of no group from no answer yet. The
        // instanceof check turns that marker back into null.
        final Object[] answer = new Object[1];
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int code, String msg, GroupInfo info) {
                answer[0] = info == null ? "none" : info;
            }
        });
        waitFor("group info", () -> answer[0] != null);
        return answer[0] instanceof GroupInfo ? (GroupInfo) answer[0] : null;
    }

    @Test
    public void myServicesStartAConsultationAndAFailedMemberAddDissolvesTheGroup() {
        HomeActivity home = loginToHome(DOCTOR);
        showMineTab(home);
        click(home, R.id.ll_mine_service);
        MyServiceActivity services = startNext(MyServiceActivity.class);
        waitFor("services", () -> rows(services, R.id.rv_my_service_content) > 0);
        assertEquals("沟通", rowText(services, R.id.rv_my_service_content, 0, R.id.tv_adapter_my_service_action));

        // The parent's IM account is gone: adding the parent fails.
        ImServer.reset();
        ImServer.register("doctor13800000001", "im123456", "王医生", "");
        JMessageClient.login("doctor13800000001", "im123456", null);
        // The probe group records the current group id. The test expects the app's next group to
        // get probe plus one, and checks below that it was dissolved.
        final long[] probe = new long[1];
        JMessageClient.createGroup("probe", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int code, String msg, long id) {
                probe[0] = id;
            }
        });
        waitFor("probe group", () -> probe[0] != 0);
        list(services, R.id.rv_my_service_content).getChildAt(0).findViewById(R.id.tv_adapter_my_service_action).performClick();
        waitForToast(app().getString(R.string.request_data_error));
        // The failed attempt leaves the order without a group and starts no chat.
        assertEquals(0, server.order(101).get("groupId").getAsLong());
        assertNull("the group is dissolved", group(probe[0] + 1));
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // With the accounts back, the same row starts the chat.
        server.registerImAccounts();
        list(services, R.id.rv_my_service_content).getChildAt(0).findViewById(R.id.tv_adapter_my_service_action).performClick();
        Intent chat = nextStarted(ChatActivity.class);
        assertEquals(server.order(101).get("groupId").getAsLong(), chat.getLongExtra("groupId", 0));
        assertTrue(chat.getLongExtra("groupId", 0) != 0);
    }

    @Test
    public void mandatoryUpdateDownloadsAndInstalls() {
        // Publishes version 2.0.0 so the login's version check finds an update. Storage permission
        // and install permission are granted up front, so the flow runs straight through.
        server.setVersion("2.0.0", 1);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        loginToHome(DOCTOR);
        Dialog prompt = dialogWith(R.id.tv_dialog_tip);
        assertEquals("发现新版本2.0.0，请立即更新", ((TextView) prompt.findViewById(R.id.tv_dialog_tip)).getText().toString());
        // The check stores today's date, as produced by Util.getCurrentDate.
        assertEquals(Util.getCurrentDate(), SpUtils.getInstance().getString("version_check_date", ""));

        // Confirming only queues the service start under Robolectric. The test then builds the
        // service and runs its start command itself.
        prompt.findViewById(R.id.tv_dialog_tip_confirm).performClick();
        idle();
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        // The install intent is an ACTION_VIEW on the APK MIME type, served through the app's
        // FileProvider authority.
        waitFor("install", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ralratro.app.medical.FileProvider", install.getData().getAuthority());
        File apk = new File(DownloadHelper.DOWNLOADPATH, "app.apk");
        // The downloaded file is 64 × 1024 = 65536 bytes, and progress notification 17 remains
        // posted.
        assertEquals(64 * 1024, apk.length());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("progress notification", shadowOf(nm).getNotification(17));
    }

    @Test
    public void updateFailuresAreReported() throws Exception {
        server.setVersion("2.0.0", 1);
        HomeActivity home = loginToHome(DOCTOR);
        // Storage permission is not granted here, so confirming opens the permission request
        // screen.
        dialogWith(R.id.tv_dialog_tip_confirm).findViewById(R.id.tv_dialog_tip_confirm).performClick();
        idle();
        PermissionRequestActivity ask = startNext(PermissionRequestActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Both requested permissions are answered with -1, which is
        // PackageManager.PERMISSION_DENIED. The app shows its toast and starts no download
        // service.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        waitForToast("无存储权限，无法下载最新版本");
        assertNull(shadowOf(app()).getNextStartedService());

        // A path the server does not serve makes the download fail. The failure toast appears and
        // no notification 17 is left.
        Intent broken = new Intent(app(), DownloadApkService.class).putExtra("downloadUrl", server.baseUrl() + "no/app.apk");
        Robolectric.buildService(DownloadApkService.class, broken).create().startCommand(0, 1);
        waitForToast("下载失败，请检查您的网络连接");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(17));

        // Installing needs the unknown-sources setting: its page opens, and the return retries.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        File apk = new File(DownloadHelper.DOWNLOADPATH, "app.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        EventBus.getDefault().post(new DownloadApkEvent(apk.getPath()));
        waitForToast(app().getString(R.string.tip_install_apk));
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // The result is RESULT_CANCELED, yet the install intent still follows. The retry depends
        // on the permission check, not on the result code.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void filesOfUnknownLengthDownloadWholeAndUnchanged() throws Exception {
        // The server now streams files without a known length. The target file is first filled
        // with 100 KiB so the test can tell whether it gets replaced.
        server.streamFiles();
        File apk = new File(DownloadUtils.DOWNLOADPATH, "chunked.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[100 * 1024]);
        // The array holds "completed" or the error message, so the wait ends on either outcome.
        final String[] result = new String[1];
        DownloadUtils.getInstance().download(server.baseUrl() + "files/app.apk", null, "chunked.apk", new DownloadUtils.DownloadCallBack() {
            @Override
            public void onProgress(int currentProgress) {
            }

            @Override
            public void onCompleted() {
                result[0] = "completed";
            }

            @Override
            public void onError(String msg) {
                result[0] = msg;
            }
        });
        waitFor("the download", () -> result[0] != null);
        assertEquals("completed", result[0]);
        // 65536 bytes rather than 102400 shows that the old content was replaced whole, neither
        // kept nor appended to.
        assertEquals(64 * 1024, apk.length());

        // The API client's log leaves a binary body as it came.
        String png = server.baseUrl() + "files/photo.png";
        // Fetches the same image through the download model and through HttpRequest's service,
        // then compares the raw bytes.
        assertArrayEquals(new DownloadUploadModel().download(png).map(ResponseBody::bytes).blockingFirst(),
                HttpRequest.getInstance().create(DownloadUploadService.class).download(png).map(ResponseBody::bytes).blockingFirst());
    }
}
