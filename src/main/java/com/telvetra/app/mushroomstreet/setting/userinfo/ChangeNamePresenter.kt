/*
 * Sends a nickname change through postAes and, on success, writes it into the cached user info
 * before closing the view.
 */
package com.telvetra.app.mushroomstreet.setting.userinfo

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult

class ChangeNamePresenter : RxPresenter<ChangeNameContract.IChangeNameView>(), ChangeNameContract.IChangeNamePresenter {

    /**
     * Pre-fills the edit field with the locally cached nickname.
     */
    override fun onViewFinishInit() {
        mView?.setNameText(userInfo.nickname)
    }

    override fun changeName(name: String) {
        addSubscription(
            postAes("user/editUserInfo", hashMapOf(
                "token" to token,
                "edit_key" to "nickname",
                "edit_value" to name
            ), object : ICallbackConvert<HttpResult<String>> {})
            .subscribe({
                // The cache changes only after the request succeeds, so a failed call leaves the
                // old name for UserInfoActivity to show on resume.
                with(userInfo) {
                    nickname = name
                    apply()
                }
                mView?.finish()
            }, onError)
        )
    }


}
