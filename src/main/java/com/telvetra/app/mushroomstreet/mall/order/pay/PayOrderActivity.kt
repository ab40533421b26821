package com.telvetra.app.mushroomstreet.mall.order.pay

import android.app.Activity
import android.content.Intent

import com.alipay.sdk.app.PayTask
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.ZfbPayResult
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.BaseActivity
import com.telvetra.base.BaseApplication
import com.telvetra.utils.toast.ToastUtil
import com.telvetra.wxapi.WXPayResultEvent
import com.tencent.mm.opensdk.modelpay.PayReq

import kotlinx.android.synthetic.main.activity_pay_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付未付款的订单：支付宝(0) / 微信(1)
 */
class PayOrderActivity : BaseActivity<PayOrderContract.IPayOrderView, PayOrderContract.IPayOrderPresenter>(),
    PayOrderContract.IPayOrderView {

    companion object {
        // Read by PayOrderPresenter under the same key.
        private const val EXTRA_ORDER_BEAN = "extra_order_bean"
        private const val REQUEST_CODE = 10

        fun startForResult(activity: Activity, order: OrderItemBean) {
            activity.startActivityForResult(
                Intent(activity, PayOrderActivity::class.java).putExtra(EXTRA_ORDER_BEAN, order),
                REQUEST_CODE
            )
        }

        /**
         * onSuccess runs only when this screen finished with a confirmed payment.
         */
        fun onResult(requestCode: Int, resultCode: Int, onSuccess: () -> Unit) {
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) onSuccess()
        }
    }

    private var backDialog: PayOrderBackDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_pay_order

    override fun createPresenter(): PayOrderPresenter = PayOrderPresenter()

    override fun userBaseAppBar(): Boolean = true

    override fun initView() {
        setBaseTitleText("订单支付")
        EventBus.getDefault().register(this)
        mPayBtn.setOnClickListener {
            mPresenter?.pay(if (mCheckWx.isChecked) 1 else 0)
        }
    }

    override fun setOrderInfo(orderNo: String?, realPrice: String?) {
        mOrderNumber.text = getString(R.string.order_detail_order_no, orderNo)
        mRealPrize.text = getString(R.string.rmb_prefix, realPrice)
    }

    override fun requestWXPayPage(req: PayReq) {
        // The outcome arrives as WXPayResultEvent from WXPayEntryActivity.
        BaseApplication.getBaseApplication()?.wxapi?.sendReq(req)
    }

    override fun requestAliPayPage(url: String) {
        // payV2 blocks until the Alipay SDK returns, so it runs off the main thread.
        Thread {
            val result = PayTask(this).payV2(url, true)
            runOnUiThread {
                if (!isFinishing) {
                    ZfbPayResult(HashMap(result ?: emptyMap())).checkSuccess({ onPaid() }, { onUnpaid() })
                }
            }
        }.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayResult(event: WXPayResultEvent) {
        if (event.isSuccess) onPaid() else onUnpaid()
    }

    private fun onPaid() {
        ToastUtil.showToast(msg = "支付成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onUnpaid() {
        ToastUtil.showToast(msg = "支付未完成")
    }

    // Leaving asks first; giving up closes the screen without a result.
    override fun onBackPressed() {
        if (backDialog == null) backDialog = PayOrderBackDialog(this) { finish() }
        backDialog?.show()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
