/*
 * Fetches one page of shop goods. It sends the token, the page and a fixed page size of 10 through
 * postAes to the goods list endpoint and subscribes to the result. On success the list goes to
 * onResult, and a null data field becomes an empty list. On failure the caller's onError runs
 * first, then the presenter's own onError with the throwable.
 */
package com.telvetra.app.mushroomstreet.home.shop

import com.telvetra.app.mushroomstreet.common.ResultList
import com.telvetra.app.mushroomstreet.home.shop.ShopContract.IShopPresenter
import com.telvetra.app.mushroomstreet.home.shop.ShopContract.IShopView
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import io.reactivex.functions.Consumer

class ShopPresenter : RxPresenter<IShopView>(), IShopPresenter {
    override fun loadGoods(page: Int, onResult: (List<GoodsBean>) -> Unit, onError: () -> Unit) {
        val params = HashMap<String, Any?>()
        params["token"] = getToken()
        params["page"] = page
        params["per_page"] = 10
        val disposable = postAes(
                url = "goods/shop_goodsList",
                param = params,
                callback = object : ICallbackConvert<HttpResult<ResultList<GoodsBean>>> {

                }
        ).subscribe(
                Consumer {
                    onResult(it.data ?: arrayListOf())
                },
                Consumer {
                    onError()
                    this.onError(it)
                }
        )
        // The running request is handed to addSubscription so the presenter keeps hold of it.
        addSubscription(disposable)
    }
}
