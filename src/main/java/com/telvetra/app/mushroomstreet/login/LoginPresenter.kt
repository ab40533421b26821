/*
 * Drives the login screen for four login types: fast (code) and password login go through login(),
 * and WX login goes through requestWXInfo(). The fast and password requests run on the io
 * scheduler, pass through HttpResultConverter and are observed on the main thread. Every
 * Disposable is handed to addSubscription. curLoginType decides which requests may run and whether
 * credentials are stored after success. A successful login ends in loginSuccess, which caches the
 * LoginResponse before telling the view, except a WX login without a mobile number, which sends
 * the view to binding instead.
 */
package com.telvetra.app.mushroomstreet.login

import android.util.Log

import com.telvetra.app.mushroomstreet.wxapi.WXModel
import com.telvetra.app.mushroomstreet.wxapi.WXUserInfoResult
import com.telvetra.base.HttpResultConverter
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.local.sp.LoginSharedPreference
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.data.net.HttpResult
import com.telvetra.data.net.LoginResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

class LoginPresenter : RxPresenter<LoginContract.ILoginView>(), LoginContract.ILoginPresenter {
    companion object {
        const val LOGIN_TYPE_FAST = 0
        const val LOGIN_TYPE_PASSWORD = 1
        const val LOGIN_TYPE_WX = 2
        const val LOGIN_TYPE_QQ = 3
    }

    /**
     * Starts as LOGIN_TYPE_FAST and is reassigned only by changeLoginType; sendCode, login and
     * loginSuccess all read it.
     */
    var curLoginType = LOGIN_TYPE_FAST

    override fun changeLoginType(loginType: Int) {
        curLoginType = loginType
        mView?.changeLoginTypeUI(curLoginType)
    }

    override fun sendCode(mobile: String) {
        // With any other type selected, nothing is sent and no countdown starts.
        checkType(LOGIN_TYPE_FAST) {
            RxPresenter.api.postAes("user/send_str", hashMapOf("mobile" to mobile))
                .lift(
                    HttpResultConverter(
                        object :
                            ICallbackConvert<HttpResult<String>> {}
                    )
                )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The countdown starts only after the send request succeeds; on failure
                    // onError runs and no countdown starts.
                    startTimer()
                }, onError).apply {
                    addSubscription(this)
                }
        }
    }

    // Counts down the 60 seconds until a new verification code may be requested
    private fun startTimer() {
        // Ticks arrive at 0, 1, … 59 seconds and take(60) stops after the last, so the view first
        // gets 60 - 0 = 60 and last gets 60 - 59 = 1; interval emits off the main thread, so
        // observeOn moves ticks there before the view is touched.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .take(60)
            .subscribe(
                Consumer {
                    Log.e("timer", "" + it)
                    mView?.onCodeTimer((60 - it))
                }
            ).apply {
                addSubscription(this)
            }
    }

    // Runs the action only while the given login type is selected
    fun checkType(type: Int, onSuccess: () -> Unit) {
        if (curLoginType == type) {
            onSuccess.invoke()
        }
    }

    override fun login() {
        // WX and QQ have no branch here, so login() does nothing while either is selected; WX
        // login goes through requestWXInfo instead.
        when (curLoginType) {
            LOGIN_TYPE_FAST -> {
                // The texts come back in the order of the id array, so it[0] is the mobile and
                // it[1] the ET_CODE text sent as roundstr.
                mView?.checkAndGetInputText(intArrayOf(LoginActivity.ET_MOBILE, LoginActivity.ET_CODE)) {
                    loginRequest(
                        hashMapOf("mobile" to it[0], "roundstr" to it[1]),
                        "user/mobileLogin"
                    )
                }
            }
            LOGIN_TYPE_PASSWORD -> {
                mView?.checkAndGetInputText(intArrayOf(LoginActivity.ET_MOBILE, LoginActivity.ET_PASSWORD)) {
                    loginRequest(
                        hashMapOf("mobile" to it[0], "passwd" to it[1]),
                        "user/login"
                    )
                }
            }
        }
    }

    /**
     * Shared by fast and password login; the caller chooses the endpoint and the field names in
     * params.
     */
    fun loginRequest(params: Map<String, String>, url: String) {
        mView?.showLoading()
        val disposable =
            RxPresenter.api.postAes(url, params)
                .lift(
                    HttpResultConverter(
                        object :
                            ICallbackConvert<HttpResult<LoginResponse>> {}
                    )
                )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Loading is dismissed on both success and error, so the indicator shown above
                    // never stays up once the request ends.
                    mView?.dismissLoading()
                    loginSuccess(it, params)
                }, Consumer {
                    mView?.dismissLoading()
                    onError.invoke(it)
                })
        addSubscription(disposable)
    }

    private fun loginSuccess(userInfo: LoginResponse, params: Map<String, String>) {
        UserInfoCache.instance.apply {
            saveResult(userInfo)
            apply()
        }

        // Only password logins write credentials; the WX path passes an empty map, where both
        // lookups would give null.
        if (curLoginType == LOGIN_TYPE_PASSWORD) {
            LoginSharedPreference.writeLoginParams(
                params["mobile"],
                params["passwd"]
            )
        }

        mView?.loginSuccess()
    }

    override fun requestWXInfo(code: String?) {
        // A null code is sent as an empty string, so the request is still made.
        WXModel.requestWXUserInfo(code ?: "").subscribe(
            Consumer {
                loginByWX(it)
            }, onError
        ).apply {
            addSubscription(this)
        }
    }

    private fun loginByWX(info: WXUserInfoResult) {

        // Missing WX fields become empty strings, mobile is always sent empty, and unionid serves
        // as the account.
        val params = hashMapOf<String, String>(
            "account" to (info.unionid ?: ""),
            "login_type" to "wx",
            "nickname" to (info.nickname ?: ""),
            "mobile" to "",
            "avatar" to (info.headimgurl ?: "")
        )
        postAes(
            "user/otherLogin",
            params,
            object : ICallbackConvert<HttpResult<LoginResponse>> {}
        ).subscribe(Consumer {
            // A missing or empty user_mobile sends the view to jumpToBind with the WX info instead
            // of completing login; otherwise loginSuccess gets an empty map, so no credentials are
            // written.
            if (it.user_mobile.isNullOrEmpty()) {
                mView?.jumpToBind(info)
            } else {
                loginSuccess(it, HashMap())
            }
        }, onError).apply {
            addSubscription(this)
        }
    }
}
