/*
 * Binds each store entry's name, detailed address, city and phone into four text views of the
 * store row, with no layout or span logic.
 */
package com.telvetra.app.mushroomstreet.home.find.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoreBean

class FindStoreAdapter : BaseQuickAdapter<FindStoreBean,FindStoreAdapter.ViewHolder>(R.layout.item_find_store) {

    override fun convert(helper: ViewHolder, item: FindStoreBean?) {
        val itemView = helper.itemView
        // A null item sets each text to null, which TextView shows as empty.
        itemView.findViewById<TextView>(R.id.mStoreName).text = item?.store_name
        itemView.findViewById<TextView>(R.id.mStoreAddress).text = item?.address_detail
        itemView.findViewById<TextView>(R.id.mStoreCity).text = item?.city
        itemView.findViewById<TextView>(R.id.mStoreCode).text = item?.store_tel
    }

    class ViewHolder(view: View?): BaseViewHolder(view)

}
