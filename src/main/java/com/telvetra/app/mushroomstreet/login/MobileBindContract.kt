/*
 * Pairs the binding presenter, which sends a verification code and binds a mobile with it, with
 * the view that shows the countdown and receives the bind result.
 */
package com.telvetra.app.mushroomstreet.login

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.net.LoginResponse

interface MobileBindContract {

    interface IMobileBindPresenter : IBasePresenter<IMobileBindView> {
        fun sendCode(mobile: String)
        fun checkAndBind(mobile: String, code: String)
    }

    interface IMobileBindView : IBaseView {
        fun onCodeTimer(count: Long)
        fun bindSuccess(response: LoginResponse?)
    }
}
