/*
 * Robolectric tests that drive the doctor app's messaging screens against the test API server
 * (`server`) and the IM and push servers that `ImServer` and `PushServer` control. Each test logs
 * in first. It then builds order groups through the app's own `JMessageUtils.createGroup`, sends
 * messages as a parent, and checks the conversation list, the chat screen, picture sending,
 * gallery download, ending a service, push handling and notification taps. The helpers share one
 * pattern: results from IM callbacks are written into one-element arrays and polled with
 * `waitFor`, and UI work is flushed by `settle`, which idles the main looper, before any row is
 * read.
 */
package com.ralratro.app.medical;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.common.widget.photoview.PhotoView;
import com.ralratro.app.medical.bean.ChatGroupDescBean;
import com.ralratro.app.medical.dialog.ViewBigImgDialog;
import com.ralratro.app.medical.http.IMine;
import com.ralratro.app.medical.service.DCIMDownloadService;
import com.ralratro.app.medical.ui.home.activity.HomeActivity;
import com.ralratro.app.medical.ui.message.activity.ChatActivity;
import com.ralratro.app.medical.ui.message.activity.GuidanceOpinionsActivity;
import com.ralratro.app.medical.utils.ImageSelectorUtils;
import com.ralratro.app.medical.utils.JMessageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.jpush.android.api.PushServer;
import cn.jpush.im.android.api.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messaging jobs: conversation list, chat, images and their download, ending the service, push type 4, IM notification taps. */
public class MessageJobsTest extends JobTestSupport {

    /**
     * IM user name of the doctor who logs in with the first phone number; used as the receiver of
     * one-to-one messages, as the expected push alias, and for the IM login again after a logout.
     */
    private static final String DOCTOR_IM = "doctor13800000001";

    /** The order's group as "开始沟通" makes it: JMessageUtils.createGroup, then api/im/createOrderGroupId. */
    private long startConsultation(int orderId, String parent) {
        // The order's JSON on the server; its question, orderFrom and studentId fields are what
        // the app passes into the group it creates.
        JsonObject o = server.order(orderId);
        // A one-element array lets the anonymous listener hand back the id; 0 means the group does
        // not exist yet, and `waitFor` polls until it changes.
        final long[] group = {0};
        // status 3, as the server holds it once the group id is saved (as MyServiceFragment writes it),
        // so no status sync of the message tab races the test's own changes
        JMessageUtils.createGroup(o.get("question").getAsString(), orderId, 3, "", "",
                o.get("orderFrom").getAsInt(), o.get("studentId").getAsInt(), parent, "helper13800000003",
                new JMessageUtils.OnCreateGroupResultListener() {
                    @Override
                    public void onSuccess(long groupId) {
                        group[0] = groupId;
                    }

                    @Override
                    public void onError(int resultCode, String resultMsg) {
                        // A failed creation raises an AssertionError carrying the IM's result
                        // message instead of leaving the group id at 0 silently.
                        throw new AssertionError(resultMsg);
                    }
                });
        waitFor("the group", () -> group[0] != 0);
        // Stores the group id on the order; `blockingFirst` waits for the reply, so the server
        // already links the group when this method returns.
        HttpRequest.getInstance().create(IMine.class).saveGroupId(group[0], o.get("orderFrom").getAsInt(), orderId, "group", "user").blockingFirst();
        return group[0];
    }

    /** A group that another app made (description not an order), with parent1 in it. */
    private long foreignGroup(String description) {
        final long[] group = {0};
        // The group name is "群" followed by the description, so a description of "育儿交流" later
        // shows up as the row name "群育儿交流".
        JMessageClient.createGroup("群" + description, description, new CreateGroupCallback() {
            @Override
            public void gotResult(int code, String desc, long groupId) {
                // The id is published only after parent1 has been added, so callers never send as
                // parent1 into a group without that member; neither callback's result code is
                // checked.
                JMessageClient.addGroupMembers(groupId, null, Collections.singletonList("parent1"), new BasicCallback() {
                    @Override
                    public void gotResult(int code, String desc) {
                        group[0] = groupId;
                    }
                });
            }
        });
        waitFor("the group", () -> group[0] != 0);
        return group[0];
    }

    /**
     * Reads the group's description from the IM and parses it as `ChatGroupDescBean` JSON to
     * return the order status stored there; meaningful only for groups made by
     * `startConsultation`, whose description is that JSON.
     */
    private int descStatus(long group) {
        // Null means the callback has not delivered yet; a description that is present ends the
        // wait.
        final String[] desc = {null};
        JMessageClient.getGroupInfo(group, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int code, String s, GroupInfo info) {
                desc[0] = info.getGroupDescription();
            }
        });
        waitFor("the group info", () -> desc[0] != null);
        return new Gson().fromJson(desc[0], ChatGroupDescBean.class).getOrderStatus();
    }

    /** Lets posted work, the list's 300 ms delay and layout run (requests are waited for apart). */
    private void settle() {
        // Idles 500 ms of looper time, which covers the conversation list's 300 ms delay with room
        // to spare.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Page 1 of the home pager is the message tab; settling lets its fragment load and lay out the
     * list before it is returned.
     */
    private RecyclerView messageTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.vp_home)).setCurrentItem(1);
        settle();
        return home.findViewById(R.id.rv_message_chat);
    }

    private View row(RecyclerView list, int position) {
        settle();
        // A ViewHolder exists only for positions that are laid out, so the settle above is needed
        // and a missing row fails with its position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The text of a row's view, or null when the view is hidden. */
    private String rowText(RecyclerView list, int position, int id) {
        View view = row(list, position).findViewById(id);
        // INVISIBLE and GONE both count as hidden, so `assertNull` on the "已结束" label means the
        // order is not shown as finished.
        return view.getVisibility() != View.VISIBLE ? null : ((TextView) view).getText().toString();
    }

    private ChatActivity tapRow(RecyclerView list, int position) {
        ((View) row(list, position).findViewById(R.id.iv_adapter_chat_list_header_img).getParent().getParent()).performClick();
        return startNext(ChatActivity.class);
    }

    private View lastChatRow(ChatActivity chat) {
        RecyclerView rows = chat.findViewById(R.id.rv_chat_list);
        // The newest message is the last adapter position; an empty chat gives position -1, which
        // fails the row assertion.
        return row(rows, rows.getAdapter().getItemCount() - 1);
    }

    private String lastChatText(ChatActivity chat, int id) {
        return ((TextView) lastChatRow(chat).findViewById(id)).getText().toString();
    }

    private int chatRows(ChatActivity chat) {
        // Counts adapter items without settling, so callers settle before comparing counts.
        return ((RecyclerView) chat.findViewById(R.id.rv_chat_list)).getAdapter().getItemCount();
    }

    private void send(ChatActivity chat, String text) {
        type(chat, R.id.et_chat_input_menu_content, text);
        chat.findViewById(R.id.tv_chat_input_menu_send).performClick();
        // Settling after the send lets the new row be added before callers count or read rows.
        settle();
    }

    /**
     * Builds a square JPEG of random pixels so it compresses poorly and a large size yields a
     * large file; seeding with the size makes the same size give the same bytes.
     */
    private static File photo(int size) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // `nextInt(0xffffff)` gives colours from 0 to 0xfffffe; a 2400 px square is
                // 5,760,000 such pixels.
                img.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        // The temp file is removed when the test JVM exits.
        file.deleteOnExit();
        ImageIO.write(img, "jpg", file);
        return file;
    }

    private Message latest(long group) {
        // Null when the group conversation has no message yet; the no-camera test relies on that.
        return JMessageClient.getGroupConversation(group).getLatestMessage();
    }

    @Test
    public void conversationListShowsOrderChatsAndFollowsMessages() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        // One incoming parent message should give the row an unread count of 1.
        ImServer.sendGroupText("parent1", group, "医生您好");
        RecyclerView list = messageTab(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("孩子反复咳嗽一周", rowText(list, 0, R.id.tv_adapter_chat_list_name));
        assertEquals("医生您好", rowText(list, 0, R.id.tv_adapter_chat_list_msg));
        assertEquals("1", rowText(list, 0, R.id.tv_adapter_chat_list_unread));
        // While the order is at status 3, the "finished" label is hidden.
        assertNull(rowText(list, 0, R.id.iv_adapter_chat_list_already_finish));

        ImServer.sendGroupImage("parent1", group, photo(40));
        settle();
        // An image message is summarised as "[图片]" and raises the unread count from 1 to 2.
        assertEquals("[图片]", rowText(list, 0, R.id.tv_adapter_chat_list_msg));
        assertEquals("2", rowText(list, 0, R.id.tv_adapter_chat_list_unread));

        // the service time ran out on the server: a pull syncs the status into the group
        server.order(101).addProperty("orderStatus", 4);
        ((SmartRefreshLayout) home.findViewById(R.id.srl_message_refresh)).autoRefresh();
        // `settle` runs inside the poll so that the refresh's posted work keeps running while the
        // test waits for the group description to reach status 4.
        waitFor("the status sync", () -> {
            settle();
            return descStatus(group) == 4;
        });
        assertEquals("已结束", rowText(list, 0, R.id.iv_adapter_chat_list_already_finish));

        // Deleting the row must remove both the list entry and the IM conversation itself.
        row(list, 0).findViewById(R.id.tv_adapter_chat_list_delete).performClick();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(JMessageClient.getConversationList().isEmpty());
    }

    @Test
    public void conversationListHidesOtherGroupsKeepsNewestFirstAndCapsTheBadge() {
        HomeActivity home = loginToHome("13800000001");
        long cough = startConsultation(101, "parent1");
        long eczema = startConsultation(103, "parent1");
        // These three groups have descriptions that are not order JSON, one of them empty; none of
        // them may be listed.
        for (String description : new String[]{"问诊咨询", "家庭顾问团", ""}) {
            ImServer.sendGroupText("parent1", foreignGroup(description), "你好");
        }
        // 120 unread messages overflow the badge, which must show "99".
        for (int i = 0; i < 120; i++) {
            ImServer.sendGroupText("parent1", eczema, "第" + i + "条");
        }
        // Sent last, so the cough order must move to row 0 and the eczema order to row 1: newest
        // first.
        ImServer.sendGroupText("parent1", cough, "最新一条");
        RecyclerView list = messageTab(home);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("最新一条", rowText(list, 0, R.id.tv_adapter_chat_list_msg));
        assertEquals("湿疹反复", rowText(list, 1, R.id.tv_adapter_chat_list_name));
        assertEquals("99", rowText(list, 1, R.id.tv_adapter_chat_list_unread));

        // a parent's one-to-one chat shows the parent's own name, not a recycled group row's
        ImServer.sendSingleText("parent1", DOCTOR_IM, "私聊");
        ((SmartRefreshLayout) home.findViewById(R.id.srl_message_refresh)).autoRefresh();
        settle();
        assertEquals("私聊", rowText(list, 0, R.id.tv_adapter_chat_list_msg));
        assertEquals("小明妈妈", rowText(list, 0, R.id.tv_adapter_chat_list_name));

        // a group whose description is other plain text is listed by its name; tapping it opens nothing
        ImServer.sendGroupText("parent1", foreignGroup("育儿交流"), "大家好");
        // `rowText` settles first, so the new group's row is laid out before its name is read.
        assertEquals("群育儿交流", rowText(list, 0, R.id.tv_adapter_chat_list_name));
        ((View) row(list, 0).findViewById(R.id.iv_adapter_chat_list_header_img).getParent().getParent()).performClick();
        // Tapping a non-order group must start no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void chatFromTheListShowsHistorySendsAndReceives() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        ImServer.sendGroupText("parent1", group, "医生您好");
        ChatActivity chat = tapRow(messageTab(home), 0);
        settle();
        // The chat title is the order's question, and the right button offers "结束服务" for an order
        // that is still in service.
        assertEquals("孩子反复咳嗽一周", text(chat, R.id.tv_common_title));
        assertEquals("结束服务", text(chat, R.id.tv_common_right));
        assertEquals("医生您好", lastChatText(chat, R.id.tv_adapter_chat_list_receive_content));

        int rows = chatRows(chat);
        send(chat, "");
        // An empty send must not add a row.
        assertEquals(rows, chatRows(chat));
        send(chat, "咳嗽几天了？");
        assertEquals("咳嗽几天了？", lastChatText(chat, R.id.tv_adapter_chat_list_send_content));
        // The sent text must also be the latest message of the IM group conversation.
        assertEquals("咳嗽几天了？", ((TextContent) latest(group).getContent()).getText());

        ImServer.sendGroupText("parent1", group, "一周了");
        settle();
        assertEquals("一周了", lastChatText(chat, R.id.tv_adapter_chat_list_receive_content));
        ImServer.sendGroupImage("parent1", group, photo(40));
        settle();
        assertTrue(lastChatRow(chat).findViewById(R.id.iv_adapter_chat_list_receive_content_img) != null);
        // Messages that arrive while the chat is open count as read, so the unread count stays 0.
        assertEquals(0, JMessageClient.getGroupConversation(group).getUnReadMsgCnt());

        chat.findViewById(R.id.ll_report).performClick();
        assertEquals("已举报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatShowsOnlyItsOwnConversationAndLocksFinishedOrders() {
        HomeActivity home = loginToHome("13800000001");
        long cough = startConsultation(101, "parent1");
        long speech = startConsultation(102, "parent2");
        ChatActivity.open(home, cough, 3, 11);
        ChatActivity chat = startNext(ChatActivity.class);
        settle();
        int rows = chatRows(chat);
        // A message from another order's group and a one-to-one message must not show up in this
        // chat, so the row count stays the same.
        ImServer.sendGroupText("parent2", speech, "另一单的消息");
        ImServer.sendSingleText("parent1", DOCTOR_IM, "私聊的消息");
        settle();
        assertEquals(rows, chatRows(chat));
        // nor those that arrived while logged out, delivered at the next login
        JMessageClient.logout();
        ImServer.sendGroupText("parent2", speech, "离线时的消息");
        JMessageClient.login(DOCTOR_IM, "im123456", null);
        settle();
        assertEquals(rows, chatRows(chat));

        // Status 4 opens the chat as finished: a banner shows, and both the input bar and the
        // end-service button are hidden.
        ChatActivity.open(home, speech, 4, 21);
        ChatActivity finished = startNext(ChatActivity.class);
        settle();
        assertEquals(View.VISIBLE, finished.findViewById(R.id.tv_chat_already_finish).getVisibility());
        assertTrue(finished.findViewById(R.id.ll_chat_input_menu).getVisibility() != View.VISIBLE);
        assertTrue(finished.findViewById(R.id.tv_common_right).getVisibility() != View.VISIBLE);
    }

    /**
     * Grants camera and storage permissions before opening the chat, then opens the "more" input
     * menu so the picture and camera entries can be tapped.
     */
    private ChatActivity openChatWithPermissions(HomeActivity home, long group) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity.open(home, group, 3, 11);
        ChatActivity chat = startNext(ChatActivity.class);
        settle();
        click(chat, R.id.iv_chat_input_menu_more);
        return chat;
    }

    @Test
    public void imageFromThePickerOrCameraIsCompressedSentAndViewedFullScreen() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        ChatActivity chat = openChatWithPermissions(home, group);
        File picked = photo(2400);
        click(chat, R.id.ll_chat_input_menu_picture);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker returns the file as the result's data URI, as a gallery app would.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("the picked image sent", () -> latest(group) != null);
        File sent = new File(((ImageContent) latest(group).getContent()).getLocalThumbnailPath());
        // The thumbnail the IM stored must be smaller than the 2400 px source, which shows the app
        // compressed it before sending.
        assertTrue(sent.isFile() && sent.length() < picked.length());
        View sentRow = lastChatRow(chat);
        // The loading dialog shown while sending must be closed once the image is out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sentRow.findViewById(R.id.iv_adapter_chat_list_send_content_img).performClick();
        settle();
        Dialog big = ShadowDialog.getLatestDialog();
        // Tapping the sent image opens `ViewBigImgDialog`, which shows the image in a zoomable
        // `PhotoView`.
        assertTrue(big instanceof ViewBigImgDialog && big.isShowing());
        assertTrue(big.findViewById(R.id.iv_adapter_view_big_img) instanceof PhotoView);
        big.dismiss();

        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        click(chat, R.id.ll_chat_input_menu_shoot);
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a photo to the file the capture intent named in EXTRA_OUTPUT, under
        // `ImageSelectorUtils.path`, where the app looks for the camera's result.
        Files.copy(photo(60).toPath(), new File(ImageSelectorUtils.path, output.getLastPathSegment()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The previous latest message is kept so that the wait can tell when a new message has
        // replaced it.
        final Message first = latest(group);
        int rows = chatRows(chat);
        // Null result data, since the camera delivers its photo through EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor("the photo sent", () -> latest(group) != first);
        assertEquals(ContentType.image, latest(group).getContentType());
        assertTrue(lastChatRow(chat).findViewById(R.id.iv_adapter_chat_list_send_content_img) != null);
        assertEquals(rows + 1, chatRows(chat));
    }

    @Test
    public void galleryDownloadSavesTheFileOrToastsTheFailure() {
        final File saved = new File(com.ralratro.app.common.http.download.DownloadHelper.DCIM, "chat.png");
        // Deleting first means a non-empty file afterwards can only come from this download.
        saved.delete();
        // Runs the download service's work for this intent; the URL is a file that the test server
        // serves.
        Robolectric.buildIntentService(DCIMDownloadService.class,
                new Intent().putExtra("url", server.baseUrl() + "files/chat.png")).create().handleIntent();
        waitForToast("下载完毕，保存至" + saved.getAbsolutePath());
        assertTrue(saved.length() > 0);

        Robolectric.buildIntentService(DCIMDownloadService.class,
                new Intent().putExtra("url", server.baseUrl() + "nothing-here")).create().handleIntent();
        waitForToast("下载失败，请检查您的网络连接");
    }

    @Test
    public void aCancelledPickOrAMissingCameraLeavesNoSpinner() {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        ChatActivity chat = openChatWithPermissions(home, group);
        click(chat, R.id.ll_chat_input_menu_picture);
        // Cancelling the picker must not leave the loading dialog open.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        click(chat, R.id.ll_chat_input_menu_shoot);
        assertEquals("此设备无相机无法拍照", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no camera, only a toast appears and no message is sent.
        assertNull(latest(group));
    }

    @Test
    public void endingTheServiceStoresTheGuidanceAndLocksTheChat() {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        ImServer.sendGroupText("parent1", group, "医生您好");
        ChatActivity chat = tapRow(messageTab(home), 0);
        settle();
        click(chat, R.id.tv_common_right);
        GuidanceOpinionsActivity guidance = startNext(GuidanceOpinionsActivity.class);
        // The guidance screen loads the order header on its own, so the test waits until the
        // child's name appears.
        waitFor("the order header", () -> "小明".equals(text(guidance, R.id.tv_guidance_opinions_name)));
        assertEquals("王医生", text(guidance, R.id.tv_guidance_opinions_doctor_name));
        type(guidance, R.id.et_guidance_opinions_main_question, "夜间咳嗽一周");
        type(guidance, R.id.et_guidance_opinions_online_diagnosis, "急性支气管炎");
        // Submitting stays disabled until the third field, the handling opinions, is filled in.
        assertFalse(guidance.findViewById(R.id.tv_common_right).isEnabled());
        type(guidance, R.id.et_guidance_opinions_handling_opinions, "多饮水，观察体温");
        // "多饮水，观察体温" is 3 + 1 + 4 = 8 characters, so the counter reads "8/200".
        assertEquals("8/200", text(guidance, R.id.tv_guidance_opinions_handling_opinions_count));
        click(guidance, R.id.tv_common_right);
        // The screen finishes only after the server has accepted the guidance.
        waitFor("the guidance stored", () -> guidance.isFinishing());
        settle();
        JsonObject order = server.order(101);
        // Storing the guidance moves the order to status 5 and saves the diagnosis into its
        // caseFile.
        assertEquals(5, order.get("orderStatus").getAsInt());
        assertEquals("急性支气管炎", order.getAsJsonObject("caseFile").get("diagnosis").getAsString());
        // The group description follows to status 5, which locks the open chat.
        assertEquals(5, descStatus(group));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_chat_already_finish).getVisibility());
        assertTrue(chat.findViewById(R.id.ll_chat_input_menu).getVisibility() != View.VISIBLE);
    }

    @Test
    public void guidanceFieldsAreCappedAndBlankOpinionsAreRefused() {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        GuidanceOpinionsActivity.open(home, group, 101, 1, 11);
        GuidanceOpinionsActivity guidance = startNext(GuidanceOpinionsActivity.class);
        settle();
        // 250 copies of '咳' (NUL characters replaced) are typed; the field keeps only 200, and the
        // counter reads "200/200".
        type(guidance, R.id.et_guidance_opinions_main_question, new String(new char[250]).replace('\0', '咳'));
        assertEquals("200/200", text(guidance, R.id.tv_guidance_opinions_main_question_count));
        assertEquals(200, text(guidance, R.id.et_guidance_opinions_main_question).length());
        type(guidance, R.id.et_guidance_opinions_online_diagnosis, "急性支气管炎");
        type(guidance, R.id.et_guidance_opinions_handling_opinions, "多饮水");
        assertTrue(guidance.findViewById(R.id.tv_common_right).isEnabled());
        type(guidance, R.id.et_guidance_opinions_online_diagnosis, "");
        assertFalse(guidance.findViewById(R.id.tv_common_right).isEnabled());

        // Whitespace is not empty, so the button is enabled, but submitting is refused with a
        // toast, and neither the server nor the group status changes.
        type(guidance, R.id.et_guidance_opinions_online_diagnosis, "  ");
        click(guidance, R.id.tv_common_right);
        waitForToast("请填写完整的指导意见");
        assertFalse(guidance.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, server.order(101).get("orderStatus").getAsInt());
        assertEquals(3, descStatus(group));
    }

    @Test
    public void pushType4MarksThatOrderChatAsDueForGuidance() {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        ImServer.sendGroupText("parent1", group, "谢谢医生");
        // After login, the push alias is the doctor's IM user name, so the notification below is
        // addressed to this device.
        assertEquals(DOCTOR_IM, PushServer.currentAlias());
        // A push of type 3 leaves the order's group at status 3.
        PushServer.sendNotification(DOCTOR_IM, "新消息", "家长回复了", "{\"push_type\":3,\"groupId\":" + group + "}");
        settle();
        assertEquals(3, descStatus(group));

        // the service time runs out on the server: the next request (a home refresh) sends the push
        server.order(101).addProperty("endTime", 0);
        ((SmartRefreshLayout) home.findViewById(R.id.srl_home_refresh)).autoRefresh();
        // The push of type 4 moves the group description to status 4; the server's status and the
        // list's "已结束" label must agree.
        waitFor("the push", () -> descStatus(group) == 4);
        assertEquals(4, server.order(101).get("orderStatus").getAsInt());
        RecyclerView list = messageTab(home);
        assertEquals("已结束", rowText(list, 0, R.id.iv_adapter_chat_list_already_finish));
    }

    @Test
    public void tappingAnImNotificationOpensThatOrdersChatOnly() {
        HomeActivity home = loginToHome("13800000001");
        long group = startConsultation(101, "parent1");
        // `sendGroupText` returns the delivered message, which the notification tap needs.
        Message message = ImServer.sendGroupText("parent1", group, "医生在吗");
        settle();
        ImServer.clickNotification(message);
        settle();
        ChatActivity chat = startNext(ChatActivity.class);
        settle();
        assertEquals("孩子反复咳嗽一周", text(chat, R.id.tv_common_title));
        assertEquals("医生在吗", lastChatText(chat, R.id.tv_adapter_chat_list_receive_content));
        // The chat opened from a notification for a status-3 order keeps its input bar.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_chat_input_menu).getVisibility());

        // a group of another app (a description that is no order's JSON) is not an order chat: nothing opens
        for (String description : new String[]{"家庭顾问团", "育儿交流"}) {
            Message other = ImServer.sendGroupText("parent1", foreignGroup(description), "你好");
            settle();
            ImServer.clickNotification(other);
            settle();
            // Each tap on a non-order group's notification must start nothing.
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
        // The home screen stays open after those taps.
        assertFalse(home.isFinishing());
    }
}
