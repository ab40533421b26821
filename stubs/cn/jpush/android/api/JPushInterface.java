// Stand-in for the JPush SDK's JPushInterface: a small working replacement, not the library.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helper.Logger;

/**
 * There is no push server behind this stand-in: init() connects nowhere. Pushes reach the app as
 * broadcasts to its JPushMessageReceiver subclass (and WakedResultReceiver subclass), with these
 * actions and extras:
 * <pre>
 * ACTION_REGISTRATION_ID        EXTRA_REGISTRATION_ID              -> onRegister
 * ACTION_MESSAGE_RECEIVED       EXTRA_MESSAGE, EXTRA_EXTRA         -> onMessage
 * ACTION_NOTIFICATION_RECEIVED  EXTRA_NOTIFICATION_ID, EXTRA_TITLE,
 *                               EXTRA_ALERT, EXTRA_EXTRA           -> getNotification (posted), onNotifyMessageArrived
 * ACTION_NOTIFICATION_OPENED    (same extras; sent by a tap)       -> onNotifyMessageOpened
 * ACTION_NOTIFICATION_DISMISSED (same extras; sent by a swipe)     -> onNotifyMessageDismiss
 * ACTION_WAKED                  EXTRA_WAKE_TYPE (int)              -> WakedResultReceiver.onWake
 * </pre>
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    public static final String ACTION_WAKED = "cn.jpush.android.intent.WAKED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_WAKE_TYPE = "cn.jpush.android.WAKE_TYPE";

    static boolean debugMode;

    /** Debug mode lets Logger.i write to the log. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void init(Context context) {
        Logger.i("JPushInterface", "push stand-in: no push service, only broadcasts to the receivers arrive");
    }
}
