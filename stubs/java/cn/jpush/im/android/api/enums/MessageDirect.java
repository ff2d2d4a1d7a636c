// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.enums.MessageDirect): whether
 * a message in a user's conversation was sent by that user or received.
 */
public enum MessageDirect {
    send,
    receive
}
