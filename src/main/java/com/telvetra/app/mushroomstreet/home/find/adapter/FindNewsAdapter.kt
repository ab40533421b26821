/*
 * Lays out news entries in a two-column grid: onAttachedToRecyclerView stores the grid manager and
 * installs a span lookup, and convert asks that lookup for each row's column to pick its padding,
 * then loads two images and three texts.
 */
package com.telvetra.app.mushroomstreet.home.find.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.find.bean.FindNewsBean
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.img.GlideApp

class FindNewsAdapter : BaseQuickAdapter<FindNewsBean,FindNewsAdapter.ViewHolder>(R.layout.item_find_news){

    /**
     * Null until attachment; while it is null, convert treats every row as column 0.
     */
    private var manager : GridLayoutManager ?= null

    override fun convert(helper: ViewHolder, item: FindNewsBean?) {
        val itemView = helper.itemView
        val spanSizeLookup = manager?.spanSizeLookup
        // With one full-width header at position 0, items at positions 1 and 2 get span indices 0
        // and 1.
        val spanIndex = spanSizeLookup?.getSpanIndex(helper.adapterPosition,2) ?: 0
        // Wider padding on the outer edge of each column
        if (spanIndex == 0){
            // Column 0 gets 15dp outside and 7.5dp inside, and column 1 gets the mirror, so the
            // two inner paddings add up to a 15dp gap.
            itemView.setPadding(AutoSizeUtils.dp2px(itemView.context,15f),0,AutoSizeUtils.dp2px(itemView.context,7.5f),0)
        }else{
            itemView.setPadding(AutoSizeUtils.dp2px(itemView.context,7.5f),0,AutoSizeUtils.dp2px(itemView.context,15f),0)
        }
        GlideApp.with(itemView)
                .load(item?.cover_pic_url ?: "")
                .setDefault()
                .into(itemView.findViewById<ImageView>(R.id.mNewsImg))
        GlideApp.with(itemView)
                .load(item?.avatar_url ?: "")
                .byAvatar()
                .into(itemView.findViewById<ImageView>(R.id.mAvatarImg))
        itemView.findViewById<TextView>(R.id.mNewsText).text = item?.news_txt
        itemView.findViewById<TextView>(R.id.mNameText).text = item?.nickname
        itemView.findViewById<TextView>(R.id.mAddressText).text = item?.address

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A non-grid layout manager makes this cast throw, and no manager at all leaves the field
        // null.
        manager = recyclerView.layoutManager as GridLayoutManager?
        manager?.spanSizeLookup = SpanSizeLookup()
    }

    // Fixed views (header, footer, empty, loading) take the full row
    inner class SpanSizeLookup: GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val viewType = getItemViewType(position)
            // The value 2 matches the span count hardcoded in convert.
            return if (isFixedViewType(viewType))2 else 1
        }
    }

    class ViewHolder(view: View?): BaseViewHolder(view)
}
