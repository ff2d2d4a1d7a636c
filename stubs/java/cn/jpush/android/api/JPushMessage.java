// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves.
package cn.jpush.android.api;

/**
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushMessage): the result of an alias
 * operation, handed to JPushMessageReceiver.onAliasOperatorResult.
 */
public class JPushMessage {

    private final int errorCode;
    private final String alias;

    public JPushMessage(int errorCode, String alias) {
        this.errorCode = errorCode;
        this.alias = alias;
    }

    /**
     * 0 when the operation succeeded.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The alias in effect after the operation (null after deleteAlias).
     */
    public String getAlias() {
        return alias;
    }
}
