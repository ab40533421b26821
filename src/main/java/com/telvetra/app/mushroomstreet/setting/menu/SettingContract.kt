/*
 * Defines how the settings screen and its presenter talk: the presenter resolves a WeChat auth
 * code, and the view shows the bound nickname.
 */
package com.telvetra.app.mushroomstreet.setting.menu

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface SettingContract {

    interface ISettingView : IBaseView {

        fun setWXName(wxName: String)
    }

    interface ISettingPresenter : IBasePresenter<ISettingView> {

        /**
         * 请求微信用户信息
         * @param code String
         */
        fun requestWXInfo(code: String?)


    }
}
