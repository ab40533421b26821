// Stand-in for the JPush SDK's Logger: a small working replacement, not the library.
package cn.jpush.android.helper;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/** i() writes only in debug mode (JPushInterface.setDebugMode); e() always writes. */
public class Logger {
    public static void i(String tag, String msg) {
        if (JPushInterface.isDebugMode()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
