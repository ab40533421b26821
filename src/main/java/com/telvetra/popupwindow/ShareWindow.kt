/*
 * Presents a bottom-aligned dialog for choosing to share a poster or the app, or to cancel, and
 * reports each choice to the optional OnItemClickListener. onCreate sets the content view, sizes
 * the window to the screen, and wires the buttons. setDefaultShareText looks up a view from that
 * content view, so it depends on onCreate having run.
 */
package com.telvetra.popupwindow

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.telvetra.autosize.utils.ScreenUtils
import com.telvetra.base.R

/**
 * 分享方式选择
 */
class ShareWindow(context: Context, var onItemClickListener: OnItemClickListener?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_window_share_type)

        val window = window

        val layoutParams = window!!.attributes

        // Index 0 of the returned array is used as the width and index 1 as the height.
        val screenSizes = ScreenUtils.getScreenSize(context)

        layoutParams.width = screenSizes[0]
        layoutParams.height = screenSizes[1]

        layoutParams.gravity = Gravity.BOTTOM

        // Outside taps do not close the dialog, so only the buttons and back can close it.
        setCanceledOnTouchOutside(false)

        window.setBackgroundDrawableResource(android.R.color.transparent)

        // Cancel only notifies the listener and leaves dismissing to it, unlike the two share
        // buttons, which dismiss the dialog themselves.
        findViewById<View>(R.id.cancel).setOnClickListener {
            onItemClickListener?.onCancelClick()
        }

        findViewById<View>(R.id.sharePoster).setOnClickListener {
            onItemClickListener?.onSharePosterClick()

            dismiss()
        }

        findViewById<View>(R.id.shareApp).setOnClickListener {
            onItemClickListener?.onShareAppClick()

            dismiss()
        }
    }

    fun setDefaultShareText(text:String?){
        // A null or empty value keeps the label from the layout.
        if (!text.isNullOrEmpty()){
            findViewById<TextView>(R.id.shareApp) .text = text
        }
    }

    /**
     * Back reports a cancel before the default handling closes the dialog.
     */
    override fun onBackPressed() {
        onItemClickListener?.onCancelClick()

        super.onBackPressed()
    }

    interface OnItemClickListener{
        fun onSharePosterClick()
        fun onShareAppClick()
        fun onCancelClick()
    }
}
