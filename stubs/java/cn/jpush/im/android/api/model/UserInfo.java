// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.model.UserInfo), which no
 * registry serves. An IM account's profile: user name, nickname and string extras (the app keeps
 * the avatar URL under "headerImg").
 */
public class UserInfo {

    /**
     * Which fields JMessageClient.updateMyInfo writes.
     */
    public enum Field {
        /**
         * Nickname and extras together.
         */
        all
    }

    private final String userName;
    private String nickname;
    private Map<String, String> extras = new HashMap<>();

    UserInfo(String userName) {
        this.userName = userName;
    }

    UserInfo(UserInfo other) {
        this.userName = other.userName;
        this.nickname = other.nickname;
        this.extras = new HashMap<>(other.extras);
    }

    /**
     * Takes nickname and extras from other (an edited copy of this profile).
     */
    void assign(UserInfo other) {
        this.nickname = other.nickname;
        this.extras = new HashMap<>(other.extras);
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The extra stored under key, or null.
     */
    public String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Sets one extra; a null value removes it.
     */
    public void setUserExtras(String key, String value) {
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
    }
}
