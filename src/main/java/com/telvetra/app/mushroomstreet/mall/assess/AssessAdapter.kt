/*
 * Binds each product review to one item_goods_assess row: the avatar through Glide, the nickname,
 * the first part of the creation time, the text, and up to three review pictures. The picture row
 * is hidden when there are no pictures. Otherwise its first three child views act as image slots.
 * Each slot is either filled or made invisible, so recycled rows never show pictures from an
 * earlier review.
 */
package com.telvetra.app.mushroomstreet.mall.assess

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.img.GlideApp

class AssessAdapter : BaseQuickAdapter<AssessBean, AssessAdapter.ViewHolder>(R.layout.item_goods_assess) {

    class ViewHolder(view: View?) : BaseViewHolder(view)

    override fun convert(helper: ViewHolder, item: AssessBean?) {
        helper.itemView.apply {
            GlideApp.with(this)
                    .load(item?.avatar_url ?: "")
                    .byAvatar()
                    .into(findViewById<ImageView>(R.id.mAvatarImg))

            findViewById<TextView>(R.id.mUserName).text = item?.nickname
            // Keeps only the text before the first space of create_time, so "A B" shows "A"; a
            // value with no space is shown whole.
            findViewById<TextView>(R.id.mBuyInfo).text = item?.create_time?.split(" ")?.get(0)
            findViewById<TextView>(R.id.mAssessContent).text = item?.comments

            val picArr = item?.comment_pics_url
            val size = picArr?.size ?: 0
            val imageGroup: LinearLayout = findViewById(R.id.mImageGroup)
            // A null list and an empty list both give size 0 and hide the whole picture row.
            if (size == 0) {
                imageGroup.visibility = View.GONE
            } else {
                imageGroup.visibility = View.VISIBLE
                // Only the first three URLs are shown: five pictures fill slots 0 to 2, while one
                // picture fills slot 0 and leaves slots 1 and 2 invisible.
                for (i in 0 until 3) {
                    if (picArr != null && i < picArr.size) {
                        imageGroup.getChildAt(i).apply {
                            visibility = View.VISIBLE
                        }

                        val imgUrl = picArr[i]
                        GlideApp.with(imageGroup)
                                .load(imgUrl)
                                .setDefault()
                                .into(imageGroup.getChildAt(i) as ImageView)
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slots' space, so the pictures
                        // that are shown keep their positions and sizes.
                        imageGroup.getChildAt(i).visibility = View.INVISIBLE
                    }
                }
            }
        }
    }
}
