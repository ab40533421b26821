// Stand-in for the JPush SDK's CustomMessage: a small working replacement, not the library.
package cn.jpush.android.api;

/** One custom (silent) message push, as read from the broadcast's extras (see JPushInterface). */
public class CustomMessage {
    public String message;
    public String extra;
}
