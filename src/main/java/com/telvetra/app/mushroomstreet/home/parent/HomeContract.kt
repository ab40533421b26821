/*
 * Declares the home view and presenter contract; the view only receives whether to show the find
 * page.
 */
package com.telvetra.app.mushroomstreet.home.parent

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface HomeContract {

    interface IHomePresenter : IBasePresenter<IHomeView> {

    }

    interface IHomeView : IBaseView {

        fun showFindPage(isShow:Boolean)
    }

}
