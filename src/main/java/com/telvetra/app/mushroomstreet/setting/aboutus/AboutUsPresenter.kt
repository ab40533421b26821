/*
 * Asks for about-us data once the view finishes its setup. It posts the token to goods/aboutus
 * through postAes and registers the subscription with addSubscription. Each result goes to the
 * view's setData, and errors go to onError.
 */
package com.telvetra.app.mushroomstreet.setting.aboutus

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult

import io.reactivex.functions.Consumer

class AboutUsPresenter : RxPresenter<AboutUsContract.IAboutUsView>(), AboutUsContract.IAboutUsPresenter {
    override fun onViewFinishInit() {
        val param = hashMapOf<String, Any?>()
        param["token"] = getToken()
        addSubscription(postAes("goods/aboutus", param, object : ICallbackConvert<HttpResult<AboutUsBean>> {
        })
                .subscribe(Consumer {
                    // If mView is null when the result arrives, the data is dropped.
                    mView?.setData(it)
                }, onError))
    }
}
