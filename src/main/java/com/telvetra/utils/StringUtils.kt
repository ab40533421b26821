package com.telvetra.utils

import android.support.annotation.StringRes
import com.telvetra.base.BaseApplication
import java.security.SecureRandom

object StringUtils {

    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    /**
     * length random ASCII letters and digits (so also length UTF-8 bytes; used as the AES IV).
     */
    fun getStringRandom(length: Int): String {
        val builder = StringBuilder(length)
        repeat(length) { builder.append(CHARS[random.nextInt(CHARS.length)]) }
        return builder.toString()
    }

    fun getStringByResource(@StringRes resId: Int): String = BaseApplication.getBaseApplication()!!.getString(resId)
}
