/*
 * Finds the Activity behind a view, and reports a fixed debug flag.
 */
package com.telvetra.utils

import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.view.View

class AppUtils {
    companion object {
        @JvmStatic
        fun getActivityFromView(view: View?): Activity? {
            view ?: return null
            var context = view.context
            var parent = view.parent
            // 从Application上下文沿父视图向上查找
            while (context is Application) {
                if (parent !is View) {
                    return null
                }
                context = parent.context
                parent = (parent as View).parent
            }
            // Unwraps each ContextWrapper through baseContext until an Activity appears. Otherwise
            // it returns null.
            while (context is ContextWrapper) {
                if (context is Activity) return context
                context = context.baseContext
            }
            return null
        }

        // 是否是开发模式
        @JvmStatic
        fun isDebug(): Boolean = false
    }
}
