// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImService;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.JMessageClient), which no
 * registry serves: the app's IM client, backed by the in-process IM service (ImService; its server
 * side is ImServer). Callbacks run on the main thread, code 0 meaning success. App keys are not
 * needed in process and may be null.
 */
public class JMessageClient {

    /**
     * The in-process service needs no set-up; accounts come from ImServer.register.
     */
    public static void init(Context context) {
    }

    /**
     * An unknown user or a wrong password is refused with a non-zero code. Messages received while
     * the user was logged out follow as OfflineMessageEvent (one per conversation), to the
     * receivers registered by then or to the first one registered later.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        ImService.login(userName, password, callback);
    }

    public static void logout() {
        ImService.logout();
    }

    /**
     * A copy of the logged-in user's profile (edit it and pass it to updateMyInfo), or null when
     * no one is logged in.
     */
    public static UserInfo getMyInfo() {
        return ImService.getMyInfo();
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        ImService.updateMyInfo(info, callback);
    }

    /**
     * Creates a group owned by the logged-in user, its only member so far.
     */
    public static void createGroup(String groupName, String groupDescription, CreateGroupCallback callback) {
        ImService.createGroup(groupName, groupDescription, callback);
    }

    /**
     * Fails, adding no one, when a user is unknown.
     */
    public static void addGroupMembers(long groupId, String appKey, List<String> userNameList, BasicCallback callback) {
        ImService.addGroupMembers(groupId, userNameList, callback);
    }

    public static void adminDissolveGroup(long groupId, BasicCallback callback) {
        ImService.dissolveGroup(groupId, callback);
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        ImService.getGroupInfo(groupId, callback);
    }

    /**
     * The logged-in user's conversations, newest first, in a new list the caller may change.
     */
    public static List<Conversation> getConversationList() {
        return ImService.getConversationList();
    }

    public static Conversation getGroupConversation(long groupId) {
        return ImService.getGroupConversation(groupId);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return ImService.getSingleConversation(userName);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return ImService.deleteGroupConversation(groupId);
    }

    /**
     * The conversation shown on screen gains no unread count until exitConversation.
     */
    public static void enterGroupConversation(long groupId) {
        ImService.enter(groupId, null);
    }

    public static void enterSingleConversation(String userName, String appKey) {
        ImService.enter(null, userName);
    }

    public static void exitConversation() {
        ImService.enter(null, null);
    }

    /**
     * Sends a message made by Conversation.createSend*Message; the message's send-complete
     * callback gets the result. The sender does not get its own message as MessageEvent.
     */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        ImService.sendMessage(message, options == null || options.isRetainOffline());
    }

    /**
     * The receiver's public onEvent(MessageEvent / OfflineMessageEvent / NotificationClickEvent /
     * LoginStateChangeEvent) methods get the events, on the main thread.
     */
    public static void registerEventReceiver(Object receiver) {
        ImService.registerEventReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImService.unRegisterEventReceiver(receiver);
    }
}
