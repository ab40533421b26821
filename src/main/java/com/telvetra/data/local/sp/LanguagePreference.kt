/*
 * Stores and reads a single language-mode string in its own private preference file, falling back
 * to the Chinese constant when nothing has been saved.
 */
package com.telvetra.data.local.sp

import android.content.Context
import com.telvetra.base.BaseApplication
import com.telvetra.constant.LanguageConstant

class LanguagePreference {
    companion object {

        private const val LANGUAGE = "language"

        private const val LANGUAGE_MODE = "language_mode"

        /**
         * commit() writes to disk synchronously before this method returns.
         */
        fun putLanguageMode(context: Context = BaseApplication.baseApplication!!, languageMode: String) {
            val sharedPreferences =
                context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(LANGUAGE_MODE, languageMode)
            editor.commit()
        }

        fun readLanguageMode(context: Context = BaseApplication.baseApplication!!): String {
            val sharedPreferences =
                context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE)
            // The default is non-null, so the assertion holds whenever the stored value is
            // missing.
            return sharedPreferences.getString(LANGUAGE_MODE, LanguageConstant.CHINESE)!!
        }
    }
}
