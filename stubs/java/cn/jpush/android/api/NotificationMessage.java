// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves.
package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.NotificationMessage): a notification
 * sent by PushServer.sendNotification, handed to JPushMessageReceiver.onNotifyMessageArrived.
 */
public class NotificationMessage {

    public String notificationTitle;
    public String notificationContent;
    /**
     * The extras as a JSON object string.
     */
    public String notificationExtras;
}
