/*
 * Runs the WeChat login exchange. A code is traded for an access token and openid, which then
 * fetch the user profile. A failure in either step becomes an Observable error carrying errmsg.
 * Network work runs on the io scheduler, and results are delivered on the Android main thread.
 */
package com.telvetra.app.mushroomstreet.wxapi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.telvetra.net.RetrofitManager

object WXModel {

    /**
     * The service is built through RetrofitManager on first access and reused after that.
     */
    val api: WXApi by lazy {
        RetrofitManager.instance.createService(WXApi::class.java)
    }

    fun requestWXUserInfo(code: String): Observable<WXUserInfoResult> {
        return api.getAssessToken("YOUR_WX_APP_ID",
                        "YOUR_WX_APP_SECRET",
                        code, "authorization_code")
                        .flatMap {
                            // When the token call fails, getUserInfo is never called and the chain
                            // ends with an error.
                            if (it.success()){
                                api.getUserInfo(it.access_token ?: "", it.openid ?: "")
                            }else{
                                Observable.create<WXUserInfoResult> {emitter -> emitter.onError(Throwable(it.errmsg))  }
                            }
                        }.flatMap {
                            // The profile endpoint can answer with an error body. A non-zero
                            // errcode is turned into onError, so subscribers get onNext only for a
                            // successful profile.
                            Observable.create<WXUserInfoResult> {emitter ->
                                if (it.success()){
                                    emitter.onNext(it); emitter.onComplete()
                                }else{
                                    emitter.onError(Throwable(it.errmsg))
                                }
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
    }
}
