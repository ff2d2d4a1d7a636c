/*
 * Receives push callbacks from the JPush SDK, and most overrides only defer to the base class,
 * with some also logging. Only notification arrival does real work. It reads the notification's
 * JSON extras, and when push_type is 4 it sets the order status of the group named by groupId to 4
 * through JMessageUtils. Unparsable extras, a missing push_type or any type other than 4 end with
 * no further action.
 */
package com.ralratro.app.medical.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.medical.utils.JMessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        LogUtils.e("别名设置结果：" + jPushMessage.getErrorCode() + "   " + jPushMessage.getAlias());
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent){
        super.onMultiActionClicked(context, intent);
        LogUtils.d("dev==点击了通知");
    }
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        String extras = notificationMessage.notificationExtras;
        LogUtils.e("extras : " + extras);
        // Both values start at 0, so a parse failure leaves type 0 and the method returns before
        // the switch.
        int type = 0;
        int groupId = 0;
        try {
            JSONObject object = new JSONObject(extras);
            // optInt yields 0 when the key is absent or cannot be read as a number, which matches
            // the no-op type 0.
            type = object.optInt("push_type");
            groupId = object.optInt("groupId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 0)
            return;
        // Only type 4 is handled. For example, extras {"push_type":4,"groupId":12} call
        // updateGroupOrderStatus(12, 4), and other non-zero types pass through without effect.
        switch (type) {
            case 4:
                JMessageUtils.updateGroupOrderStatus(groupId,4);
                break;

        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
    }
}
