/*
 * Loads the first home page when the view finishes initialising, using the stored token. loadData
 * sends two independent requests through postAes: the home page data, which shows and then
 * dismisses the loading indicator, and a page of product news. Both disposables go to
 * addSubscription, and the two results may reach the view in either order.
 */
package com.telvetra.app.mushroomstreet.home.first

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.ProductInformationParam
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.HttpResultWrapper
import com.telvetra.data.net.ProductInformationResponse
import com.telvetra.data.net.mush.MushRoomResponse

import io.reactivex.functions.Consumer

class FirstPresenter : RxPresenter<FirstContract.IFirstView>(), FirstContract.IFirstPresenter {
	override fun onViewFinishInit() {
		loadData(getToken())
	}

	override fun loadData(token: String) {
		mView?.showLoading()
		val map = HashMap<String, Any>()
		map["token"] = token
		val disposable = postAes("finds/home_page", map, object : ICallbackConvert<HttpResult<MushRoomResponse>> {})
			.subscribe(Consumer<MushRoomResponse> { response ->
				mView?.dismissLoading()
				mView?.setData(response)
			}, onError?.run { Consumer<Throwable> { this(it) } })
		addSubscription(disposable)


		// Asks for page "1" with "2" items per page, so the view gets at most the two
		// newest-listed entries.
		val param = ProductInformationParam()
		param.page = "1"
		param.per_page = "2"
		// This request does not touch the loading indicator and does not depend on the home page
		// request.
		val newsDisposable = postAes("finds/goods_news", param, object : ICallbackConvert<HttpResult<HttpResultWrapper<List<ProductInformationResponse>>>> {})
			.subscribe(Consumer<HttpResultWrapper<List<ProductInformationResponse>>> {
				mView?.doAfterRequestProductionInformation(it.data)
			}, Consumer<Throwable> {
				// errors for the product news request are ignored
			})
		addSubscription(newsDisposable)
	}


}
