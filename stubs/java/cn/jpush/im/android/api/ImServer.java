// Stand-in for the JMessage IM server (server side of the JMessage IM stand-in), which cannot be had.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.ImService;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Server side of the JMessage IM stand-in (the JMessage IM service cannot be had): accounts, and
 * acting as users other than the one logged in on the app's client (JMessageClient). Used by the
 * API server stand-in and by tests. Deliveries to the logged-in client arrive on the main thread.
 */
public final class ImServer {

    private ImServer() {
    }

    /**
     * Creates the account or replaces its password, nickname and avatar (the "headerImg" extra).
     */
    public static void register(String userName, String password, String nickname, String avatarUrl) {
        ImService.register(userName, password, nickname, avatarUrl);
    }

    public static boolean hasUser(String userName) {
        return ImService.hasUser(userName);
    }

    /**
     * Sends text as fromUser (a member) to the group. Returns fromUser's copy; throws
     * IllegalArgumentException for an unknown user or group, IllegalStateException when fromUser
     * is not a member.
     */
    public static Message sendGroupText(String fromUser, long groupId, String text) {
        return ImService.sendAs(fromUser, groupId, null, new TextContent(text));
    }

    /**
     * As sendGroupText, with an existing image file (its path is the messages' local thumbnail
     * path).
     */
    public static Message sendGroupImage(String fromUser, long groupId, File image) {
        try {
            return ImService.sendAs(fromUser, groupId, null, new ImageContent(image));
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("no image file " + image, e);
        }
    }

    public static Message sendSingleText(String fromUser, String toUser, String text) {
        return ImService.sendAs(fromUser, null, toUser, new TextContent(text));
    }

    /**
     * Ends the client's session when userName is logged in there, firing
     * LoginStateChangeEvent(user_logout).
     */
    public static void loginElsewhere(String userName) {
        ImService.loginElsewhere(userName);
    }

    /**
     * Fires NotificationClickEvent with the logged-in user's copy of m.
     */
    public static void clickNotification(Message m) {
        ImService.clickNotification(m);
    }

    /**
     * Clears all accounts, groups, conversations, held messages, the login and the registered
     * receivers.
     */
    public static void reset() {
        ImService.reset();
    }
}
