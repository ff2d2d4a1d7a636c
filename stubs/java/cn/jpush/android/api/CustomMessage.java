// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves.
package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.CustomMessage), which no registry
 * serves. The app only names this type in JPushReceiver.onMessage; the push stand-in sends
 * notifications only (PushServer.sendNotification), so no custom message is ever made.
 */
public class CustomMessage {
}
