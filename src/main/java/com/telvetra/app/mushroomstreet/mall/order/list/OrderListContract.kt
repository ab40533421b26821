package com.telvetra.app.mushroomstreet.mall.order.list

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface OrderListContract {

    companion object {
        /**
         * These values are passed unchanged as the type of requestOrderList.
         * OrderListCategoryActivity also maps them to page titles.
         */
        const val TYPE_ALL = "all"//全部
        const val TYPE_NO_PAY = "noPay"//未支付
        const val TYPE_NO_SHIP = "noShip"//未发货
        const val TYPE_NO_RECEIVE = "noRecieve"//未收货
        const val TYPE_REBACK = "reback"//退货
        const val TYPE_NO_COMMENT = "noComment"//未评价
    }

    interface IOrderListAllView : IBaseView

    interface IOrderListCategoryView : IBaseView

    interface IOrderListPresenter<View : IBaseView> : IBasePresenter<View> {
        /**
         * The page number comes from PagerHelper. Exactly one of onResult or onError is expected
         * to end each request.
         */
        fun requestOrderList(
            token: String,
            type: String,
            page: Int,
            onResult: (orders: List<OrderItemBean>) -> Unit,
            onError: () -> Unit
        )

        /**
         * The caller passes the picked address id as id. The order can be null when no change is
         * pending.
         */
        fun updateAddress(waitChangeAddressBean: OrderItemBean?, id: String)

        fun cancelOrder(orderItemBean: OrderItemBean)

        fun confirmReceive(orderItemBean: OrderItemBean)

    }

    interface IOrderListAllPresenter : IOrderListPresenter<IOrderListAllView>


}
