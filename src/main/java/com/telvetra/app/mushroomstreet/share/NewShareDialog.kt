/*
 * Shows a share dialog whose three buttons pass a ShareDialog type code to onShareClick, alongside
 * a ShareWindow created on the first show(onResult) call and reused after that. The window's
 * poster and app items report 2 and 3 to onResult, and its cancel item closes this dialog, whose
 * dismiss listener closes the window too.
 */
package com.telvetra.app.mushroomstreet.share

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.telvetra.app.mushroomstreet.R
import com.telvetra.popupwindow.ShareWindow

class NewShareDialog(context: Context,val onShareClick: (type: Int) -> Unit) : Dialog(context) {

	private var shareWindow:ShareWindow? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.layout_new_share)

		findViewById<LinearLayout>(R.id.mWXBtn).setOnClickListener {
			dismiss()
			onShareClick(ShareDialog.TYPE_WX)
		}
		findViewById<LinearLayout>(R.id.mPYQBtn).setOnClickListener {
			dismiss()
			onShareClick(ShareDialog.TYPE_PYQ)
		}
		// Unlike the other two buttons, QQ runs the callback before dismissing.
		findViewById<LinearLayout>(R.id.mQQBtn).setOnClickListener {
			onShareClick(ShareDialog.TYPE_QQ)
			dismiss()
		}

		setOnDismissListener {
			shareWindow?.dismiss()
		}

	}
	fun show(onResult:(Int) -> Unit){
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
	}
}
