/*
 * Plain mutable holder for one goods entry; every field is a nullable string that the shop
 * adapters read when binding rows.
 */
package com.telvetra.app.mushroomstreet.home.shop

class GoodsBean {
    var id: String? = null
    var goods_str1: String? = null
    var goods_str2: String? = null
    var goods_str3: String? = null
    var goods_num: String? = null
    var goods_price: String? = null
    var goods_pic: String? = null
    var goods_pic_url: String? = null
}
