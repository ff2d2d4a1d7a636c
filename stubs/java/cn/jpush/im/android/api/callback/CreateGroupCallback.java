// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.callback;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.callback.CreateGroupCallback).
 * Result of JMessageClient.createGroup, called on the main thread; code 0 means success.
 */
public abstract class CreateGroupCallback {

    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
