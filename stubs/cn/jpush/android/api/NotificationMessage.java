// Stand-in for the JPush SDK's NotificationMessage: a small working replacement, not the library.
package cn.jpush.android.api;

/** One notification push, as read from the broadcast's extras (see JPushInterface). */
public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
