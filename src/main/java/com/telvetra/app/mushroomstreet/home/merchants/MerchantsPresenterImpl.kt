/*
 * Merchants presenter that adds nothing to the Rx base presenter.
 */
package com.telvetra.app.mushroomstreet.home.merchants

import com.telvetra.base.RxPresenter

class MerchantsPresenterImpl : RxPresenter<MerchantsContract.IMerchantsView>(),

    MerchantsContract.IMerchantsPresenter {
}
