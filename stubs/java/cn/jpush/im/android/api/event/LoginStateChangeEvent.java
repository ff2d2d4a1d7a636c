// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.android.api.event;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.android.api.event.LoginStateChangeEvent):
 * the logged-in user's session ended on the service's side.
 */
public class LoginStateChangeEvent {

    public enum Reason {
        /**
         * The same account logged in on another device, which ends this session.
         */
        user_logout
    }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
