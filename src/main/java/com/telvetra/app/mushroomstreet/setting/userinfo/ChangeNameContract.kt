/*
 * Pairs the nickname view and presenter; the view's finish matches Activity.finish, so the
 * activity satisfies it with no extra code.
 */
package com.telvetra.app.mushroomstreet.setting.userinfo

import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface ChangeNameContract {
    interface IChangeNameView : IBaseView {
        fun finish()
        fun setNameText(name: String?)
    }
    interface IChangeNamePresenter : IBasePresenter<IChangeNameView> {
        fun changeName(name: String)
    }
}
