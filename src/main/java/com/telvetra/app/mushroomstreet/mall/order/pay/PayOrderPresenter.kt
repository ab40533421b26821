/*
 * Starts a repayment for an existing order. The order is read from the launching intent, and its
 * number and price are shown once the view is ready. pay posts to payment/repay_goods through
 * postAes. For WeChat, the response fields are copied into a PayReq that is handed to the view.
 * For Alipay, the result string is passed on as it is. Each request's subscription is registered
 * through addSubscription.
 */
package com.telvetra.app.mushroomstreet.mall.order.pay

import com.telvetra.app.mushroomstreet.mall.order.PayResult
import com.telvetra.app.mushroomstreet.mall.order.ResultWxPayBean
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.functions.Consumer

class PayOrderPresenter : RxPresenter<PayOrderContract.IPayOrderView>(),
    PayOrderContract.IPayOrderPresenter {
    /**
     * Read lazily, once, from the same extra key that TransInfoActivity uses; null when the extra
     * is absent, in which case onViewFinishInit shows nothing and pay sends an empty order_id.
     */
    val orderBean: OrderItemBean? by lazy {
        fromIntentParcelable<OrderItemBean>("extra_order_bean")
    }

    override fun onViewFinishInit() {
        orderBean?.let {
            mView?.setOrderInfo(it.order_no, it.real_price)
        }
    }

    override fun pay(payType: Int) {
        val map = HashMap<String, String>()
        map["token"] = token
        map["order_id"] = orderBean?.order_id ?: ""
        // 0 maps to "zfb" and every other value maps to "wxpay", but only 0 and 1 are handled
        // below, so a payType of 2 builds the map and sends nothing.
        map["pay_type"] = when (payType) {
            0 -> "zfb"
            else -> "wxpay"
        }
        when (payType) {
            1 -> {
                // The result is forced non-null in the chain, so a response without result throws
                // there and reaches the error consumer, not requestWXPayPage.
                postAes("payment/repay_goods", map, object : ICallbackConvert<HttpResult<PayResult<ResultWxPayBean>>> {})
                    .map { it.result!! }
                    .map {
                        PayReq().apply {
                            appId = it.appid
                            partnerId = "YOUR_WX_PARTNER_ID"
                            prepayId = it.prepayid
                            // Fixed package value that WeChat app payment expects alongside the
                            // server-signed fields.
                            packageValue = "Sign=WXPay"
                            nonceStr = it.noncestr
                            timeStamp = it.timestamp
                            sign = it.sign
                        }
                    }
                    .subscribe({
                        mView?.requestWXPayPage(it)
                    }, onError?.let { it1 -> Consumer<Throwable> { it1.invoke(it) } }
                    ).also { addSubscription(it) }
            }
            0 -> {
                postAes("payment/repay_goods", map, object : ICallbackConvert<HttpResult<PayResult<String>>> {})
                    .subscribe({
                        // A missing result is passed on as an empty string.
                        mView?.requestAliPayPage(it.result ?: "")
                    }, onError?.let { it1 -> Consumer<Throwable> { it1.invoke(it) } }
                    ).also { addSubscription(it) }
            }
        }
    }

}
