/*
 * Remembers one share path string in a private preference file and reads it back, with "" when
 * none has been stored.
 */
package com.telvetra.data.local.sp

import android.content.Context
import android.text.TextUtils
import com.telvetra.base.BaseApplication

class QShareImagePath {

    companion object {
        fun saveQqShare(path: String, context: Context = BaseApplication.baseApplication!!) {
            // An empty path is ignored, so the previously saved path stays.
            if (TextUtils.isEmpty(path)) return
            val sp = context.getSharedPreferences("Q_Share", Context.MODE_PRIVATE)
            val editor = sp.edit()

            editor.putString("abc", path)

            editor.commit()
        }

        fun getQSaveQqShare(context: Context = BaseApplication.baseApplication!!): String {
            val sp = context.getSharedPreferences("Q_Share", Context.MODE_PRIVATE)
            // The default is "" and non-null, so the assertion holds when nothing has been saved.
            return sp.getString("abc", "")!!
        }
    }
}
