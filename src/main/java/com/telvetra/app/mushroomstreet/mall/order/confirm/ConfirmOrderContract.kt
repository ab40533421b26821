/*
 * Defines the view and presenter pair for confirming an order: the presenter loads user info and
 * the default address, then starts payment, and the view receives each result through a matching
 * callback.
 */
package com.telvetra.app.mushroomstreet.mall.order.confirm

import com.telvetra.app.mushroomstreet.home.mine.UserInfoBean
import com.telvetra.app.mushroomstreet.mall.address.AddressBean
import com.telvetra.app.mushroomstreet.mall.order.PayResult
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.OrderPayParam
import com.telvetra.data.json.ShoppingCarPaymentParam
import com.tencent.mm.opensdk.modelpay.PayReq

interface ConfirmOrderContract {
    interface IConfirmOrderView : IBaseView {
        fun onAddressSelected(addressBean: AddressBean?)
        fun doAfterRequestAliPay(bean: PayResult<String>?)
        fun doAfterRequestMoDou(bean: UserInfoBean?)
        /**
         * Receives the order id alongside a PayReq already filled in from the server reply.
         */
        fun doAfterRequestWeChatPay(orderIdResult: Int?, request: PayReq)
    }

    interface IConfirmOrderPresenter : IBasePresenter<IConfirmOrderView> {
        fun onPayFinish()
        fun payShoppingCar(params: ShoppingCarPaymentParam)
        /**
         * Overload of the cart payment for OrderPayParam, kept under the same name.
         */
        fun payShoppingCar(params: OrderPayParam)
    }
}
