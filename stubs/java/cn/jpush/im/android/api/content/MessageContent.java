// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.content.MessageContent).
 */
public abstract class MessageContent {

    public abstract ContentType getContentType();
}
