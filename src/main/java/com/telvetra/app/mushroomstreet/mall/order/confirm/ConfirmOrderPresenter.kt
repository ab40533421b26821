/*
 * Drives the order confirmation screen. Once the view finishes init, two requests with the stored
 * token fetch user info for doAfterRequestMoDou and the default address for onAddressSelected.
 * Each payShoppingCar overload posts its params to a payment endpoint and branches on pay_type:
 * "zfb" passes the raw PayResult<String> to the view, while "wxpay" turns the ResultWxPayBean into
 * a PayReq first. Every subscription goes to addSubscription, and errors go to the shared onError
 * handler.
 */
package com.telvetra.app.mushroomstreet.mall.order.confirm

import android.annotation.SuppressLint
import com.telvetra.app.mushroomstreet.home.mine.UserInfoBean
import com.telvetra.app.mushroomstreet.mall.address.AddressBean
import com.telvetra.app.mushroomstreet.mall.order.PayResult
import com.telvetra.app.mushroomstreet.mall.order.ResultWxPayBean
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.OrderPayParam
import com.telvetra.data.json.ShoppingCarPaymentParam
import com.telvetra.data.net.HttpResult
import com.telvetra.utils.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.functions.Consumer

class ConfirmOrderPresenter : RxPresenter<ConfirmOrderContract.IConfirmOrderView>(), ConfirmOrderContract.IConfirmOrderPresenter {

    override fun onViewFinishInit() {
        super.onViewFinishInit()
        // Read once so both requests send the same token value.
        val token = token
        requestModou(token)
        requestDefaultAddress(token)
    }

    /**
     * Asks user/UserAddr for the default address by sending is_default as the string "1"; the
     * emitted bean, possibly null, goes to onAddressSelected.
     */
    private fun requestDefaultAddress(token: String?) {
        val map = HashMap<String, Any?>()
        map["token"] = token
        map["is_default"] = "1"
        // The anonymous ICallbackConvert has an empty body, so it only supplies the response type
        // for postAes.
        val subscribe = postAes(
                "user/UserAddr",
                map,
                object : ICallbackConvert<HttpResult<AddressBean>> {

                }
        )
                .subscribe(Consumer { addressBean -> mView?.onAddressSelected(addressBean) }, onError)
        addSubscription(subscribe)
    }

    /**
     * Fetches user/userInfo; the UserInfoBean feeds doAfterRequestMoDou.
     */
    private fun requestModou(token: String?) {
        val map = HashMap<String, Any?>()
        map["token"] = token
        val subscribe = postAes(
                "user/userInfo",
                map,
                object : ICallbackConvert<HttpResult<UserInfoBean>> {

                }
        )
                .subscribe(Consumer { bean -> mView?.doAfterRequestMoDou(bean) }, onError)
        addSubscription(subscribe)
    }

    /**
     * Cart checkout through payment/carts_pay; the response type depends on pay_type, so each
     * branch builds its own request.
     */
    @SuppressLint("CheckResult")
    override fun payShoppingCar(params: ShoppingCarPaymentParam) {
        // Only "zfb" and "wxpay" are handled; any other value sends no request and calls no view
        // method.
        when (params.pay_type) {
            "zfb" -> {
                val subscribe = postAes(
                        "payment/carts_pay",
                        params,
                        object : ICallbackConvert<HttpResult<PayResult<String>>> {

                        }
                )
                        .subscribe(Consumer { bean ->
                            Logger.d("%s %s", javaClass.name, bean.toString())
                            // The whole PayResult, order id included, goes to the view unchanged.
                            mView?.doAfterRequestAliPay(bean)
                        }, onError)
                addSubscription(subscribe)
            }
            "wxpay" -> {
                val subscribe = postAes(
                        "payment/carts_pay",
                        params,
                        object : ICallbackConvert<HttpResult<PayResult<ResultWxPayBean>>> {

                        }
                )
                        .subscribe(Consumer { paymentWeChatBeanHttpResult ->
                            val result = paymentWeChatBeanHttpResult.result
                            // Each field is copied with ?. so a missing result leaves the PayReq
                            // fields null rather than throwing; the view still receives the
                            // request.
                            val request = PayReq()
                            request.appId = result?.appid
                            request.partnerId = "YOUR_WECHAT_PARTNER_ID"
                            request.prepayId = result?.prepayid
                            // Fixed package value handed to the WeChat SDK for app payment.
                            request.packageValue = "Sign=WXPay"
                            request.nonceStr = result?.noncestr
                            request.timeStamp = result?.timestamp
                            request.sign = result?.sign
                            mView?.doAfterRequestWeChatPay(paymentWeChatBeanHttpResult?.order_id, request)

                        }, onError)
                addSubscription(subscribe)
            }
        }
    }


    /**
     * Same flow as the cart overload but for OrderPayParam, posting to payment/payForGood.
     */
    @SuppressLint("CheckResult")
    override fun payShoppingCar(params: OrderPayParam) {
        when (params.pay_type) {
            "zfb" -> {
                val subscribe = postAes(
                        "payment/payForGood",
                        params,
                        object : ICallbackConvert<HttpResult<PayResult<String>>> {

                        }
                )
                        .subscribe(Consumer { bean ->
                            Logger.d("%s %s", javaClass.name, bean.toString())
                            mView?.doAfterRequestAliPay(bean)
                        }, onError)
                addSubscription(subscribe)
            }
            "wxpay" -> {
                val subscribe = postAes(
                        "payment/payForGood",
                        params,
                        object : ICallbackConvert<HttpResult<PayResult<ResultWxPayBean>>> {

                        }
                )
                        .subscribe(Consumer { bean ->
                            Logger.d("%s %s", javaClass.name, bean.toString())
                            // Built exactly as in the cart branch, after logging the whole reply.
                            val result = bean.result
                            val request = PayReq()
                            request.appId = result?.appid
                            request.partnerId = "YOUR_WECHAT_PARTNER_ID"
                            request.prepayId = result?.prepayid
                            request.packageValue = "Sign=WXPay"
                            request.nonceStr = result?.noncestr
                            request.timeStamp = result?.timestamp
                            request.sign = result?.sign
                            mView?.doAfterRequestWeChatPay(bean?.order_id, request)

                        }, onError)
                addSubscription(subscribe)
            }
        }
    }

    override fun onPayFinish() {

    }
}
