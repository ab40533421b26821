/*
 * Binds a mobile number to a WeChat login in two server round trips, with a resend countdown.
 * sendCode asks the server for an SMS code and, on success, starts a countdown for the view.
 * checkAndBind first verifies the code and only then calls bindMobile, which logs in through
 * user/otherLogin using the WeChat identity taken from the launching intent. Every subscription is
 * registered through addSubscription, and any failure goes to the shared onError handler.
 */
package com.telvetra.app.mushroomstreet.login

import android.util.Log
import com.telvetra.app.mushroomstreet.wxapi.WXUserInfoResult
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.LoginResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class MobileBindPresenter : RxPresenter<MobileBindContract.IMobileBindView>(),
    MobileBindContract.IMobileBindPresenter {

    /**
     * Read from the intent on first access only; if the extra is absent this stays null and
     * bindMobile sends empty strings.
     */
    val wxInfo: WXUserInfoResult? by lazy {
        fromIntentParcelable(MobileBindActivity.EXTRA_WXINFO) as WXUserInfoResult?
    }

    override fun checkAndBind(mobile: String, code: String) {
        val map = HashMap<String, String>()
        map.put("mobile", mobile)
        map.put("roundstr", code)
        postAes("user/check_roundstr", map, object : ICallbackConvert<HttpResult<String>> {}).subscribe(
            Consumer {
                // The check response's content is ignored: any successful emission counts as a
                // valid code and triggers the bind.
                bindMobile(mobile)
            },
            onError
        ).let { addSubscription(it) }
    }

    private fun bindMobile(mobile: String) {
        val map = HashMap<String, String>()
        // The unionid is sent as the account; it falls back to "" when wxInfo is null.
        map.put("account", wxInfo?.unionid ?: "")
        map.put("login_type", "wx")
        map.put("nickname", wxInfo?.nickname ?: "")
        map.put("mobile", mobile)
        postAes("user/otherLogin", map, object : ICallbackConvert<HttpResult<LoginResponse>> {}).subscribe(
            Consumer {
                // The view gets the whole HttpResult<LoginResponse>, not only its payload.
                mView?.bindSuccess(it)
            },
            onError
        ).let { addSubscription(it) }
    }

    override fun sendCode(mobile: String) {
        val map = HashMap<String, String>()
        map.put("mobile", mobile)
        postAes("user/send_str", map, object : ICallbackConvert<HttpResult<String>> {}).subscribe(
            Consumer {
                startTimer()
            },
            onError
        ).let { addSubscription(it) }
    }

    private fun startTimer() {
        // With no initial delay and take(60), ticks run 0..59, so the view sees 60 down to 1 (tick
        // 0 → 60, tick 59 → 1) and never 0.
        Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .take(60L)
            .subscribe(object : Consumer<Long> {
                override fun accept(tick: Long) {
                    Log.e("timer", "$tick")
                    mView?.onCodeTimer(60 - tick)
                }
            })
            .let { addSubscription(it) }
    }

}
