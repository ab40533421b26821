/*
 * Declares the payment screen contract: the presenter's pay takes a payment type, and the view
 * shows order details or opens the WeChat or Alipay payment page.
 */
package com.telvetra.app.mushroomstreet.mall.order.pay

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.tencent.mm.opensdk.modelpay.PayReq

interface PayOrderContract {
    interface IPayOrderView : IBaseView {
        fun setOrderInfo(orderNo: String?, realPrice: String?)
        fun requestWXPayPage(req: PayReq)
        fun requestAliPayPage(url: String)
    }

    interface IPayOrderPresenter : IBasePresenter<IPayOrderView> {
        fun pay(payType: Int)
    }
}
