/*
 * Profile screen contract: the view can be told to redraw, and the presenter receives sex codes
 * "1" to "3", a hyphenated birth string and a cropped image URI.
 */
package com.telvetra.app.mushroomstreet.setting.userinfo

import android.net.Uri
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

interface UserInfoContract {
    interface IUserInfoView : IBaseView {
        fun refreshUI()
    }

    interface IUserInfoPresenter : IBasePresenter<IUserInfoView> {
        fun setSex(sex: String)
        fun setBirth(birth: String)
        fun uploadAvatar(uri: Uri)
    }
}
