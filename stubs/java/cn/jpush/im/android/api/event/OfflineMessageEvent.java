// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

import java.util.List;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.event.OfflineMessageEvent):
 * the messages of one conversation received while the user was logged out, delivered after login.
 */
public class OfflineMessageEvent {

    private final List<Message> messages;

    public OfflineMessageEvent(List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getOfflineMessageList() {
        return messages;
    }
}
