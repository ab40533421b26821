/*
 * Defines the order-detail view/presenter contract. The presenter holds the loaded order and runs
 * the load, cancel, confirm-receipt and address-change actions, and it hands the order to the view
 * through showOrderDetail.
 */
package com.telvetra.app.mushroomstreet.mall.order.detail

import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface OrderDetailContract {
    interface IOrderDetailView : IBaseView {
        fun showOrderDetail(data: OrderItemBean)
        fun finish()
    }

    interface IOrderDetailPresenter : IBasePresenter<IOrderDetailView> {
        val orderItem: OrderItemBean?
        fun loadOrderDetail()
        fun cancelOrder()
        fun confirmReceive()
        fun updateAddress(id: String)
    }
}
