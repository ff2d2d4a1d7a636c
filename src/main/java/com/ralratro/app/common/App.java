package com.ralratro.app.common;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

/**
 * The application; the utilities take their Context from getInstance().
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Push (alias set by HomeActivity, deleted by LoginUtils) and IM are used app-wide.
        JPushInterface.init(this);
        JMessageClient.init(this);
    }
}
