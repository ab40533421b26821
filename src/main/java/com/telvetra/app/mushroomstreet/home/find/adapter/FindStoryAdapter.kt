/*
 * Binds each brand story's title and summary into two text views and its cover into an image view,
 * with no position-dependent layout.
 */
package com.telvetra.app.mushroomstreet.home.find.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoryBean
import com.telvetra.img.GlideApp

class FindStoryAdapter : BaseQuickAdapter<FindStoryBean,FindStoryAdapter.ViewHolder>(R.layout.item_find_story) {
    override fun convert(helper: ViewHolder, item: FindStoryBean?) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.mStoryName).text = item?.brand_title
        itemView.findViewById<TextView>(R.id.mStoryContent).text = item?.brand_summary
        // Glide is scoped to the view's context here rather than to the view itself; a null item
        // or null URL loads an empty string instead of null.
        GlideApp.with(itemView.context)
                .load(item?.cover_pic_url ?: "")
                .setDefault()
                .into(itemView.findViewById<ImageView>(R.id.mStoryImg))
    }

    class ViewHolder(view: View?): BaseViewHolder(view)
}
