/*
 * Shows the loading layout in a full-screen, focusable popup with a background drawable set and
 * layout extended over the whole screen. show() places it at the center of the given view's window
 * with no offset. The dismiss override only calls the platform method.
 */
package com.telvetra.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.telvetra.base.R

class LoadingPopupWindow(
        context: Context?
) : PopupWindow(context) {
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_normal_loading, null)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // A focusable popup with a background drawable set can be dismissed with the back key.
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000.toInt()))
        fitSystemWindow()
    }

    fun show(view: View) {
        // The view only identifies the window to attach to; because the popup is MATCH_PARENT in
        // both directions, the center gravity and zero offsets make it cover that window.
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    override fun dismiss() {
        super.dismiss()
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
