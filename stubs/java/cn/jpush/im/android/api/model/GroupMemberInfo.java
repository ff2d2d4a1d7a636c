// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.model;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.model.GroupMemberInfo): one
 * member of a group.
 */
public class GroupMemberInfo {

    private final UserInfo userInfo;

    GroupMemberInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
