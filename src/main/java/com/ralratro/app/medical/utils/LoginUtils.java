package com.ralratro.app.medical.utils;

import cn.jpush.android.api.JPushInterface;

import com.ralratro.app.common.App;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.medical.keys.Constants;

public final class LoginUtils {

    /**
     * Clears the stored login state and tokens, the push alias and the IM session.
     */
    public static void logout() {
        SpUtils.getInstance().putLoginStatus(false);
        SpUtils.getInstance().putString("token_type", "");
        SpUtils.getInstance().putString("access_token", "");
        JPushInterface.deleteAlias(App.getInstance(), Constants.JPUSH_SEQUENCE);
        SpUtils.getInstance().putString("SELFIMACCOUNT", "");
        JMessageUtils.logout();
    }
}
