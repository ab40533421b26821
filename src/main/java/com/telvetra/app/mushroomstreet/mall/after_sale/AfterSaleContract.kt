/*
 * Contract between the after-sale screen and its presenter: the presenter fetches reasons and
 * submits a return, then reports back through the view's two callbacks, and the view supplies the
 * order id.
 */
package com.telvetra.app.mushroomstreet.mall.after_sale

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.net.GoodsReBackReason

interface AfterSaleContract {

    interface IAfterSaleView : IBaseView {
        fun getOrderId(): String

        fun doOnRequestReasonBack(data: MutableList<GoodsReBackReason>)
        fun doOnRequestRebackGoods(result: Any?)
    }

    interface IAfterSalePresenter : IBasePresenter<IAfterSaleView> {
        fun requestRebackReasons()
        fun requestRebackGoods(params: Any)
    }

}
