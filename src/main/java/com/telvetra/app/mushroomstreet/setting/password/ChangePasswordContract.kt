/*
 * Pairs the view, which receives success and per-second countdown callbacks, with the presenter,
 * which takes send-code and change-password requests.
 */
package com.telvetra.app.mushroomstreet.setting.password

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface ChangePasswordContract {
    interface IChangePasswordView : IBaseView {

        fun changeSuccess()

        fun onCodeTimer(remainTime: Long)
    }

    interface IChangePasswordPresenter : IBasePresenter<IChangePasswordView> {
        fun sendCode()

        fun changePassword(code: String, newPassword: String)
    }
}
