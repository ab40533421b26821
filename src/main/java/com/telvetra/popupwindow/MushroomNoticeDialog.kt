/*
 * Shows a dialog with the notice layout and an OK button that closes it. In onCreate, the dialog
 * window is given a fixed width of 250 dp, converted to pixels by AutoSizeUtils, and its
 * background drawable is replaced.
 */
package com.telvetra.popupwindow

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.base.R

class MushroomNoticeDialog(
        activity: Activity
) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_mushroom_notice)
        findViewById<View>(R.id.ok).setOnClickListener {
            dismiss()
        }
        val window = window
        // The width change takes effect only when the modified attributes are assigned back to the
        // window, which happens after the content view is set.
        val attributes = window.attributes
        attributes.width = AutoSizeUtils.dp2px(context, 250f)
        window.attributes = attributes
        // Replaces the window's default dialog background with the given color resource.
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
