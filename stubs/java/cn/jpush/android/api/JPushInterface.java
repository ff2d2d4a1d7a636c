// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry
 * serves and whose push server cannot be had. The alias is kept by PushServer, the in-process
 * push server; each alias operation is answered through the app's registered
 * JPushMessageReceiver.onAliasOperatorResult on the main thread.
 */
public class JPushInterface {

    /**
     * Error code of an alias operation with an empty alias.
     */
    private static final int ERROR_INVALID_ALIAS = 1;

    /**
     * There is no connection to open in process.
     */
    public static void init(Context context) {
    }

    /**
     * Binds this device to the alias. An empty alias is refused with ERROR_INVALID_ALIAS and the
     * previous alias stays.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        if (alias == null || alias.trim().length() == 0) {
            PushServer.answerAlias(context, ERROR_INVALID_ALIAS, PushServer.currentAlias());
            return;
        }
        PushServer.bindAlias(context, alias);
        PushServer.answerAlias(context, 0, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        PushServer.bindAlias(context, null);
        PushServer.answerAlias(context, 0, null);
    }
}
