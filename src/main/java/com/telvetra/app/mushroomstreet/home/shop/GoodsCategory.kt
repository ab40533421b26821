/*
 * Nullable holder for one category, its cover fields and the goods listed under it.
 */
package com.telvetra.app.mushroomstreet.home.shop

class GoodsCategory {
    var id: String? = null
    var cover_pic: String? = null
    var cover_url: String? = null
    var item_name: String? = null

    var goods: List<GoodsBean>? = null
}
