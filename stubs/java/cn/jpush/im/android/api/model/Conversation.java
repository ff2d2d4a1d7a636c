// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.model.Conversation), which no
 * registry serves. One user's conversation with a group or another user, held by the in-process
 * IM service (ImService): its messages, oldest first, and its unread count.
 */
public class Conversation {

    final String owner;
    private final ConversationType type;
    private final GroupInfo group;
    private final UserInfo peer;
    private final List<Message> messages = new ArrayList<>();
    private int unReadMsgCnt;
    /**
     * Service-wide sequence of the last change, for the newest-first list.
     */
    long touched;

    Conversation(String owner, GroupInfo group, UserInfo peer) {
        this.owner = owner;
        this.type = group != null ? ConversationType.group : ConversationType.single;
        this.group = group;
        this.peer = peer;
    }

    static String groupKey(long groupId) {
        return "g:" + groupId;
    }

    static String singleKey(String userName) {
        return "s:" + userName;
    }

    String key() {
        return key(group, peer);
    }

    /** The key of the conversation with group, or else with peer. */
    static String key(GroupInfo group, UserInfo peer) {
        return group != null ? groupKey(group.getGroupID()) : singleKey(peer.getUserName());
    }

    /**
     * The logged-in user's conversation with the group, created if absent; null when no one is
     * logged in or the group does not exist.
     */
    public static Conversation createGroupConversation(long groupId) {
        return ImService.createGroupConversation(groupId);
    }

    /**
     * The logged-in user's conversation with userName, created if absent; null when no one is
     * logged in or the user does not exist. The app key is not needed in process.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ImService.createSingleConversation(userName);
    }

    public ConversationType getType() {
        return type;
    }

    /**
     * A GroupInfo for a group conversation, the other user's UserInfo for a single one.
     */
    public Object getTargetInfo() {
        return group != null ? group : peer;
    }

    public int getUnReadMsgCnt() {
        synchronized (ImService.LOCK) {
            return unReadMsgCnt;
        }
    }

    public void setUnReadMessageCnt(int count) {
        synchronized (ImService.LOCK) {
            unReadMsgCnt = Math.max(0, count);
        }
    }

    void addUnread() {
        unReadMsgCnt++;
    }

    /**
     * The newest message, or null when there is none.
     */
    public Message getLatestMessage() {
        synchronized (ImService.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /**
     * A copy of the messages, oldest first.
     */
    public List<Message> getAllMessage() {
        synchronized (ImService.LOCK) {
            return new ArrayList<>(messages);
        }
    }

    void add(Message message) {
        messages.add(message);
    }

    /**
     * A new message of the owner to this conversation's target; JMessageClient.sendMessage sends
     * it.
     */
    public Message createSendTextMessage(String text) {
        return new Message(owner, MessageDirect.send, ImService.user(owner), new TextContent(text), group, peer);
    }

    public Message createSendImageMessage(File image) throws FileNotFoundException {
        return new Message(owner, MessageDirect.send, ImService.user(owner), new ImageContent(image), group, peer);
    }
}
