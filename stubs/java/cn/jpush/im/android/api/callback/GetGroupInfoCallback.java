// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.callback.GetGroupInfoCallback).
 * Result of JMessageClient.getGroupInfo, called on the main thread; code 0 means success, and
 * groupInfo is null otherwise.
 */
public abstract class GetGroupInfoCallback {

    public abstract void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo);
}
