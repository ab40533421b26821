/*
 * Nullable string fields the presenter copies into a WeChat PayReq for payment.
 */
package com.telvetra.app.mushroomstreet.mall.order

class ResultWxPayBean {
    var appid: String? = null

    var partnerid: String? = null

    var noncestr: String? = null

    var prepayid: String? = null

    var timestamp: String? = null

    var sign: String? = null
}
