/*
 * Defines the link between the online registration page and its presenter: the view asks the
 * presenter to submit a RegistrationOnlineParam, and the presenter answers through a callback
 * carrying an optional message string.
 */
package com.telvetra.app.mushroomstreet.merchants.registration_online

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.data.json.RegistrationOnlineParam

/**
 * @描述 在线报名契约类
 */
interface RegistrationOnlineContract {

    interface IRegistrationOnlineView : IBaseView {

        /**
         * 在线报名请求完毕后的回调方法
         */
        fun doAfterRequestRegistrationOnline(message: String?)
    }


    interface IRegistrationOnlinePresenter : IBasePresenter<IRegistrationOnlineView> {

        /**
         * 请求在线报名方法
         */
        fun requestRegistrationOnline(param: RegistrationOnlineParam)
    }

}
