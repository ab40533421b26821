/*
 * Issues the order-list network calls: it fetches a page of orders and cancels, confirms receipt
 * of or changes the address of a single order. Each call builds a parameter map, posts it through
 * postAes to a goods endpoint and registers the subscription with addSubscription. The
 * single-order calls send failures to the shared onError handler. On success they call
 * refreshPage, which each concrete subclass supplies.
 */
package com.telvetra.app.mushroomstreet.mall.order.list

import com.telvetra.app.mushroomstreet.common.ResultList
import com.telvetra.base.IBaseView
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import com.telvetra.utils.toast.ToastUtil

import io.reactivex.functions.Consumer

abstract class OrderListPresenter<V : IBaseView> : RxPresenter<V>(), OrderListContract.IOrderListPresenter<V> {

    override fun requestOrderList(token: String, type: String, page: Int, onResult: (List<OrderItemBean>) -> Unit, error: () -> Unit) {
        val params = hashMapOf<String, Any>()
        params["token"] = token
        params["order_type"] = type
        params["page"] = page
        // Page size is fixed at 10 here; the caller only chooses the page number and the
        // order_type filter.
        params["per_page"] = 10

        val disposable = this.postAes(
                "goods/allOrders", params,
                object : ICallbackConvert<HttpResult<ResultList<OrderItemBean>>> {}
        ).subscribe(
                Consumer { onResult(it.data!!) },
                Consumer {
                    // Failures go to the shared onError handler first and only then to the
                    // caller's error callback, so both run on every failed list request.
                    onError.invoke(it)
                    error.invoke()
                }
        )
        this.addSubscription(disposable)
    }

    override fun cancelOrder(orderItemBean: OrderItemBean) {
        val params = hashMapOf<String, Any>()
        params["token"] = token
        // The map's value type is non-null Any, so a missing order_id is sent as an empty string
        // rather than left out.
        params["order_id"] = orderItemBean.order_id ?: ""
        val disposable = this.postAes(
                "goods/cancelOrder", params,
                object : ICallbackConvert<HttpResult<String>> {}
        ).subscribe(
                Consumer {
                    ToastUtil.showToast(msg = "订单已取消")
                    refreshPage()
                },
                onError
        )
        this.addSubscription(disposable)
    }

    override fun confirmReceive(orderItemBean: OrderItemBean) {
        val params = hashMapOf<String, Any>()
        params["token"] = token
        params["order_id"] = orderItemBean.order_id ?: ""
        val disposable = this.postAes(
                "goods/closeOrder", params,
                object : ICallbackConvert<HttpResult<String>> {}
        ).subscribe(
                Consumer {
                    refreshPage()
                },
                onError
        )
        this.addSubscription(disposable)
    }

    override fun updateAddress(orderItemBean: OrderItemBean?, id: String) {
        val params = hashMapOf<String, Any>()
        params["token"] = token
        params["order_id"] = orderItemBean?.order_id ?: ""
        // A null orderItemBean yields an empty order_id, while id is passed through unchanged.
        params["user_receieve_id"] = id
        val disposable = this.postAes(
                "goods/modifyAddr", params,
                object : ICallbackConvert<HttpResult<String>> {}
        ).subscribe(
                Consumer {
                    refreshPage()
                },
                onError
        )
        this.addSubscription(disposable)
    }

    /**
     * Called after a successful cancel, confirm or address change; subclasses decide how the list
     * is reloaded.
     */
    abstract fun refreshPage()
}
