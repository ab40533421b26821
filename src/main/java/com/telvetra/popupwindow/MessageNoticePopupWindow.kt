/*
 * Shows a message and an OK button in a full-screen, focusable popup that OK dismisses. The
 * message and the button label can each be set from a String or a string resource id, and every
 * setter returns this so calls can be chained. The class has no show method of its own, so callers
 * use the inherited PopupWindow show calls.
 */
package com.telvetra.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.telvetra.base.R

class MessageNoticePopupWindow(
        context: Context?
) : PopupWindow(context) {
    /**
     * These are not lateinit; both are assigned in init from the inflated layout before anything
     * can read them.
     */
    private var messageNoticeTextView : TextView
    private var okTextView : TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_message_notice, null)
        messageNoticeTextView = contentView.findViewById(R.id.message_notice)
        okTextView = contentView.findViewById(R.id.ok)

        // OK does nothing but close the popup; no result is passed back to the caller.
        okTextView.setOnClickListener {
            dismiss()
        }

        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isTouchable = true
        // A background drawable is required for the back key to close a focusable popup.
        setBackgroundDrawable(ColorDrawable(0x44cccccc.toInt()))
        fitSystemWindow()
    }

    fun setMessageText(message: String) : MessageNoticePopupWindow {
        messageNoticeTextView.text = message
        return this
    }

    /**
     * setText(Int) resolves the id as a string resource; an id that does not exist throws
     * Resources.NotFoundException.
     */
    fun setMessageText(@StringRes message: Int) : MessageNoticePopupWindow {
        messageNoticeTextView.setText(message)
        return this
    }

    fun setOkText(message: String) : MessageNoticePopupWindow {
        okTextView.text = message
        return this
    }

    fun setOkText(@StringRes message: Int) : MessageNoticePopupWindow {
        okTextView.setText(message)
        return this
    }

    // Lets the popup lay out over the whole screen, status bar included
    private fun fitSystemWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any failure is only logged, and the popup keeps its normal layout bounds.
            try {
                val mLayoutInScreen = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                mLayoutInScreen.isAccessible = true
                mLayoutInScreen.set(this, true)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
