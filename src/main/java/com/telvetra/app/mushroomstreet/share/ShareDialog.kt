/*
 * Shows a share dialog from dialog_share_window whose three buttons pass TYPE_WX, TYPE_PYQ or
 * TYPE_QQ to onShareClick, alongside a ShareWindow built on the first show call and reused after
 * that. The window's poster and app items report 2 and 3 to onResult, and dismissing this dialog
 * also dismisses the window.
 */
package com.telvetra.app.mushroomstreet.share

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.telvetra.app.mushroomstreet.R
import com.telvetra.popupwindow.ShareWindow

class ShareDialog(context: Context, var onShareClick: (type: Int) -> Unit) : Dialog(context) {

	/**
	 * These type codes are also used by NewShareDialog and WeShareUtils, which branch on them.
	 */
	companion object {
		const val TYPE_WX = 0
		const val TYPE_PYQ = 1
		const val TYPE_QQ = 2
	}

	private var shareWindow:ShareWindow? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_share_window)

		findViewById<LinearLayout>(R.id.mWXBtn).setOnClickListener {
			dismiss()
			onShareClick(TYPE_WX)
		}
		findViewById<LinearLayout>(R.id.mPYQBtn).setOnClickListener {
			dismiss()
			onShareClick(TYPE_PYQ)
		}
		findViewById<LinearLayout>(R.id.mQQBtn).setOnClickListener {
			onShareClick(TYPE_QQ)
			dismiss()
		}

		setOnDismissListener {
			shareWindow?.dismiss()
		}

	}

	/**
	 * Kotlin prefers the overload without defaulted parameters, so show(onResult) resolves here
	 * and forwards an empty text.
	 */
	fun show(onResult:(Int) -> Unit){
		this.show(onResult, "")
	}
	fun show(onResult:(Int) -> Unit,text:String = ""){

		this.show()
		if (shareWindow == null){
			shareWindow = ShareWindow(context,object :ShareWindow.OnItemClickListener{
				override fun onCancelClick() {
					dismiss()
				}

				override fun onSharePosterClick() {
					onResult(2)
				}

				override fun onShareAppClick() {
					onResult(3)
				}
			})
		}
		shareWindow?.show()
		// The text is set on every call, after the window is shown, so a reused window gets the
		// latest text.
		shareWindow?.setDefaultShareText(text)
	}

}
