/*
 * Defines the login screen's MVP pair: the view shows login types, the code countdown and bind
 * navigation, and the presenter handles type changes, code sending, login and WeChat info
 * requests.
 */
package com.telvetra.app.mushroomstreet.login

import com.telvetra.app.mushroomstreet.wxapi.WXUserInfoResult
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

public interface LoginContract {
    public interface ILoginView : IBaseView {
        fun changeLoginTypeUI(loginType: Int)

        fun onCodeTimer(count: Long)

        /**
         * Implementations hand the field texts to onText only when every requested field is
         * non-empty.
         */
        fun checkAndGetInputText(type: IntArray, onText: (List<String>) -> Unit)

        fun loginSuccess()

        fun jumpToBind(info: WXUserInfoResult)
    }

    interface ILoginPresenter:IBasePresenter<ILoginView>{
        fun requestWXInfo(code: String?)

        fun changeLoginType(loginType: Int)

        fun sendCode(mobile: String)

        fun login()

    }
}
