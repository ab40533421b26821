/*
 * Change-mobile screen bound to its contract's view and presenter types; it declares no members of
 * its own.
 */
package com.telvetra.app.mushroomstreet.setting.changemobile

import com.telvetra.base.BaseActivity

class ChangeMobileActivity : BaseActivity<ChangeMobileContract.IChangeMobileView, ChangeMobileContract.IChangeMobilePresenter>(), ChangeMobileContract.IChangeMobileView {
}
