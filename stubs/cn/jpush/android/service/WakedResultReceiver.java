// Stand-in for the JPush SDK's WakedResultReceiver: a small working replacement, not the library.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

/** Turns a JPushInterface.ACTION_WAKED broadcast into onWake(EXTRA_WAKE_TYPE). */
public class WakedResultReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        onWake(intent.getIntExtra(JPushInterface.EXTRA_WAKE_TYPE, 0));
    }

    public void onWake(int type) {
        Logger.i("WakedResultReceiver", "woken, type " + type);
    }
}
