// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush Android SDK (cn.jpush.android.service.JPushMessageReceiver). The push
 * stand-in (cn.jpush.android.api.PushServer) delivers intents of action
 * cn.jpush.android.intent.RECEIVE_MESSAGE to the subclass the manifest registers; onReceive turns
 * them into the callbacks below, which do nothing here and are overridden by the app.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    // Intent extras of the stand-in's deliveries (written by PushServer).
    public static final String EXTRA_KIND = "cn.jpush.android.stub.KIND";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.stub.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.stub.ALIAS";
    public static final String EXTRA_TITLE = "cn.jpush.android.stub.TITLE";
    public static final String EXTRA_CONTENT = "cn.jpush.android.stub.CONTENT";
    public static final String EXTRA_EXTRAS = "cn.jpush.android.stub.EXTRAS";
    public static final String KIND_ALIAS_RESULT = "alias";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_ALIAS_RESULT.equals(kind)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_ALIAS)));
        } else if (KIND_NOTIFICATION_ARRIVED.equals(kind)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationTitle = intent.getStringExtra(EXTRA_TITLE);
            message.notificationContent = intent.getStringExtra(EXTRA_CONTENT);
            message.notificationExtras = intent.getStringExtra(EXTRA_EXTRAS);
            onNotifyMessageArrived(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }
}
