/*
 * Pairs the about-us view, which receives an AboutUsBean through setData, with a presenter that
 * adds no members of its own.
 */
package com.telvetra.app.mushroomstreet.setting.aboutus

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface AboutUsContract {
    interface IAboutUsView : IBaseView {
        fun setData(bean: AboutUsBean)
    }
    interface IAboutUsPresenter : IBasePresenter<IAboutUsView> {

    }
}
