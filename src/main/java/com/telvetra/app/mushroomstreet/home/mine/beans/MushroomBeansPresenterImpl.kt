/*
 * Drives the check-in button and the user-info refresh for the beans screen. A click posts
 * user/check_in only while userInfo.is_check is 0. On success the view is shown the result, and
 * requestUserInfo then posts user/userInfo with the token. It copies the returned fields into
 * userInfo, calls apply() and hands the response to the view. Both requests send errors to onError
 * and register through addSubscription.
 */
package com.telvetra.app.mushroomstreet.home.mine.beans

import com.telvetra.app.mushroomstreet.home.mine.CheckInResultBean
import com.telvetra.app.mushroomstreet.home.mine.UserInfoBean
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.MushroomBeansParam
import com.telvetra.data.net.HttpResult
import io.reactivex.functions.Consumer

class MushroomBeansPresenterImpl: RxPresenter<MushroomBeansContract.IMushroomBeansView>(),
    MushroomBeansContract.IMushroomBeansPresenter {

    override fun onSignClick() {
        // Any is_check value other than 0, such as 1, makes the click do nothing.
        if (userInfo.is_check == 0) {
            checkIn()
        }
    }

    override fun requestUserInfo() {
        val map = hashMapOf<String, Any?>()
        map["token"] = getToken()
        addSubscription(postAes("user/userInfo", map, object : ICallbackConvert<HttpResult<UserInfoBean>>{})
            .subscribe(Consumer {
                val info = userInfo
                // Only is_set_passwd gets a fallback, "0" when the response has null. The other
                // fields are copied exactly as returned, nulls included.
                info.is_set_passwd = it.is_set_passwd ?: "0"
                info.sex = it.sex
                info.user_avatar = it.user_avatar
                info.nickname = it.nickname
                info.birthday = it.birthday
                info.points = it.points
                info.avatar_url = it.avatar_url
                info.is_check = it.is_check
                info.check_num = it.check_num
                info.points_deducted = it.points_deducted
                info.wx_openid = it.wx_openid
                info.wx_nickname = it.wx_nickname
                // apply() runs after every field is set and before the view is notified.
                info.apply()
                mView?.doAfterRequestUserInfo(it)
            }, onError))
    }

    override fun requestMushroomBeans(param: MushroomBeansParam) {

    }

    private fun checkIn() {
        val map = hashMapOf<String, Any?>()
        map["token"] = getToken()
        addSubscription(postAes("user/check_in", map, object : ICallbackConvert<HttpResult<CheckInResultBean>>{})
            .subscribe(Consumer {
                mView?.showSuccess(it)
                // Refetching makes is_check, check_num and points reflect the check-in just made.
                // The view sees the check-in result first.
                requestUserInfo()
            }, onError))
    }
}
