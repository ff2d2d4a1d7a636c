/*
 * Holds app-wide constants: a push sequence number, a fixed parent key string and the preference
 * key for the version-check date.
 */
package com.ralratro.app.medical.keys;

/**
 * @Description:常量类
 */
public class Constants {
    public static final int JPUSH_SEQUENCE = 0x00000100;
    // 家长表父key
    public static final String PARENT_KEY = "f36de36f774728bf8882edce";
    // 版本升级检测日期key
    public static final String KEY_VERSION_CHECK_DATE = "version_check_date";
}
