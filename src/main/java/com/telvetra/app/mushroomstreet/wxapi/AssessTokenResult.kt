/*
 * Holds the response of the WeChat OAuth access-token call in WXApi, which WXModel uses to decide
 * whether to fetch the profile.
 */
package com.telvetra.app.mushroomstreet.wxapi

class AssessTokenResult {
    var access_token: String? = null
        private set
    val expires_in: Int? = 0
    val errcode: Int? = 0
    var errmsg: String? = null
        private set
    var openid: String? = null
        private set
    var scope: String? = null
        private set
    var refresh_token: String? = null
        private set

    /**
     * A null errcode is not equal to 0, so it counts as failure.
     */
    fun success(): Boolean {
        return errcode == 0
    }
}
