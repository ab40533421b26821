/*
 * Loads the shipping trace for the order passed in the intent. Once the view is ready, it shows
 * the order header, then posts the order id, company code and shipping code to goods/shipTrace.
 * The returned traces are passed to the view. When the order extra is absent, neither step runs.
 */
package com.telvetra.app.mushroomstreet.mall.order.trans

import com.telvetra.app.mushroomstreet.common.ChoiceItemBean
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import io.reactivex.functions.Consumer

/**
 * 获取物流信息
 */
class TransInfoPresenter : RxPresenter<TransInfoContract.ITransInfoView>(),
    TransInfoContract.ITransInfoPresenter {
    /**
     * Uses the activity's extra key, and is null when the activity was started without an order.
     */
    private val orderItemBean:OrderItemBean? by lazy {
        fromIntentParcelable<OrderItemBean>(TransInfoActivity.EXTRA_ORDER_BEAN)
    }
    var transCodeItems: List<ChoiceItemBean>? = null
    override fun onViewFinishInit() {
       orderItemBean?.let {
            mView?.showGoodsInfo(it)
            loadTrans()
        }

    }

    private fun loadTrans() {
        // Missing ids and codes are sent as empty strings rather than leaving keys out.
        orderItemBean?.let {
            val map = HashMap<String, String>()
            map["token"] = token
            map["order_id"] = it.order_id ?: ""
            map["type_code"] = it.shipping_company_code ?: ""
            map["shipping_code"] = it.shipping_code ?: ""
            postAes("goods/shipTrace", map, object : ICallbackConvert<HttpResult<TransInfoBean>> {})
                .subscribe({
                    // A null body or null traces skips setTransData, so the placeholder stays in
                    // its layout state.
                    it?.traces?.let {
                        mView?.setTransData(it)
                    }
                }, onError?.let { it1 -> Consumer<Throwable> { it1.invoke(it) } }
                ).also {
                    addSubscription(it)
                }
        }
    }

}
