/*
 * Shows one category of the user's orders in a paged, pull-to-refresh list, chosen by the type
 * string passed in the launch intent. The companion's start sends users without a token to login
 * instead of opening the screen. PagerHelper loads each page through the presenter's
 * requestOrderList and toggles an empty-state view after each load. Buttons inside each row go to
 * payment, address, logistics, review, purchase or detail screens, or call presenter actions.
 * Payment and address results come back through onActivityResult, which refreshes the list or
 * forwards the new address.
 */
package com.telvetra.app.mushroomstreet.mall.order.list

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity
import com.telvetra.app.mushroomstreet.mall.assess.AssessActivity
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity
import com.telvetra.app.mushroomstreet.mall.order.detail.OrderDetailActivity
import com.telvetra.app.mushroomstreet.mall.order.pay.PayOrderActivity
import com.telvetra.app.mushroomstreet.mall.order.trans.TransInfoActivity
import com.telvetra.base.BaseActivity
import com.telvetra.common.PagerHelper
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.layout_list_with_refresh.*

class OrderListCategoryActivity :
    BaseActivity<OrderListContract.IOrderListCategoryView, OrderListContract.IOrderListPresenter<OrderListContract.IOrderListCategoryView>>(),
    OrderListContract.IOrderListCategoryView {
    companion object {
        const val EXTRA_TYPE = "extra_type"

        fun start(activity: Activity, type: String) {

            // A null or empty token shows a toast and opens login, and the order list is not
            // started.
            if (UserInfoCache.instance.token.isNullOrEmpty()) {
                ToastUtil.showToast(resId = R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }

            activity.startActivity(
                Intent(activity, OrderListCategoryActivity::class.java)
                    .putExtra(EXTRA_TYPE, type)
            )
        }
    }

    // Holds the order whose address button was tapped until the address picker returns. It is read
    // in onActivityResult and not cleared afterwards.
    private var waitChangeAddressBean: OrderItemBean? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_list_with_refresh
    }

    override fun userBaseAppBar(): Boolean {
        return true
    }

    override fun createPresenter(): OrderListPresenter<OrderListContract.IOrderListCategoryView> {
        // The presenter's refreshPage is routed to pagerHelper.onRefresh, so the presenter can
        // reload this list without a reference to the pager.
        return object : OrderListPresenter<OrderListContract.IOrderListCategoryView>() {
            override fun refreshPage() {
                pagerHelper.onRefresh()
            }
        }
    }

    val adapter = OrderListAdapter(false)

    // The listener runs after each page is added and shows the empty placeholder only while the
    // adapter holds no rows.
    val pagerHelper: PagerHelper<OrderItemBean> =
        PagerHelper(object : PagerHelper.OnAddDataListener {
            override fun afterAddData() {
                if (adapter.data.isEmpty()) {
                    no_order_place_holder.visibility = View.VISIBLE
                } else {
                    no_order_place_holder.visibility = View.GONE
                }
            }

        })
    var type = OrderListContract.TYPE_NO_COMMENT

    override fun initView() {
        super.initView()

        // The type sets both the title and the filter sent with every page request.
        type = intent.getStringExtra(EXTRA_TYPE)

        setBaseTitleText(
            getString(
                when (type) {
                    OrderListContract.TYPE_NO_PAY -> {
                        R.string.mine_wait_pay
                    }
                    OrderListContract.TYPE_NO_SHIP -> {
                        R.string.mine_wait_send
                    }
                    OrderListContract.TYPE_NO_RECEIVE -> {
                        R.string.mine_wait_receive
                    }
                    OrderListContract.TYPE_NO_COMMENT -> {
                        R.string.mine_wait_comment
                    }
                    OrderListContract.TYPE_REBACK -> {
                        R.string.reBack
                    }
                    else -> {
                        // TYPE_ALL and any unknown type both land here, so they get the
                        // wait-comment title.
                        R.string.mine_wait_comment
                    }
                }
            )
        )

        //recycler view
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@OrderListCategoryActivity)
            adapter = this@OrderListCategoryActivity.adapter
        }

        //page helper

        pagerHelper.bindUIAndPresenter(refreshLayout, adapter) { page, onResult, onError ->
            mPresenter?.requestOrderList(token, type, page, onResult, onError)
        }

        // Clicks on a row's child views are dispatched by view id. Rows that are not OrderItemBean
        // are ignored, and any other child id opens the order detail.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            (adapter.getItem(position) as? OrderItemBean)?.let { orderItemBean ->
                when (view.id) {
                    R.id.mPayOrderBtn -> onPayOrder(orderItemBean)
                    R.id.mCancelOrderBtn -> onCancelOrder(orderItemBean)
                    R.id.mUpdateAddressBtn -> onUpdateAddress(orderItemBean)
                    R.id.check_transport -> TransInfoActivity.start(this, orderItemBean)
                    R.id.mAssessBtn -> onAssessClick(orderItemBean)
                    R.id.mConfirmReceiveBtn -> onConfirmReceive(orderItemBean)
                    R.id.mBuyBtn -> onBuyAgain(orderItemBean)
                    else -> {
                        OrderDetailActivity.start(this, orderItemBean.order_id ?: "")
                    }
                }
            }
        }
    }

    private fun onPayOrder(orderItemBean: OrderItemBean) {
        PayOrderActivity.startForResult(this, orderItemBean)
    }

    private fun onCancelOrder(orderItemBean: OrderItemBean) {
        mPresenter?.cancelOrder(orderItemBean)
    }

    private fun onUpdateAddress(orderItemBean: OrderItemBean) {
        waitChangeAddressBean = orderItemBean
        AddressListActivity.startForSelect(this)
    }

    private fun onBuyAgain(orderItemBean: OrderItemBean?) {
        // A null order or null goods_id opens nothing.
        orderItemBean?.goods_id?.let { GoodsActivity.startForResult(this, it) }
    }

    private fun onConfirmReceive(orderItemBean: OrderItemBean) {
        mPresenter?.confirmReceive(orderItemBean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each result is handed to both helpers. The address callback forwards the picked address
        // id with the saved order, and a null id forwards nothing.
        AddressListActivity.onResult(requestCode, resultCode, data) {
            it.id?.let {
                mPresenter?.updateAddress(waitChangeAddressBean, it)
            }
        }

        //付款返回
        PayOrderActivity.onResult(requestCode, resultCode) {
            // The list reloads after returning from payment so the rows show the payment.
            pagerHelper.onRefresh()
        }
    }

    private fun onAssessClick(orderItemBean: OrderItemBean) {
        AssessActivity.start(this, orderItemBean)
    }
}
