/*
 * Shows the shipping trace of one order. start checks the cached login token, and when it is empty
 * it shows a toast and opens LoginActivity instead. Otherwise it opens this screen with the order
 * in the intent extras. The presenter created here reads that order and calls back showGoodsInfo
 * for the header. It then calls setTransData, which fills the adapter field and toggles an
 * empty-list placeholder.
 */
package com.telvetra.app.mushroomstreet.mall.order.trans

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.BaseActivity
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.img.GlideApp
import com.telvetra.utils.toast.ToastUtil

/**
 * 物流信息
 */
class TransInfoActivity : BaseActivity<TransInfoContract.ITransInfoView, TransInfoContract.ITransInfoPresenter>(), TransInfoContract.ITransInfoView {
    val adapter = TransInfoAdapter()

    companion object {
        // Also read by TransInfoPresenter, so both sides must keep the same key.
        const val EXTRA_ORDER_BEAN = "extra_order_bean"

        fun start(activity: Activity, orderBean: OrderItemBean) {
            // An empty or missing token stops here, so the screen is never opened without a login.
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(resId = R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivity(
                Intent(activity, TransInfoActivity::class.java)
                    .putExtra(EXTRA_ORDER_BEAN, orderBean)
            )
        }
    }

    override fun createPresenter(): TransInfoPresenter {
        return TransInfoPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_info
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.mRecyclerView)!!.run {
            layoutManager = LinearLayoutManager(context)
            // Inside run, adapter alone would mean the RecyclerView's own property, so the
            // qualified this picks the activity's field.
            adapter = this@TransInfoActivity.adapter
        }
        findViewById<TextView>(R.id.mTransStatusText)!!.text =
            getString(R.string.order_trans_info_title)
    }

    override fun showGoodsInfo(orderBean: OrderItemBean) {
        GlideApp.with(this)
            .load(orderBean.cover_pic_url)
            .setDefault()
            .into(findViewById<ImageView>(R.id.mGoodsImg)!!)
        findViewById<TextView>(R.id.mGoodsName)!!.text = orderBean.goods_name
        // Company and tracking code are joined with two spaces into one line.
        findViewById<TextView>(R.id.mTransCode)!!.text =
            orderBean.shipping_company + "  " + orderBean.shipping_code
    }

    override fun setTransData(list: List<TransInfoBean.TracesBean>) {
        adapter.setNewData(list)
        // Checked after setNewData, so an empty trace list shows the no-order placeholder and a
        // non-empty one hides it.
        if (adapter.data.isEmpty())
            findViewById<LinearLayout>(R.id.no_order_place_holder)!!.visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.no_order_place_holder)!!.visibility = View.GONE
    }
}
