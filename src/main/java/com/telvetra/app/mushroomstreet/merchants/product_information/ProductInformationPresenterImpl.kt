/*
 * Sends the given parameter through postAes to the finds/goods_news path and passes the returned
 * product list to the attached view. Both the success and the failure branch call the same view
 * method, so the view always gets a call, with null on error.
 */
package com.telvetra.app.mushroomstreet.merchants.product_information

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.ProductInformationParam
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.HttpResultWrapper
import com.telvetra.data.net.ProductInformationResponse

import io.reactivex.functions.Consumer

class ProductInformationPresenterImpl
    : RxPresenter<ProductInformationContract.IProductInformationView>(), ProductInformationContract.IProductInformationPresenter {


    override fun requestProductInformation(param: ProductInformationParam) {

        val disposable = this.postAes("finds/goods_news", param,
                object : ICallbackConvert<HttpResult<HttpResultWrapper<List<ProductInformationResponse>>>> {})
                .subscribe(Consumer {

                    // The list is read from the wrapper's data field; mView may be null, in which
                    // case the result is simply dropped.
                    mView?.doAfterRequestProductionInformation(it.data)
                }, Consumer<Throwable> {
                    // The view stops its spinner on a null list; the common handler tells the user.
                    onError(it)
                    mView?.doAfterRequestProductionInformation(null)
                })

        this.addSubscription(disposable)
    }

}
