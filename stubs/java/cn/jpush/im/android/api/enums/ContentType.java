// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.enums;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.enums.ContentType): the kinds
 * of message content the app sends and shows.
 */
public enum ContentType {
    text,
    image
}
