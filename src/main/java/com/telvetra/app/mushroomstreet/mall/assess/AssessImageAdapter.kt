/*
 * Adapter for the grid of pictures picked for a review. The list starts with one default ImageItem
 * that acts as the add-image cell and must stay last. addData inserts each new picture just before
 * it. getItemCount caps the shown cells at maxCount. convert draws each cell as a square one third
 * of the screen width minus 50dp, loading type 0 items from their uri and type -1 items as the add
 * icon. Taps on the image view go through the adapter's child-click listener.
 */
package com.telvetra.app.mushroomstreet.mall.assess

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.autosize.AutoSizeConfig
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.data.net.ImageItem
import com.telvetra.utils.logger.Logger

/**
 * 添加图片的adapter
 */
class AssessImageAdapter(context: Context, private var maxCount: Int) :
        BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.layout_single_image_background_ffefef, mutableListOf<ImageItem>().apply {
            /**
             * addData inserts at data.size - 1, so this seed item must stay in the list; on an
             * empty list that index would be -1.
             */
            add(ImageItem())
        }) {

    private val x: Int = AutoSizeUtils.dp2px(context, 50)

    private val screenWidth = AutoSizeConfig.getInstance().screenWidth

    private val usefulWidth = screenWidth - x
    // For example, a 1080 px screen with 50dp equal to 150 px gives (1080 - 150) / 3 = 310 px per
    // side, and integer division drops any remainder.
    private val eachRetWidth = usefulWidth / 3

    override fun getItemCount(): Int {
        // The placeholder is last, so once pictures + 1 exceeds maxCount it is cut off. With
        // maxCount 3 and three pictures, data.size is 4 and only the three pictures are shown.
        return data.size.coerceAtMost(maxCount)
    }

    override fun addData(item: ImageItem) {
        // the last item is always the "add image" placeholder
        data.add(data.size - 1, item)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ImageItem?) {
        (helper.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = eachRetWidth
            height = eachRetWidth
            // indexOf looks up the item's position in the list, so only the first cell gets no
            // left margin and every later cell gets a 10dp gap.
            leftMargin = if (data.indexOf(item) == 0) 0 else AutoSizeUtils.dp2px(mContext, 10f)
        }

        Logger.d("%s %s", this.javaClass.name, itemCount.toString())
        helper.addOnClickListener(R.id.image)

        when (item?.type) {
            0 -> {
                Glide.with(helper.itemView)
                        .asBitmap()
                        .load(item?.uri)
                        .into(helper.getView<ImageView>(R.id.image))
            }
            -1 -> {
                Glide.with(helper.itemView)
                        .load(R.mipmap.add_image_icon)
                        .into(helper.getView<ImageView>(R.id.image))
            }
        }
    }
}
