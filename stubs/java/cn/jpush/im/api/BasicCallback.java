// Stand-in for the JMessage IM Android SDK (cn.jpush.im), which no registry serves.
package cn.jpush.im.api;

/**
 * Stand-in for the JMessage IM Android SDK (cn.jpush.im.api.BasicCallback), which no registry
 * serves. Result of an IM operation, called on the main thread; code 0 means success.
 */
public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
