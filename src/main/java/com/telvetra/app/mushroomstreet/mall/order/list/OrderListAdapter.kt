/*
 * Renders one order card per item: it fills a nested list of the order's goods, the
 * count-and-price line, and the status text with its matching button group. Each bind first hides
 * every button group and then shows the one the order's status needs. Clicks on the card's buttons
 * are registered in the view holder, so the hosting screen's item-child click listener handles
 * them. computeGoodsCount adds up per-item quantities.
 */
package com.telvetra.app.mushroomstreet.mall.order.list

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.mall.order.detail.OrderDetailActivity

class OrderListAdapter(val needStatusText: Boolean )
    : BaseQuickAdapter<OrderItemBean, OrderListAdapter.ViewHolder>(R.layout.item_order_list) {

    override fun convert(helper: ViewHolder, item: OrderItemBean?) {
        item ?: return
        helper.itemView.apply {

            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            // Each bind sets a new layout manager and a new nested adapter on the recycled row's
            // list, so goods from the row's earlier order never carry over.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            val adapter = OrderListSecondaryAdapter(item.goods_info)
            // A tap on any goods line opens this order's detail. A missing order_id is passed as
            // an empty string rather than skipping the call.
            adapter.setOnItemClickListener{adapter,view,position->
                OrderDetailActivity.start(mContext as Activity, item.order_id?:"")
            }
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            // The summary line is formatted from the order's goods_count and real_price, not from
            // computeGoodsCount.
            findViewById<TextView>(R.id.mOrderInfo).text = resources.getString(R.string.order_list_order_desc, item.goods_count, item.real_price)

            // Rows are recycled, so all three groups must be hidden before the status branch shows
            // one. Otherwise a group left visible by an earlier order would still appear.
            findViewById<LinearLayout>(R.id.mHasSendBtnGroup).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mCompleteGroup).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mWaitPayGroup).visibility = View.GONE
            // Status 1, 3 and complete show a button group. Status 2, 6, 7 and 8 show text only,
            // and any other value reads as complete.
            val statusTextId = when (item.getStatus()) {
                OrderItemBean.STATUS_UNPAY -> {
                    findViewById<LinearLayout>(R.id.mWaitPayGroup).visibility = View.VISIBLE
                    R.string.order_list_wait_buyer_pay
                }
                OrderItemBean.STATUS_UNSEND -> R.string.order_list_has_pay
                OrderItemBean.STATUS_UNRECEIVED-> {
                    findViewById<LinearLayout>(R.id.mHasSendBtnGroup).visibility = View.VISIBLE
                    R.string.order_list_has_send
                }
                OrderItemBean.STATUS_TYPE_REJECT ->R.string.order_list_reject
                //退款完成
                OrderItemBean.STATUS_TYPE_REJECT_SUCCESS ->R.string.order_list_reject_success
                //商家已拒绝
                OrderItemBean.STATUS_TYPE_REFUSE_REJECT ->R.string.order_list_refuse_reject
                else -> {
                    findViewById<LinearLayout>(R.id.mCompleteGroup).visibility = View.VISIBLE
                    R.string.order_list_complete
                }
            }
           // Exactly one status string is picked by the when above, including the else branch, so
           // the status text is always overwritten on rebind.
           findViewById<TextView>(R.id.mStatusText).text = resources.getString(statusTextId)
        }

        helper.childClickViewIds
    }

    /**
     * Returns 0 for a null list and for an empty one. Otherwise it sums each goods_num converted
     * to Int, e.g. quantities 2 and 3 give 5.
     */
    fun computeGoodsCount(goodsInfos : List<GoodsInfo>?) : Int{
        if(goodsInfos == null){
            return 0
        }
        var sum = 0
        for(goodsInfo in goodsInfos){
            sum  += goodsInfo.goods_num.toInt()
        }
        return sum
    }

    /**
     * Registering these ids makes taps on them reach the adapter's item-child click listener
     * instead of being consumed by the row. mRootItem is listed too, so a tap on the whole card is
     * delivered the same way.
     */
    class ViewHolder(itemView: View?) : BaseViewHolder(itemView) {
        init {
            addOnClickListener(R.id.mAssessBtn,R.id.mBuyBtn,R.id.mConfirmGetBtn,
                R.id.mConfirmReceiveBtn,R.id.mUpdateAddressBtn,R.id.mCancelOrderBtn,R.id.mPayOrderBtn,
                R.id.check_transport, R.id.mRootItem)
        }
    }
}
