/*
 * Submits the online registration through postAes to the finds/online_sign path and passes the
 * returned string to the view. Failures go to the shared onError handler only, so the view's
 * callback is not called then; the subscription is kept through addSubscription.
 */
package com.telvetra.app.mushroomstreet.merchants.registration_online

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.RegistrationOnlineParam
import com.telvetra.data.net.HttpResult

import io.reactivex.functions.Consumer

class RegistrationOnlinePresenterImpl : RxPresenter<RegistrationOnlineContract.IRegistrationOnlineView>(), RegistrationOnlineContract.IRegistrationOnlinePresenter {
    override fun requestRegistrationOnline(param: RegistrationOnlineParam) {
        this.postAes("finds/online_sign", param, object : ICallbackConvert<HttpResult<String>> {})
                .subscribe(Consumer {
                    this.mView?.doAfterRequestRegistrationOnline(it)
                }, onError)
                .also { this.addSubscription(it) }

    }

}
