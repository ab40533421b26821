/*
 * Runs the profile screen's server calls: fetching user info, fetching order counts and checking
 * in. Each call goes through postAes with a typed converter, passes its result to mView, sends
 * errors to onError and hands its subscription to addSubscription. Sign clicks read is_check from
 * the shared userInfo that refreshUserInfo writes.
 */
package com.telvetra.app.mushroomstreet.home.mine

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.RequestOrderCountParam
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.OrderCountResponse
import io.reactivex.functions.Consumer

class MinePresenter : RxPresenter<MineContract.IMineView>(), MineContract.IMinePresenter {

    override fun refreshUserInfo(token: String) {
        val param = hashMapOf("token" to token)
        val disposable = postAes("user/userInfo", param, object : ICallbackConvert<HttpResult<UserInfoBean>> {})
            .subscribe(Consumer<UserInfoBean>{
                userInfo.apply{
                    // A missing is_set_passwd is stored as "0"; every other field is copied as-is,
                    // nulls included.
                    is_set_passwd = it.is_set_passwd?:"0"
                    sex = it.sex
                    user_avatar = it.user_avatar
                    nickname = it.nickname
                    birthday = it.birthday
                    points = it.points
                    avatar_url = it.avatar_url
                    is_check = it.is_check //0:未签到 1:已签到

                    check_num = it.check_num
                    points_deducted = it.points_deducted
                    wx_openid = it.wx_openid
                    wx_nickname = it.wx_nickname
                }.apply()

                // The view is refreshed only after all fields are copied and apply() has run.
                mView?.refreshUI()
            }, onError)
        addSubscription(disposable)
    }

    override fun requestOrderCount(requestOrderParam: RequestOrderCountParam) {
        val disposable = postAes("goods/all_orders_count", requestOrderParam,
            object : ICallbackConvert<HttpResult<OrderCountResponse>> {})
            .subscribe(Consumer<OrderCountResponse>{
                mView?.doAfterRequestOrderCount(it)
            }, onError)
        addSubscription(disposable)
    }

    override fun onSignClick() {
        // Only an is_check of exactly 0 starts a check-in; null or 1 does nothing.
        if(userInfo.is_check == 0){
            checkIn()
        }
    }

    private fun checkIn(){
        val param = hashMapOf("token" to token)
        val disposable = postAes("user/check_in", param, object : ICallbackConvert<HttpResult<CheckInResultBean>> {})
            .subscribe(
                Consumer<CheckInResultBean> {
                    // The re-fetch updates is_check and check_num, but it runs asynchronously, so
                    // showSuccess runs before it finishes.
                    refreshUserInfo(token)
                    mView?.showSuccess(it)
                },
                onError
            )
        addSubscription(disposable)
    }
}
