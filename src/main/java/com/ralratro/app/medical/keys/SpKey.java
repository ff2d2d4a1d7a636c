/*
 * Defines the string keys under which the user's avatar, nickname, id, phone and chat account are
 * stored, along with the token type and the access token.
 */
package com.ralratro.app.medical.keys;

/**
 * Holds only static string constants. For the token entries the field name differs from the stored
 * text; for example, ACCESSTYPE maps to token_type.
 */
public final class SpKey {

    /**
     * 保存用户头像地址
     */
    public static final String HEADERIMG = "HEADERIMG";

    /**
     * 保存用户昵称
     */
    public static final String USERNAME = "USERNAME";

    /**
     * 保存用户UserId
     */
    public static final String USERID = "USERID";

    /**
     * 保存用户手机号
     */
    public static final String PHONE = "PHONE";

    /**
     * 保存用户极光聊天缓存账号
     */
    public static final String SELFIMACCOUNT = "SELFIMACCOUNT";

    /**
     * 鉴权 access_type
     **/
    public static final String ACCESSTYPE = "token_type";

    /**
     * 鉴权 access_token
     */
    public final static String ACCESSTOKEN = "access_token";
}
