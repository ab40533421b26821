/*
 * Drives the order detail screen. It loads one order using the id from the launching intent,
 * caches the returned OrderItemBean and hands it to the view. The update-address, cancel and
 * confirm-receive actions take their order_id from that cached bean rather than from the intent,
 * so until the first load succeeds they send an empty order_id. onViewFinishInit starts the first
 * load. After an address change or confirm-receive the order is reloaded, while cancel closes the
 * view instead.
 */
package com.telvetra.app.mushroomstreet.mall.order.detail

import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import com.telvetra.utils.toast.ToastUtil
import io.reactivex.functions.Consumer

class OrderDetailPresenter: RxPresenter<OrderDetailContract.IOrderDetailView>()
, OrderDetailContract.IOrderDetailPresenter{
    /**
     * Read from the intent once, on first use. It may be null, which loadOrderDetail turns into an
     * empty string.
     */
    val orderId by lazy { fromIntentString("extra_order_id") }
    var orderItemBean: OrderItemBean ?=null

    override fun updateAddress(id: String) {
        val map = HashMap<String, String>()
        map["token"] = token

        map["order_id"] = orderItemBean?.order_id?:""
        map["user_receieve_id"] = id

        addSubscription(postAes("goods/modifyAddr", map, object: ICallbackConvert<HttpResult<String>>{})
                .subscribe(Consumer {
                    loadOrderDetail()
                }, onError))
    }

    override fun cancelOrder() {
        val map = HashMap<String, String>()
        map["token"] = token
        map["order_id"] = orderItemBean?.order_id?:""

        addSubscription(postAes("goods/cancelOrder", map, object: ICallbackConvert<HttpResult<String>>{})
                .subscribe(Consumer {
                    ToastUtil.showToast(msg = "订单已取消")
                    // A cancelled order has no detail left to refresh, so the screen is closed
                    // instead of reloaded.
                    mView?.finish()
                }, onError))
    }

    override fun confirmReceive() {
        val map = HashMap<String, String>()
        map["token"] = token
        map["order_id"] = orderItemBean?.order_id?:""

        addSubscription(postAes("goods/closeOrder", map, object: ICallbackConvert<HttpResult<String>>{})
                .subscribe(Consumer {
                    loadOrderDetail()
                }, onError))
    }

    override val orderItem: OrderItemBean? get() {
        return orderItemBean
    }

    override fun onViewFinishInit() {
        loadOrderDetail()
    }

    override fun loadOrderDetail() {
        val map = HashMap<String, String>()
        map["token"] = token
        map["order_id"] = orderId ?: ""

        addSubscription(postAes("goods/orderDetail", map, object: ICallbackConvert<HttpResult<OrderItemBean>>{})
                .subscribe(Consumer {
                    // Cached so that the later actions and orderItem use this order's order_id and
                    // fields.
                    orderItemBean = it
                    mView?.showOrderDetail(it)
                }, onError))
    }

}
