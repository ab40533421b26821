/*
 * Shows a completed after-sale request read-only, as either rejected or successful. start passes
 * the order id, a status code and optional order data, and launches for a result with request code
 * 9. initView picks the status text from the code, then fills the goods list and the reason, order
 * number, price, count and shipping fields from the order data.
 */
package com.telvetra.app.mushroomstreet.mall.after_sale

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.BaseActivity
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.utils.logger.Logger

// 订单申请售后完成的界面，订单状态为 （退货/退款已拒绝）、（退货/退款成功）
// 申请售后的状态
//            6   ---->  AfterSaleFinishActivity 显示退货已拒绝
//            7   ---->  AfterSaleFinishActivity 显示退货成功
class AfterSaleFinishActivity : BaseActivity<IBaseView, IBasePresenter<IBaseView>>() {

    companion object {
        fun start(activity: Activity, goodsId: String?, goodsOrderData: OrderItemBean?, rejectStatus: Int) {
            val intent = Intent(activity, AfterSaleFinishActivity::class.java)
            intent.putExtra("goods_id_cancel", goodsId ?: "")
                .putExtra("order_detail_after_sale_reject_type", rejectStatus)
            goodsOrderData?.let {
                intent.putExtra("goods_order_data", goodsOrderData)
            }
            activity.startActivityForResult(intent, 9)
        }
    }

    /**
     * Falls back to 6, the rejected status, when the extra is missing. start always supplies this
     * extra.
     */
    private fun getRejectType(): Int {
        return intent.getIntExtra("order_detail_after_sale_reject_type", 6)
    }

    override fun initView() {
        setBaseTitleText("申请售后")

        // Any code other than 6 or 7 leaves the status text as the layout defines it.
        when (getRejectType()) {
            // 退货关闭
            6 -> {
                findViewById<TextView>(R.id.rejectStatus).text = resources.getString(R.string.order_list_has_reject)
            }
            // 退货成功
            7 -> {
                findViewById<TextView>(R.id.rejectStatus).text = resources.getString(R.string.order_list_has_reject_success)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)

        // 退货商品数据
        val goodsAdapter = AfterSaleGoodsAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = goodsAdapter

        // Without order data, every detail field keeps its layout text. With order data, each null
        // field is shown as empty text.
        val orderData = intent.getParcelableExtra<Parcelable>("goods_order_data") as? OrderItemBean
        Logger.d("%s %s", this.javaClass.name, orderData, this.toString())
        if (orderData != null) {
            goodsAdapter.setNewData(orderData.goods_info)
            findViewById<TextView>(R.id.reback_reason).text = orderData.reback_reason ?: ""
            findViewById<TextView>(R.id.order_no).text = orderData.order_no ?: ""
            findViewById<TextView>(R.id.reback_price).text = orderData.real_price ?: ""
            findViewById<TextView>(R.id.goods_count).text = orderData.goods_count ?: ""
            findViewById<TextView>(R.id.shipping_company).text = orderData.shipping_company ?: ""
            findViewById<TextView>(R.id.shipping_code).text = orderData.shipping_code ?: ""
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_after_sale_finish
    }

    override fun userBaseAppBar(): Boolean {
        return true
    }
}
