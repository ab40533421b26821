/*
 * Saves, reads and clears an account and password pair in a private preference file. Every method
 * defaults to the application context held by BaseApplication, and the !! throws if that context
 * is not set. Writes of the full pair and clearing commit synchronously, while the password-only
 * write uses apply().
 */
package com.telvetra.data.local.sp

import android.content.Context
import com.telvetra.base.BaseApplication
import com.telvetra.data.json.LoginParams

class LoginSharedPreference {

    companion object {
        private const val NAME = "postAes"
        private const val ACCOUNT = "account"
        private const val PASSWORD = "password"

        fun writeLoginParams(
            account: String?,
            password: String?,
            context: Context = BaseApplication.baseApplication!!
        ) {
            val sharedPreferences =
                context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(ACCOUNT, account)
            editor.putString(PASSWORD, password)
            // Null arguments are passed straight to putString.
            editor.commit()
        }

        fun readLoginParams(context: Context = BaseApplication.baseApplication!!): LoginParams {
            val sharedPreferences =
                context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
            val account = sharedPreferences.getString(ACCOUNT, "")
            // A missing key reads as "".
            val password = sharedPreferences.getString(PASSWORD, "")
            return LoginParams(account, password)
        }

        fun writePassword(context: Context = BaseApplication.baseApplication!!, password: String) {
            val sharedPreferences =
                context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(PASSWORD, password)
            // apply() changes memory right away but writes to disk in the background, unlike the
            // commit() calls in the other methods.
            editor.apply()
        }

        fun clear(context: Context = BaseApplication.baseApplication!!) {
            val sharedPreferences =
                context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.clear()
            // Clearing empties the whole file, not only these two keys.
            editor.commit()
        }
    }
}
