/*
 * Handles WeChat binding for the settings screen in two chained requests. First WXModel turns the
 * auth code into WeChat user info. Then bindWX posts that info, together with the session token,
 * to the server. On success it writes the WeChat fields into userInfo and pushes the nickname back
 * to the view through setWXName. onViewFinishInit shows a nickname that is already stored, without
 * any request.
 */
package com.telvetra.app.mushroomstreet.setting.menu

import com.telvetra.app.mushroomstreet.wxapi.WXModel
import com.telvetra.app.mushroomstreet.wxapi.WXUserInfoResult
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.LoginResponse
import com.telvetra.utils.toast.ToastUtil
import io.reactivex.functions.Consumer

class SettingPresenter : RxPresenter<SettingContract.ISettingView>(), SettingContract.ISettingPresenter {

    override fun onViewFinishInit() {

        val wxNickName = userInfo.wx_nickname
        // A null or empty stored nickname leaves the row with its default prompt.
        if (!wxNickName.isNullOrEmpty()) {
            mView?.setWXName(wxNickName)
        }
    }


    override fun requestWXInfo(code: String?) {
        // A null code is sent as an empty string rather than skipping the request.
        val observable = WXModel.requestWXUserInfo(code ?: "")
        addSubscription(observable.subscribe(Consumer {
            bindWX(it)
        }, onError?.let {
            Consumer(it)
        }))
    }

    //请求服务器绑定微信
    private fun bindWX(info: WXUserInfoResult) {
        val map = HashMap<String, String>()
        map["token"] = token
        // The server field named wx_open_id receives the unionid, and the same unionid is later
        // stored locally as wx_openid. Missing fields are sent as empty strings.
        map["wx_open_id"] = info.unionid.orEmpty()
        map["wx_nickname"] = info.nickname.orEmpty()
        map["wx_profile"] = info.headimgurl.orEmpty()
        addSubscription(postAes("user/bindWechat", map, object : ICallbackConvert<HttpResult<LoginResponse>>{
        }).subscribe(
            Consumer {
                ToastUtil.showToast("微信绑定成功")

                // userInfo is only updated after the server accepts the binding, so a failed
                // request leaves the stored WeChat fields unchanged.
                userInfo.apply {
                    wx_openid = info.unionid.orEmpty()
                    wx_avatar = info.headimgurl.orEmpty()
                    wx_nickname = info.nickname.orEmpty()
                    apply()
                }

                mView?.setWXName(info.nickname.orEmpty())
            }, onError?.let {
                Consumer(it)
            }))
    }

}
