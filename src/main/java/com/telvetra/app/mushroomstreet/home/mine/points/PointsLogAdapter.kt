/*
 * Binds each PointLogBean to an item_my_points row showing its description, signed amount and
 * creation time.
 */
package com.telvetra.app.mushroomstreet.home.mine.points

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R

class PointsLogAdapter: BaseQuickAdapter<PointLogBean, PointsLogAdapter.ViewHolder>(
    R.layout.item_my_points) {

    override fun convert(helper: ViewHolder, item: PointLogBean?) {
        helper.itemView?.run {
            findViewById<TextView>(R.id.mDescText).text = item?.points_desc
            // plus_not == "1" marks a deduction
            findViewById<TextView>(R.id.mPoints).text =
                if (item?.plus_not == "1") "-${item?.points}" else "+${item?.points}"
            findViewById<TextView>(R.id.mTimeText).text = item?.create_time
        }
    }

    /**
     * Subclassing BaseViewHolder gives the adapter its own holder type for its second type
     * parameter.
     */
    class ViewHolder(view: View?): BaseViewHolder(view)
}
