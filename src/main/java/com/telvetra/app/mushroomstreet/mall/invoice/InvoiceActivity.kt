/*
 * Collects an invoice title and a taxpayer identification number and returns them to the caller as
 * an InvoiceParam. A caller opens it with startForResult and passes its own onActivityResult
 * arguments to onResult. onResult calls back only for request code 1 with result code 2. On save,
 * both fields must be non-empty, the title checked first, before the result is set and the screen
 * finishes.
 */
package com.telvetra.app.mushroomstreet.mall.invoice

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseActivity
import com.telvetra.data.json.InvoiceParam
import com.telvetra.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_invoice.*

class InvoiceActivity: BaseActivity<InvoiceConract.IInvoiceView, InvoiceConract.IInvoicePresenter>(), InvoiceConract.IInvoiceView {

    companion object {

        /**
         * Extra key under which the InvoiceParam travels back to the caller.
         */
        private val DATA = "invoice_activity_activity"

        fun startForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, InvoiceActivity::class.java), 1)
        }

        fun onResult(requestCode: Int, resultCode: Int, data: Intent?, onRes: (InvoiceParam) -> Unit) {
            // These codes must match startForResult and the setResult(2) in save; leaving through
            // back sets no result, so no callback fires.
            if (requestCode == 1 && resultCode == 2 && data != null) {
                // The cast relies on save having put an InvoiceParam under DATA.
                onRes(data.getParcelableExtra<Parcelable>(DATA) as InvoiceParam)
            }
        }
    }

    override fun createPresenter(): InvoicePresenterImpl = InvoicePresenterImpl()

    override fun initView() {
        back.setOnClickListener { onBackPressed() }
        save.setOnClickListener {
            val invoiceStr = invoice.text.toString()
            if (TextUtils.isEmpty(invoiceStr)) {
                ToastUtil.showToast(msg = "请您填写发票抬头")
                return@setOnClickListener
            }

            val taxpayerIdentificationNumberStr = taxpayerIdentificationNumber.text.toString()
            if (TextUtils.isEmpty(taxpayerIdentificationNumberStr)) {
                ToastUtil.showToast(msg = "请您填写纳税人识别号")
                return@setOnClickListener
            }

            // The intent that launched this screen is reused as the result intent.
            intent.putExtra(DATA, InvoiceParam(invoiceStr, taxpayerIdentificationNumberStr))
            setResult(2, intent)
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_invoice
}
