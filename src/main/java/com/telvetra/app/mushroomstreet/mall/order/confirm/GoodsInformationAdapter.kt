/*
 * Binds each GoodsInformation row in layout_goods_information: an image loaded through Glide plus
 * unit price and count texts.
 */
package com.telvetra.app.mushroomstreet.mall.order.confirm

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.data.net.GoodsInformation

class GoodsInformationAdapter : BaseQuickAdapter<GoodsInformation, BaseViewHolder>(R.layout.layout_goods_information) {

    override fun convert(helper: BaseViewHolder, item: GoodsInformation?) {
        // A null item leaves the recycled row's views as they were.
        item ?: return
        Glide.with(helper.itemView)
                .asBitmap()
                .load(item.goodsImageUrl())
                .into(helper.getView<ImageView>(R.id.image))

        // Prefixes the fullwidth yen sign and an "X", so a count of 3 shows as X3.
        helper.setText(R.id.unit_price, "￥" + item.goodsUnitPrice())
                .setText(R.id.count, "X" + item.goodsCount())
    }

}
