/*
 * String keys for tagging passed values, Chinese label texts for product categories, and two Int
 * codes for large and small product images.
 */
package com.telvetra.constant

object Field {

    const val ORDER_ID = "order_id"
    const val CHANGE_PASS_WORD_TYPE = "change_password_type"
    const val GOODS_DETAIL_ITEM = "goods_detail_item"
    const val GOODS_ORDER_DATA = "goods_order_data"
    const val TOKEN = "token"
    const val SIGN_UP = "sign_up"
    const val QUEST_AND_ANSWER = "quest_and_answer"
    const val GOODS__ID_CANCEL = "goods_id_cancel"
    const val ORDER_DETAIL_AFTER_SALE_REJECT_TYPE = "order_detail_after_sale_reject_type"

    // 网页页面通用字段
    const val WEB_URL = "web_url"
    const val WEB_TYPE = "web_type"
    const val WEB_ADJUNCTION = "web_adjunction"

    /**
     * These values are the visible label text, not lookup keys, so editing one changes the shown
     * wording everywhere it is used.
     */
    const val LABEL_PRODUCT_PRODUCT = "产品"
    const val LABEL_PRODUCT_DISCUSS = "商谈"
    const val LABEL_PRODUCT_MEDIA = "媒体"
    const val LABEL_PRODUCT_COMPANY = "公司"
    const val LABEL_PRODUCT_NEW_PRODUCTION = "新品"

    // 产品 大图 小图
    const val TYPE_PRODUCTION_BIG = 0
    const val TYPE_PRODUCTION_SMALL = 1
}
