/*
 * Declares Retrofit calls to the WeChat OAuth endpoints: trading an authorization code for an
 * access token and openid, then fetching the user profile with them. The absolute URLs take the
 * place of any base URL.
 */
package com.telvetra.app.mushroomstreet.wxapi

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface WXApi {

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    fun getAssessToken(@Query("appid") appid:String, @Query("secret") secret:String,
                       @Query("code") code:String, @Query("grant_type") grant_type:String): Observable<AssessTokenResult>

    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun getUserInfo(@Query("access_token") accessToken:String,
                        @Query("openid") openid:String): Observable<WXUserInfoResult>
}
