/*
 * Empty view and presenter interfaces for the change-mobile screen; they only fix the generic
 * pairing used by the base classes.
 */
package com.telvetra.app.mushroomstreet.setting.changemobile

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface ChangeMobileContract {

    interface IChangeMobileView : IBaseView {
    }

    interface IChangeMobilePresenter : IBasePresenter<IChangeMobileView> {
    }
}
