/*
 * Shows a full-screen confirmation popup with a message and ok/cancel buttons, and reports the
 * chosen button to the onItemClick lambda passed at construction. The init block inflates the
 * layout, wires both buttons, and sets focus, size and background, so the popup is ready to show
 * once constructed. Both setMessageText overloads return the popup itself, so a caller can set the
 * text and then show it in one chain.
 */
package com.telvetra.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.telvetra.base.R
import com.telvetra.constant.Type

/**
 * des：请求提醒PopupWindow
 */
class RequestPopupWindow(val context: Context, private val onItemClick: (Int) -> Unit) : PopupWindow(context) {
    /**
     * Assigned in init from the inflated layout, so both setMessageText overloads can use it on
     * any constructed instance.
     */
    private lateinit var mMessageTextView: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_request_restart, null, false)
        contentView.findViewById<View>(R.id.ok).setOnClickListener {
            // The ok button reports TYPE_OK and the cancel button TYPE_CANCEL, and the popup dismisses
            // itself after either callback.
            onItemClick(Type.TYPE_OK)

            dismiss()
        }
        contentView.findViewById<View>(R.id.cancel).setOnClickListener {
            onItemClick(Type.TYPE_CANCEL)

            dismiss()
        }

        mMessageTextView = contentView.findViewById(R.id.message)

        // Focusable lets the popup receive key input such as back, and outside-touchable lets taps
        // outside its window dismiss it; neither of those dismissals calls onItemClick.
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true

        setContentView(contentView)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_0B000000)))

        fitSystemWindow()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {


        // Dismissing first means a repeated show call re-shows the popup instead of acting on one
        // that is already visible; the message text is kept.
        if (isShowing) {
            dismiss()
        }
        super.showAtLocation(parent, gravity, x, y)
    }

    fun setMessageText(message: String): RequestPopupWindow {
        mMessageTextView.text = message
        return this
    }

    fun setMessageText(@StringRes message: Int): RequestPopupWindow {
        mMessageTextView.setText(message)
        return this
    }

    /**
     * From Lollipop up, sets PopupWindow's private mLayoutInScreen field to true by reflection so
     * the window is laid out relative to the whole screen. If the field is missing or
     * inaccessible, only the stack trace is printed and the popup keeps its default layout.
     */
    private fun fitSystemWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val mLayoutInScreenFiled = PopupWindow::class.java.getDeclaredField("mLayoutInScreen")
                mLayoutInScreenFiled.isAccessible = true
                mLayoutInScreenFiled.set(this, true)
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
