/*
 * Holds the app's custom push-message permission string as a constant.
 */
package com.ralratro.app.medical;

/**
 * @Description: Manifest confige
 */
public final class Manifest {
    public static final class permission{
        /**
         * 极光推送自定义权限
         */
        public static final String JPUSH_MESSAGE = "com.ralratro.app.medical.permission.JPUSH_MESSAGE";
    }
}
