/*
 * A PopupWindow subclass that adds nothing to the platform class.
 */
package com.telvetra.popupwindow

import android.content.Context
import android.widget.PopupWindow

class AlertPopupWindow(
        context: Context?
) : PopupWindow(context)
