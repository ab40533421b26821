/*
 * Binds each AreaBean to a text row showing its item_name. The row turns green when its id matches
 * selectedArea's id.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R

class AddressSelectorAdapter : BaseQuickAdapter<AreaBean, AddressSelectorAdapter.ViewHolder> {
    constructor() : super(R.layout.item_area_selector)

    /**
     * Only its id is read when rows are bound.
     */
    var selectedArea : AreaBean? = null

    class ViewHolder(view: View?) : BaseViewHolder(view)

    override fun convert(helper: ViewHolder, item: AreaBean?) {
        val mText = helper.itemView.findViewById<TextView>(R.id.mText)
        mText.text = item?.item_name

        /**
         * A null or empty id never counts as a match, so unset ids are not highlighted. For
         * example, ids "5" and "5" turn the row green.
         */
        if (!item?.id.isNullOrEmpty() && item?.id == selectedArea?.id){
            mText.setTextColor(mText.resources.getColor(R.color.color_Green_Primary))
        } else {
            mText.setTextColor(mText.resources.getColor(R.color.color_FF000000))
        }
    }
}
