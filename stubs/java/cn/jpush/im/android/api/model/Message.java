// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.model.Message), which no
 * registry serves. One user's copy of a message: the sender's copy (direct send) stays in the
 * sender's conversation, and each recipient gets a copy (direct receive) in theirs, sharing the
 * id, content and create time.
 */
public class Message {

    long id;
    /**
     * The user whose conversation holds this copy.
     */
    final String owner;
    private final MessageDirect direct;
    private final UserInfo fromUser;
    private final MessageContent content;
    /**
     * The group of a group message, else null.
     */
    final GroupInfo group;
    /**
     * In a single chat, the other user as seen from owner, else null.
     */
    final UserInfo peer;
    long createTime;
    boolean sent;
    transient BasicCallback sendCompleteCallback;

    Message(String owner, MessageDirect direct, UserInfo fromUser, MessageContent content, GroupInfo group, UserInfo peer) {
        this.owner = owner;
        this.direct = direct;
        this.fromUser = fromUser;
        this.content = content;
        this.group = group;
        this.peer = peer;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * The copy of this sent message that recipient receives.
     */
    Message copyFor(String recipient) {
        Message copy = new Message(recipient, MessageDirect.receive, fromUser, content, group, group == null ? fromUser : null);
        copy.id = id;
        copy.createTime = createTime;
        copy.sent = true;
        return copy;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    /**
     * Milliseconds since the epoch; set to the sending time when the message is sent.
     */
    public long getCreateTime() {
        return createTime;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    /**
     * The GroupInfo of a group message, or the other user's UserInfo in a single chat.
     */
    public Object getTargetInfo() {
        return group != null ? group : peer;
    }

    /**
     * Called on the main thread once JMessageClient.sendMessage has a result.
     */
    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.sendCompleteCallback = callback;
    }
}
