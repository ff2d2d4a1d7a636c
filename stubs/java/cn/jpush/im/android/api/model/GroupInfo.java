// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.model;

import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.model.GroupInfo): a group held
 * by the in-process IM service (ImService). Members are kept in the order they joined, the owner
 * first.
 */
public class GroupInfo {

    private final long groupID;
    private final String groupName;
    private String groupDescription;
    final String owner;
    final List<String> members = new ArrayList<>();

    GroupInfo(long groupID, String groupName, String groupDescription, String owner) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.owner = owner;
        members.add(owner);
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public List<GroupMemberInfo> getGroupMemberInfos() {
        return ImService.memberInfos(this);
    }

    /**
     * Replaces the description on the service; only a member of an existing group may.
     */
    public void updateDescription(String description, BasicCallback callback) {
        ImService.updateDescription(groupID, description, callback);
    }
}
