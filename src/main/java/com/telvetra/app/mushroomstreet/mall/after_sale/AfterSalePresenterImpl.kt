/*
 * Issues the two after-sale requests, the reason list and the return application, and forwards
 * each result to the attached view. Both post to a path and subscribe with the shared onError
 * handler. Each registers its disposable so RxPresenter can release it.
 */
package com.telvetra.app.mushroomstreet.mall.after_sale

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.GoodsReBackReason
import com.telvetra.data.net.HttpResult
import com.telvetra.utils.logger.Logger

import io.reactivex.functions.Consumer

class AfterSalePresenterImpl : RxPresenter<AfterSaleContract.IAfterSaleView>(), AfterSaleContract.IAfterSalePresenter {

    override fun onViewFinishInit() {

    }

    override fun requestRebackReasons() {
        val disposable = postAes("goods/reback_reason"
                , "",
                object : ICallbackConvert<HttpResult<MutableList<GoodsReBackReason>>> {})
                .subscribe(Consumer {
                    // mView is null once the view has detached; the result is then only logged.
                    mView?.doOnRequestReasonBack(it)
                    Logger.d("%s %s", this.javaClass.name, it)
                }, onError)

        addSubscription(disposable)
    }

    /**
     * params is passed through to postAes unchanged, and the response body stays untyped.
     */
    override fun requestRebackGoods(params: Any) {
        val disposable = postAes("goods/reback_goods_apply"
                , params
                , object : ICallbackConvert<HttpResult<Any>> {})
                .subscribe(Consumer {
                    mView?.doOnRequestRebackGoods(it)
                    Logger.d("%s %s", this.javaClass.name, it.toString())
                }, onError)

        addSubscription(disposable)
    }
}
