package com.telvetra.utils.toast

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import com.telvetra.base.BaseApplication

/**
 * Short toasts on the application context. The String forms differ in name (msg, text, message)
 * because callers name each of them.
 */
object ToastUtil {

    fun showToast(msg: String) = show(null, msg)

    fun showToast(text: CharSequence) = show(null, text)

    fun showToast(context: Context? = null, message: String) = show(context, message)

    fun showToast(@StringRes resId: Int) = showToast(null, resId)

    fun showToast(context: Context?, @StringRes resId: Int) {
        val appContext = context ?: BaseApplication.getBaseApplication() ?: return
        show(appContext, appContext.getString(resId))
    }

    private fun show(context: Context?, text: CharSequence) {
        val appContext = (context ?: BaseApplication.getBaseApplication())?.applicationContext ?: return
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
    }
}
