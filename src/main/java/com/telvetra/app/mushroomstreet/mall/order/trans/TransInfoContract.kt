/*
 * Pairs the trace presenter with its view, which receives the order for the header and then the
 * list of trace steps.
 */
package com.telvetra.app.mushroomstreet.mall.order.trans

import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface TransInfoContract {
    interface ITransInfoPresenter : IBasePresenter<ITransInfoView>
    interface ITransInfoView : IBaseView {
        fun showGoodsInfo(orderBean: OrderItemBean)
        fun setTransData(list: List<TransInfoBean.TracesBean>)

    }
}
