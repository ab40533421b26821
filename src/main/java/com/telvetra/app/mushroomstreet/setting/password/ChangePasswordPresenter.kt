/*
 * Sends the verification-code and password-reset requests through postAes and drives the resend
 * countdown. Both requests use the cached user_mobile and do nothing when it is null. Errors go to
 * the shared onError handler, and each subscription is registered with addSubscription.
 */
package com.telvetra.app.mushroomstreet.setting.password

import android.util.Log

import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.net.HttpResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

class ChangePasswordPresenter : RxPresenter<ChangePasswordContract.IChangePasswordView>(), ChangePasswordContract.IChangePasswordPresenter {

    override fun sendCode() {
        val phone = userInfo.user_mobile
        phone?.let {
            val params = HashMap<String, String>()
            params["mobile"] = it
            val disposable = postAes("user/send_str", params, object : ICallbackConvert<HttpResult<String>> {})
                    .subscribe({
                        startTimer()
                    }, onError)
            addSubscription(disposable)
        }
    }

    override fun changePassword(code: String, newPassword: String) {
        val phone = userInfo.user_mobile
        phone?.let {
            val params = HashMap<String, String>()
            // The reset request carries the token, the mobile, the entered code as roundstr and
            // the new password as new_passwd.
            params["token"] = token
            params["mobile"] = it
            params["roundstr"] = code
            params["new_passwd"] = newPassword
            val disposable = postAes("user/resetPwd", params, object : ICallbackConvert<HttpResult<String>> {})
                    .subscribe({
                        mView?.changeSuccess()
                    }, onError)
            addSubscription(disposable)
        }
    }

    private fun startTimer() {
        // Ticks at once and then every second. take(60) limits the times to 0 through 59, so the
        // view sees remainTime from 60 down to 1; for example, tick 0 gives 60.
        val subscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(60)
                .subscribe { time ->
                    Log.e("timer", time.toString())
                    mView?.onCodeTimer(60 - time)
                }
        addSubscription(subscription)
    }
}
