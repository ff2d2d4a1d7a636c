// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.options;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.options.MessageSendingOptions).
 */
public class MessageSendingOptions {

    private boolean retainOffline = true;

    /**
     * Whether recipients who are logged out get the message when they log in (true by default);
     * when false they never get it.
     */
    public void setRetainOffline(boolean retainOffline) {
        this.retainOffline = retainOffline;
    }

    public boolean isRetainOffline() {
        return retainOffline;
    }
}
