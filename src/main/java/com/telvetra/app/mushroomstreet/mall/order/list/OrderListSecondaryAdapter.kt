/*
 * Binds one goods row of an order. It loads the cover image with Glide's default setup and fills
 * in name, price and quantity, formatting price and count through string resources.
 */
package com.telvetra.app.mushroomstreet.mall.order.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.img.GlideApp
import kotlinx.android.synthetic.main.item_goods_secondary.view.*

class OrderListSecondaryAdapter(data: List<GoodsInfo>?) :
        BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_goods_secondary, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsInfo?) {
        // A null item leaves the recycled row untouched, so it keeps whatever it last showed.
        item?.run {
            helper.itemView.run {
                GlideApp.with(this)
                        .load(item.cover_pic_url)
                        .setDefault()
                        .into(mGoodsImg)
                mGoodsName.text = goods_name
                mGoodsPrize.text = resources.getString(R.string.rmb_prefix, goods_price)
                mGoodsCount.text = resources.getString(R.string.multiply_prefix, goods_num)
            }
        }
    }
}
