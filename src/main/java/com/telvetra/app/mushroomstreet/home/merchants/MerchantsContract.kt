/*
 * Pairs the merchants view and presenter types, neither adding members beyond its base interface.
 */
package com.telvetra.app.mushroomstreet.home.merchants

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface MerchantsContract {
    interface IMerchantsView : IBaseView {

    }

    interface IMerchantsPresenter : IBasePresenter<IMerchantsView> {

    }
}
