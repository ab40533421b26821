/*
 * Receives broadcasts and forwards only those whose action equals ActivityCode.ACTION_LOGOUT to
 * the listener, which may be null or swapped at any time.
 */
package com.telvetra.broad_cast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.telvetra.constant.ActivityCode

class LogoutBroadCastReceiver(var listener: OnLogoutListener?) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (ActivityCode.ACTION_LOGOUT == intent?.action) {
            listener?.onLogout(context, intent)
        }
    }
}
