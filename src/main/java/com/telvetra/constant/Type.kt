/*
 * Type codes mixing Int and String values. Numbers repeat across unrelated groups (2 is
 * TYPE_REFRESH, TYPE_ADD_TO_SHOPPING_CAR, TYPE_ORDER, TYPE_PROGRAMMING_ERROR and
 * TYPE_SHARE_POSTER), so a code only has meaning next to the field it is compared with.
 */
package com.telvetra.constant

object Type {
    const val TYPE_RESOURCE_ID = -1
    const val TYPE_AGENT_DIRECT = "agent_direct"
    const val TYPE_URI = 0
    const val TYPE_OK = 8
    const val TYPE_CANCEL = 7
    const val TYPE_LOAD_MORE = 3
    const val TYPE_REFRESH = 2
    const val TYPE_NONE = -2
    const val TYPE_BUY_GOODS = 1
    const val TYPE_ADD_TO_SHOPPING_CAR = 2
    const val TYPE_WEB_DEFAULT = 4
    const val TYPE_WEB_SHARE = 5
    /**
     * The points and invoice flags are the strings "1" and "0", not Int or Boolean, so compare
     * them as strings.
     */
    const val TYPE_USE_POINTS = "1"
    const val TYPE_NOT_USE_POINTS = "0"
    const val TYPE_USE_INVOICE = "1"
    const val TYPE_NOT_USE_INVOICE = "0"
    const val TYPE_ORDER = 2
    const val TYPE_PAY_A_LI_PAY = "zfb"
    const val TYPE_PAY_WE_CHAT = "wxpay"
    const val TYPE_PAY_NONE = "none"
    const val TYPE_PRODUCT_SUGGESTION = 1
    const val TYPE_PROGRAMMING_ERROR = 2
    const val TYPE_OUT_LINK = "out_link"
    const val TYPE_SHARE_APP = 3
    const val TYPE_SHARE_POSTER = 2
    const val TYPE_SHOP_GOODS = "shop_goods"
    const val TYPE_INVOICE_NONE = 4
    /**
     * Cart quantity operations as strings: "1" adds and "2" reduces.
     */
    const val TYPE_GOODS_HANDLE_ADD = "1"
    const val TYPE_GOODS_HANDLE_REDUCE = "2"
    const val TYPE_QUESTION_NOT_HANDLE = "0"
    const val TYPE_QUESTION_HANDLE = "1"
    const val TYPE_CHANGE_PASSWORD_AND_LOGOUT = 9
    const val TYPE_ONLY_CHANGE_PASSWORD = 10
    const val TYPE_GOODS_NEWS = "goods_news"
    const val TYPE_SHOPPING_CAR = 1
}
