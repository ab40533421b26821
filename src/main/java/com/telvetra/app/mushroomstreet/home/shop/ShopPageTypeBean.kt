/*
 * Wraps either a category or a goods item for the multi-type adapter. Only the one-argument
 * constructors are public, so exactly one field is set, and itemType is GOODS whenever goodsItem
 * is non-null.
 */
package com.telvetra.app.mushroomstreet.home.shop

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShopPageTypeBean private constructor(
        val goodsItem: GoodsBean?, val category: GoodsCategory?
) : MultiItemEntity {
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_GOODS = 1
    }

    constructor(category: GoodsCategory) : this(null, category)

    constructor(goodsItem: GoodsBean) : this(goodsItem, null)


    override val itemType: Int
        get() = if (goodsItem != null) TYPE_GOODS else TYPE_TITLE

}
