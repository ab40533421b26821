/*
 * Deprecated two-column grid adapter that mixes category title rows and goods cells, each wrapped
 * as a ShopPageTypeBean. On attach it installs its own SpanSizeLookup on the grid manager. convert
 * asks that lookup which column a goods cell falls in to pick its side padding, and forwards goods
 * taps to the callback given at construction.
 */
package com.telvetra.app.mushroomstreet.home.shop

import android.content.res.Resources
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.autosize.utils.AutoSizeUtils

@Deprecated("")
class ShopPageAdapter(val callback: ShopContract.IShopAdapterCallback) :
        BaseMultiItemQuickAdapter<ShopPageTypeBean, BaseViewHolder>(arrayListOf()) {


    /**
     * Stays null until onAttachedToRecyclerView runs, and while it is null convert treats every
     * goods cell as span index 0.
     */
    var manager: GridLayoutManager? = null

    init {
        addItemType(ShopPageTypeBean.TYPE_TITLE, R.layout.item_shop_title)
        addItemType(ShopPageTypeBean.TYPE_GOODS, R.layout.item_shop_goods_item)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The RecyclerView must use a GridLayoutManager or none; any other layout manager makes
        // this cast throw.
        manager = recyclerView.layoutManager as GridLayoutManager?
        manager?.spanSizeLookup = SpanSizeLookup()
    }


    override fun convert(helper: BaseViewHolder, item: ShopPageTypeBean) {
        when (item.itemType) {
            ShopPageTypeBean.TYPE_TITLE -> {
                val mTitle = helper.itemView.findViewById<TextView>(R.id.mTitle)
                mTitle.text = item.category?.item_name ?: ""
            }
            ShopPageTypeBean.TYPE_GOODS -> {
                val itemView = helper.itemView
                val mGoodsPrize = itemView.findViewById<TextView>(R.id.mGoodsPrize)
                mGoodsPrize.text = itemView.resources?.getString(
                        R.string.rmb_prefix, item.goodsItem?.goods_price ?: "") ?: ""
                // Left column gets the wider outer padding, right column the mirror of it
                val spanIndex = manager?.spanSizeLookup?.getSpanIndex(helper.adapterPosition, 2)
                        ?: 0
                // The span count of 2 is hard-coded here and in getSpanSize, so the grid needs two
                // spans. With no header: a title at 0 fills the row, goods at 1 get index 0 (15dp
                // left, 7.5dp right), and goods at 2 get index 1 (7.5dp, 15dp).
                if (spanIndex == 0)
                    itemView.setPadding(
                            AutoSizeUtils.dp2px(itemView.context, 15f), 0,
                            AutoSizeUtils.dp2px(itemView.context, 7.5f), 0
                    )
                else
                    itemView.setPadding(
                            AutoSizeUtils.dp2px(itemView.context, 7.5f), 0,
                            AutoSizeUtils.dp2px(itemView.context, 15f), 0
                    )
                // The listener is set again on every bind, so a recycled view reports the item it
                // now shows.
                itemView.setOnClickListener {
                    callback.onGoodsClick(item.goodsItem)
                }
            }
        }
    }

    // Fixed views and titles take the full row, goods take one of two columns
    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (isFixedViewType(getItemViewType(position))) {
                2
            } else {
                // Adapter positions include header views, so with one header, position 3 maps to
                // data item 2.
                val data = getItem(position - headerLayoutCount)
                if (data?.itemType == ShopPageTypeBean.TYPE_TITLE)
                    2
                else 1
            }
        }

    }

}
