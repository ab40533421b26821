/*
 * Adds reusable presets to Glide's generated request API. The avatar preset circle-crops and shows
 * the default avatar as both placeholder and error image. The other two presets have the same
 * effect: they center-crop and show the goods placeholder.
 */
package com.telvetra.img

import com.bumptech.glide.annotation.GlideExtension
import com.bumptech.glide.annotation.GlideOption
import com.bumptech.glide.request.RequestOptions
import com.telvetra.base.R

@GlideExtension
class MyAppExtension private constructor() {

    companion object {
        @JvmStatic
        @GlideOption
        fun byAvatar(options: RequestOptions) {
            // Returns nothing; the chained setters act on the options object Glide passes in.
            options
                .placeholder(R.mipmap.default_avatar)//占位图
                .error(R.mipmap.default_avatar)
                .circleCrop()
        }

        @JvmStatic
        @GlideOption
        fun byGoodsItem(options: RequestOptions) {
            options
                .placeholder(R.drawable.goods_item_placeholder)//占位图
                .error(R.drawable.goods_item_placeholder)
                .centerCrop()
        }

        @JvmStatic
        @GlideOption
        fun setDefault(options: RequestOptions) {
            options
                .placeholder(R.drawable.goods_item_placeholder)
                .error(R.drawable.goods_item_placeholder)
                .centerCrop()
        }
    }
}
