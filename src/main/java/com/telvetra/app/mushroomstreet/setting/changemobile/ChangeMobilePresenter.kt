/*
 * Presenter for the change-mobile screen, with nothing beyond what RxPresenter provides.
 */
package com.telvetra.app.mushroomstreet.setting.changemobile

import com.telvetra.base.RxPresenter

class ChangeMobilePresenter : RxPresenter<ChangeMobileContract.IChangeMobileView>(), ChangeMobileContract.IChangeMobilePresenter {
}
