/*
 * Persists a first-run flag (defaulting to true) and the last seen version code in the "first_run"
 * preferences, exposing one shared instance built on the application context.
 */
package com.telvetra.app.mushroomstreet.flash

import android.content.Context
import com.telvetra.base.BaseApplication
import com.telvetra.data.local.sp.BaseSharedPreferencesCache
import com.telvetra.utils.softReference

class FirstRunCache internal constructor(context: Context?) : BaseSharedPreferencesCache(context, "first_run") {

    var isFirstRun by booleanCache(true)
    var lastVersion by intCache()

    companion object {

        @JvmStatic
        val instance by softReference { FirstRunCache(BaseApplication.getBaseApplication()) }
    }

}
