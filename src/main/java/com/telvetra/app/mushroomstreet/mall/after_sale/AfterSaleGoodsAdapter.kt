/*
 * Binds order goods rows for the after-sale screen and totals their quantity. Each row loads the
 * cover with rounded corners and shows the name, the count and a price computed as number times
 * unit price. computeGoodsCount walks the adapter's whole data list.
 */
package com.telvetra.app.mushroomstreet.mall.after_sale

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.mall.order.list.GoodsInfo
import com.telvetra.img.GlideApp

class AfterSaleGoodsAdapter : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_goods_after_sale) {

    /**
     * Shared across rows, so every bound cover uses the same 10-pixel corner transform.
     */
    private val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))

    override fun convert(helper: BaseViewHolder, item: GoodsInfo?) {
        item?.run {
            GlideApp.with(helper.itemView).load(cover_pic_url).apply(options).into(helper.getView<ImageView>(R.id.goods_img))
            helper.setText(R.id.goods_name, this.goods_name)
                    .setText(R.id.goods_num, String.format("x%s", this.goods_num))
                    .setText(R.id.total_prize, (((goods_num.toDouble() * goods_price.toDouble()).toString())))
                    .setText(R.id.goods_desc, "限定礼盒")
                    .setText(R.id.goods_style, String.format("规格%s箱", goods_count))
        }
    }

    fun computeGoodsCount(): Int {
        var count = 0.0

        data.forEach {
            count += it.goods_count.toDouble() * it.goods_num.toDouble()
        }
        // Sums goods_count times goods_num for each row, then truncates: rows (3, 2) and (1, 4.5)
        // give 10.5, which is returned as 10.
        return count.toInt()
    }
}
