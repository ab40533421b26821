/*
 * Binds each shipping trace step into a timeline row, showing its description and its time
 * reformatted as month-day over hour:minute. The connector above the first row and the one below
 * the last row are hidden.
 */
package com.telvetra.app.mushroomstreet.mall.order.trans

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.date_picker.base.DateUtils

class TransInfoAdapter : BaseQuickAdapter<TransInfoBean.TracesBean, TransInfoAdapter.ViewHolder>(R.layout.item_trans_info) {
    override fun convert(helper: ViewHolder, item: TransInfoBean.TracesBean?) {
        item?.run {
            with(helper.itemView) {
                // Both lines are made visible again on every bind, because a recycled row may
                // still carry a hidden line from another position.
                findViewById<View>(R.id.mTopLine)!!.visibility = View.VISIBLE
                findViewById<View>(R.id.mBottomLine)!!.visibility = View.VISIBLE
                // The position comes from an equality search, so equal duplicate steps all get the
                // first match's index. With one item, index 0 takes only the first branch and the
                // bottom line stays visible. With four items, index 3 hides the bottom line.
                data.indexOf(this@run).let {
                    when (it) {
                        0 -> findViewById<View>(R.id.mTopLine)!!.visibility = View.GONE
                        data.size - 1 -> findViewById<View>(R.id.mBottomLine)!!.visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.mText)!!.text = acceptStation
                findViewById<TextView>(R.id.mTimeText)!!.text = DateUtils.formatDate(DateUtils.parseDate(acceptTime), "MM-dd \n HH:mm")

            }
        }
    }

    class ViewHolder(view: View?) : BaseViewHolder(view)
}
