/*
 * Keeps a single registration ID string in a private preference file and offers write, read and
 * clear operations, each of which opens the file by name on every call.
 */
package com.telvetra.data.local.sp

import android.content.Context
import com.telvetra.base.BaseApplication

class RegistrationIDPreference {

    companion object {

        /**
         * The same text serves as the key here and as the file name below.
         */
        private const val REGISTRATION_ID_VALUE = "registrationID"

        private const val REGISTRATION_ID_NAME = "registrationID"

        fun writeRegistrationID(
            context: Context = BaseApplication.baseApplication!!,
            registrationID: String
        ) {
            val sharedPreferences =
                context.getSharedPreferences(REGISTRATION_ID_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(REGISTRATION_ID_VALUE, registrationID)
            // commit() finishes the disk write before returning.
            editor.commit()
        }

        fun readRegistrationID(context: Context = BaseApplication.baseApplication!!): String {
            val sharedPreferences =
                context.getSharedPreferences(REGISTRATION_ID_NAME, Context.MODE_PRIVATE)
            // Gives "" when no ID has been written or after clear().
            return sharedPreferences.getString(REGISTRATION_ID_VALUE, "")
        }

        fun clear(context: Context = BaseApplication.baseApplication!!) {
            val sharedPreferences =
                context.getSharedPreferences(REGISTRATION_ID_NAME, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.clear()
            // The file holds only this key, so clearing it removes the stored ID.
            editor.commit()
        }

        }
}
