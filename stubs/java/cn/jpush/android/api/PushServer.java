// Stand-in for the JPush push server (server side of the JPush stand-in), which cannot be had.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Server side of the JPush stand-in (the JPush push server cannot be had): keeps the alias this
 * device (the app's context) bound through JPushInterface and sends notifications to an alias. Deliveries reach the
 * JPushMessageReceiver that the app's manifest registers for the action
 * {@link #ACTION_RECEIVE_MESSAGE}, on the main thread, as the system would deliver a broadcast.
 */
public final class PushServer {

    /**
     * The receiver intent-filter action the stand-in looks up the app's receiver by.
     */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static final String TAG = "PushServer";
    private static volatile String alias;
    private static volatile Context device;

    private PushServer() {
    }

    /**
     * Sends a notification to the device bound to alias. It reaches the app's receiver
     * (onNotifyMessageArrived) only when alias equals the alias currently set; otherwise nothing
     * is delivered.
     */
    public static void sendNotification(String alias, String title, String content, String extrasJson) {
        if (alias == null || !alias.equals(PushServer.alias)) {
            Log.i(TAG, "no device with alias " + alias + ", notification dropped");
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.KIND_NOTIFICATION_ARRIVED);
        intent.putExtra(JPushMessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(JPushMessageReceiver.EXTRA_CONTENT, content);
        intent.putExtra(JPushMessageReceiver.EXTRA_EXTRAS, extrasJson);
        deliver(device, intent);
    }

    /**
     * The alias set by JPushInterface.setAlias, or null when none is set.
     */
    public static String currentAlias() {
        return alias;
    }

    public static void reset() {
        alias = null;
    }

    static void bindAlias(Context ctx, String newAlias) {
        device = ctx.getApplicationContext();
        alias = newAlias;
    }

    static void answerAlias(Context ctx, int errorCode, String aliasNow) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.KIND_ALIAS_RESULT);
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, aliasNow);
        deliver(ctx, intent);
    }

    /**
     * Hands the intent to every JPushMessageReceiver subclass the app registers for
     * ACTION_RECEIVE_MESSAGE, on the main thread.
     */
    private static void deliver(Context ctx, final Intent intent) {
        Context app = ctx.getApplicationContext();
        final Context context = app != null ? app : ctx;
        intent.setPackage(context.getPackageName());
        final List<JPushMessageReceiver> receivers = findReceivers(context, intent);
        if (receivers.isEmpty()) {
            Log.w(TAG, "the manifest registers no JPushMessageReceiver for " + ACTION_RECEIVE_MESSAGE);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JPushMessageReceiver receiver : receivers) {
                    receiver.onReceive(context, intent);
                }
            }
        });
    }

    private static List<JPushMessageReceiver> findReceivers(Context context, Intent intent) {
        List<String> names = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolved = pm.queryBroadcastReceivers(intent, 0);
        if (resolved != null) {
            for (ResolveInfo info : resolved) {
                if (info.activityInfo != null && !names.contains(info.activityInfo.name)) {
                    names.add(info.activityInfo.name);
                }
            }
        }
        List<JPushMessageReceiver> receivers = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name, true, context.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(cls)) {
                    receivers.add((JPushMessageReceiver) cls.newInstance());
                }
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot create receiver " + name, e);
            }
        }
        return receivers;
    }
}
