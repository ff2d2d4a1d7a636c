package com.ralratro.app.medical.utils;

import cn.jpush.android.api.JPushInterface;

import com.ralratro.app.common.App;
import com.ralratro.app.common.utils.SpUtils;

public final class LoginUtils {

    /**
     * Clears the stored login state and tokens, the push alias and the IM session. The 256 is the
     * sequence number for the alias call.
     */
    public static void logout() {
        SpUtils.getInstance().putLoginStatus(false);
        SpUtils.getInstance().putString("token_type", "");
        SpUtils.getInstance().putString("access_token", "");
        JPushInterface.deleteAlias(App.getInstance(), 256);
        SpUtils.getInstance().putString("SELFIMACCOUNT", "");
        JMessageUtils.logout();
    }
}
