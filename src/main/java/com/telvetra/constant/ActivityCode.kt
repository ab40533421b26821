/*
 * Constants for screen-to-screen results: Int request and result codes, plus string keys for a
 * logout action and the main screen's pages.
 */
package com.telvetra.constant

object ActivityCode {

    /**
     * Request codes are odd and each result code is the next even number, so the pairs from 1/2 up
     * to 7/8 never share a value.
     */
    const val INVOICE_ACTIVITY_REQUEST_CODE = 1
    const val INVOICE_ACTIVITY_RESULT_CODE = 2
    const val CONFIRM_ACTIVITY_REQUEST_CODE = 3
    const val CONFIRM_ACTIVITY_RESULT_CODE = 4
    const val GOODS_ACTIVITY_REQUEST_CODE = 5
    const val GOODS_ACTIVITY_RESULT_CODE = 6
    const val MUSHROOM_SIGN_UP_ACTIVITY_REQUEST_CODE = 7
    const val MUSHROOM_SIGN_UP_ACTIVITY_RESULT_CODE = 8
    const val AFTER_SALE_ACTIVITY_REQUEST_CODE = 9
    const val AFTER_SALE_ACTIVITY_RESULT_CODE = 9
    const val ACTION_LOGOUT = "action_logout"
    const val MAIN_ACTIVITY_PAGE_SHOP = "main_activity_page_shop"
    const val MAIN_ACTIVITY_PAGE_MUSHROOM = "main_activity_page_mushroom"
    const val MAIN_ACTIVITY_PAGE_MERCHANTS = "main_activity_page_merchants"
    const val MAIN_ACTIVITY_PAGE_MINE = "main_activity_page_mine"
}
