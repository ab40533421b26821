/*
 * Confirmation dialog for leaving payment. It is built non-cancelable, so back presses or outside
 * taps do not close it, and only its two buttons dismiss it.
 */
package com.telvetra.app.mushroomstreet.mall.order.pay

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import com.telvetra.app.mushroomstreet.R
import kotlinx.android.synthetic.main.dialog_pay_order_back.*

class PayOrderBackDialog(context: Context, val onGiveUp: () -> Unit) : Dialog(context, false, DialogInterface.OnCancelListener {

}) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_order_back)

        mContinueBtn.setOnClickListener { dismiss() }
        mCancelBtn.setOnClickListener {
            dismiss()
            // onGiveUp runs after dismiss, so the caller acts once the dialog is closed.
            onGiveUp()
        }
    }
}
