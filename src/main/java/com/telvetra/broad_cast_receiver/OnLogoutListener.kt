/*
 * Callback that LogoutBroadCastReceiver invokes with the logout broadcast's context and intent.
 */
package com.telvetra.broad_cast_receiver

import android.content.Context
import android.content.Intent

/**
 * @see LogoutBroadCastReceiver
 */
interface OnLogoutListener {
    fun onLogout(context: Context?, intent: Intent?)
}
