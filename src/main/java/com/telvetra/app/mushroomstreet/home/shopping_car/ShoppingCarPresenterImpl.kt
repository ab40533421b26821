/*
 * Sends shopping-cart requests through postAes, subscribes to each result and hands it to the view
 * when one is attached, with failures going to the shared onError handler. The cart list is paged:
 * refresh resets the page counter to 1 and load-more keeps using it, and both go through
 * requestShoppingCarInformation. That method tags each response with a type number, so the view
 * can tell a refresh from a load-more. Every subscription is passed to addSubscription.
 */
package com.telvetra.app.mushroomstreet.home.shopping_car

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.AddAndReduceGoodsParam
import com.telvetra.data.json.RemoveGoodsFromShoppingCar
import com.telvetra.data.json.ShoppingCarParam
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.HttpResultWrapper
import com.telvetra.data.net.ShoppingCarResponse
import com.telvetra.utils.logger.Logger

class ShoppingCarPresenterImpl : RxPresenter<ShoppingCarConstant.IShoppingCarView>(), ShoppingCarConstant.IShoppingCarPresenter {

    /**
     * Next page for the paged cart list; refresh sets it back to 1 and each paged request moves it
     * on by one.
     */
    private var mPage: Int = 1

    override fun requestRemoveGoodsFromShoppingCar(param: RemoveGoodsFromShoppingCar) {
        val subscription = postAes("goods/delete_cart", param, object : ICallbackConvert<HttpResult<Any>> {}).subscribe(
                { response ->
                    Logger.d("%s %s", javaClass.name, response.toString())
                    mView?.doAfterRemoveGoodsFromShoppingCar(response)
                },
                onError
        )
        addSubscription(subscription)
    }


    override fun doOnLoadShoppingCarInformation() {
        // 3: load the next page
        requestShoppingCarInformation(3)
    }

    override fun doOnRefreshShoppingCarInformation() {
        // The reset has to come before the request, because makeRequestParam reads mPage when it
        // builds the parameters.
        mPage = 1
        // 2: refresh from the first page
        requestShoppingCarInformation(2)
    }

    private fun requestShoppingCarInformation(type: Int) {
        val subscription = postAes(
                "goods/userCart",
                makeRequestParam(),
                object : ICallbackConvert<HttpResult<HttpResultWrapper<List<ShoppingCarResponse>>>> {}
        ).subscribe(
                { response ->
                    mView?.doAfterLoadShoppingCarInformation(response, type)
                },
                onError
        )

        addSubscription(subscription)
    }

    private fun makeRequestParam(): ShoppingCarParam {
        val param = ShoppingCarParam()
        param.token = token
        // Post-increment: the request carries the current page and mPage then moves on, so a
        // refresh sends page 1 and leaves mPage at 2 for the next load-more.
        param.page = mPage++.toString()
        param.per_page = 10.toString()
        return param
    }

    /**
     * Sends the given page without touching mPage, so reloading one page does not shift the
     * load-more sequence.
     */
    private fun makeRequestParam(page: Int): ShoppingCarParam {
        val param = ShoppingCarParam()
        param.token = token
        param.page = page.toString()
        param.per_page = 10.toString()
        return param
    }

    override fun loadSpecifyPageData(page: Int, index: Int) {
        val subscription = postAes(
                "goods/userCart",
                makeRequestParam(page),
                object : ICallbackConvert<HttpResult<HttpResultWrapper<List<ShoppingCarResponse>>>> {}
        ).subscribe(
                { response ->
                    Logger.d("%s %s", javaClass.name, response.toString())
                    mView?.doAfterLoadSpecifyPageData(response, page, index)
                },
                onError
        )
        addSubscription(subscription)
    }

    override fun requestAddAndReduceGoods(param: AddAndReduceGoodsParam, position: Int, item: ShoppingCarResponse, handleType: String) {
        val subscription = postAes("goods/handle_cart", param, object : ICallbackConvert<HttpResult<Any>> {}).subscribe(
                { response ->
                    Logger.d("%s %s", javaClass.name, response.toString())
                    // The view gets back the position, item and handleType it passed in rather
                    // than data from the response.
                    mView?.doAfterAddAndReduceGoods(position, item, handleType)
                },
                onError
        )
        addSubscription(subscription)
    }
}
