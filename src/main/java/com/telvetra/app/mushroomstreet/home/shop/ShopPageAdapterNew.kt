/*
 * Binds each GoodsBean to one item_home_shop_new row. It fills the title, subtitle and third text
 * from the item, formats the price through rmb_prefix with goods_num after a slash, and loads
 * goods_pic_url with Glide.
 */
package com.telvetra.app.mushroomstreet.home.shop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.img.GlideApp

class ShopPageAdapterNew : BaseQuickAdapter<GoodsBean, ShopPageAdapterNew.ViewHolder>(
        R.layout.item_home_shop_new
) {
    override fun convert(helper: ViewHolder, item: GoodsBean?) {
        val itemView = helper.itemView ?: return
        itemView.findViewById<TextView>(R.id.mGoodsTitle).text = item?.goods_str1
        itemView.findViewById<TextView>(R.id.mGoodsSubTitle).text = item?.goods_str2

        // This label gets the same fixed text on every row, whatever the item holds.
        itemView.findViewById<TextView>(R.id.mGoodsText1).text = "玉冰蝶·上新啦"
        itemView.findViewById<TextView>(R.id.mGoodsText2).text = item?.goods_str3

        itemView.findViewById<TextView>(R.id.mGoodsPrize).text = (
                itemView.resources.getString(
                        R.string.rmb_prefix,
                        item?.goods_price
                ) + "/" + item?.goods_num

                )
        // Binding Glide to the item view ties the load to that view's lifecycle, and loading into
        // the same ImageView again replaces the earlier request.
        GlideApp.with(itemView)
                .load(item?.goods_pic_url)
                .into(itemView.findViewById<ImageView>(R.id.mGoodsImg))
    }


    class ViewHolder(view: View?) : BaseViewHolder(view)

}
