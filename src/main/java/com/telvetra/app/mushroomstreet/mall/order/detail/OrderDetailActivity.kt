/*
 * Shows one order's detail screen as the view half of a presenter pair. The presenter loads the
 * order and calls showOrderDetail, which picks the status text, icon and button groups from the
 * status, fills in the receiver, goods list and prices, then attaches click listeners. Clicks read
 * the presenter's cached orderItem and either open another screen or call the presenter. Results
 * from the address, pay and after-sale screens return through onActivityResult and are passed on
 * to the presenter.
 */
package com.telvetra.app.mushroomstreet.mall.order.detail

import android.app.Activity
import android.content.Intent
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity
import com.telvetra.app.mushroomstreet.mall.after_sale.AfterSaleActivity
import com.telvetra.app.mushroomstreet.mall.after_sale.AfterSaleFinishActivity
import com.telvetra.app.mushroomstreet.mall.assess.AssessActivity
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.app.mushroomstreet.mall.order.list.OrderListSecondaryAdapter
import com.telvetra.app.mushroomstreet.mall.order.pay.PayOrderActivity
import com.telvetra.app.mushroomstreet.mall.order.trans.TransInfoActivity
import com.telvetra.base.BaseActivity
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity
    : BaseActivity<OrderDetailContract.IOrderDetailView, OrderDetailContract.IOrderDetailPresenter>(),
    OrderDetailContract.IOrderDetailView, View.OnClickListener {
    // start checks for login first: with an empty token it shows a toast and opens login instead.
    // This launch path therefore opens the detail screen only when a token exists.
    companion object {
        const val EXTRA_ORDER_ID = "extra_order_id"
        fun start(activity: Activity, order_id: String) {
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivity(
                Intent(activity, OrderDetailActivity::class.java)
                    .putExtra(EXTRA_ORDER_ID, order_id)
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_order_detail

    override fun createPresenter(): OrderDetailPresenter = OrderDetailPresenter()

    // The presenter calls this on each load, including reloads after pay or after-sale results.
    // The four optional views are hidden first so a reload does not keep groups left over from the
    // previous status.
    override fun showOrderDetail(data: OrderItemBean) {
        mDeadlineText.visibility = View.GONE
        mWaitPayGroup.visibility = View.GONE
        mHasSendBtnGroup.visibility = View.GONE
        mCompleteGroup.visibility = View.GONE

        // Both are vals assigned once in every when branch, so the compiler rejects any branch
        // that leaves one unset.
        @StringRes val valueId: Int
        @DrawableRes val imageId: Int

        // Each branch also sets afterSale visibility, because it is not reset above. The unpaid
        // status hides it, STATUS_TYPE_REFUSE_REJECT makes it INVISIBLE so its space is kept, and
        // every other status shows it. Any unmatched status falls to else and is shown as
        // complete.
        when (data.getStatus()) {
            OrderItemBean.STATUS_UNPAY -> {
                valueId = R.string.order_list_wait_buyer_pay
                mWaitPayGroup.visibility = View.VISIBLE
                mDeadlineText.visibility = View.VISIBLE
                afterSale.visibility = View.GONE
                imageId = R.drawable.daifukuan
            }
            OrderItemBean.STATUS_UNSEND -> {
                valueId = R.string.order_list_has_pay
                afterSale.visibility = View.VISIBLE
                imageId = R.mipmap.daifahuo
            }
            OrderItemBean.STATUS_UNRECEIVED -> {
                valueId = R.string.order_list_has_send
                mHasSendBtnGroup.visibility = View.VISIBLE
                afterSale.visibility = View.VISIBLE
                imageId = R.mipmap.daishouhuo
            }
            OrderItemBean.STATUS_TYPE_REJECT -> {
                valueId = R.string.order_list_rejecting
                imageId = R.mipmap.daifahuo
                afterSale.visibility = View.VISIBLE
            }
            OrderItemBean.STATUS_TYPE_REJECT_SUCCESS -> {
                valueId = R.string.order_list_has_reject_success
                imageId = R.mipmap.daifahuo
                afterSale.visibility = View.VISIBLE
            }
            OrderItemBean.STATUS_TYPE_REFUSE_REJECT -> {
                valueId = R.string.order_list_has_refuse_reject
                imageId = R.mipmap.daifahuo
                afterSale.visibility = View.INVISIBLE
            }
            else -> {
                valueId = R.string.order_list_complete
                mCompleteGroup.visibility = View.VISIBLE
                afterSale.visibility = View.VISIBLE
                imageId = R.mipmap.daishouhuo
            }
        }
        // The reject_reason is appended straight after the status string with no separator, and
        // only when the raw order_status is "4".
        val statusText = StringBuilder(getString(valueId))
        if (TextUtils.equals(data.order_status, "4")) {
            statusText.append(data.reject_reason)
        }
        mStatusText.text = statusText.toString()
        mStatusImage.setImageResource(imageId)

        mReceiverText.text = data.reciever
        mReceiverAddressText.text = "${data.addr_detail} ${data.address_detail}"

        // A new layout manager and a new adapter are set on each display, so a reload replaces the
        // goods list rather than appending to it.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = OrderListSecondaryAdapter(data.goods_info)

        // Order price and total both show total_price. The points discount shows points_price with
        // a leading minus, and the paid amount shows real_price; all of them go through
        // rmb_prefix.
        mOrderPrize.text = getString(R.string.rmb_prefix, data.total_price)
        mTotalPrize.text = getString(R.string.rmb_prefix, data.total_price)
        mMoDouDiscount.text = "-" + getString(R.string.rmb_prefix, data.points_price)
        mRealPrize.text = getString(R.string.rmb_prefix, data.real_price)

        mOrderNumber.text = getString(R.string.order_detail_order_no, data.order_no)
        mDeadlineText.text = getString(R.string.order_detail_pay_dead_line, data.close_time)
        // Listeners are attached only here, so the buttons do nothing until the first detail
        // arrives. On a reload the same listener is simply set again.
        setClickListener()
    }

    private fun setClickListener() {
        mLookTransBtn.setOnClickListener(this)
        mConfirmReceiveBtn.setOnClickListener(this)
        mBuyAgainBtn.setOnClickListener(this)
        mAssessBtn.setOnClickListener(this)
        mUpdateAddressBtn.setOnClickListener(this)
        mCancelOrderBtn.setOnClickListener(this)
        mPayBtn.setOnClickListener(this)
        applyForAfterSale.setOnClickListener(this)
        afterSale.setOnClickListener(this)
    }

    // Clicks are ignored while the presenter or its orderItem is null, so every branch below works
    // with a non-null order.
    override fun onClick(v: View?) {
        v ?: return
        val orderItemBean = mPresenter?.orderItem ?: return
        when (v.id) {
            R.id.mLookTransBtn -> TransInfoActivity.start(this@OrderDetailActivity, orderItemBean)
            R.id.mPayBtn -> onPayOrder(orderItemBean)
            R.id.mCancelOrderBtn -> onCancelOrder()
            R.id.mUpdateAddressBtn -> onUpdateAddress()
            R.id.mAssessBtn -> onAssessClick(orderItemBean)
            R.id.mBuyAgainBtn -> onBuyAgain(orderItemBean)
            R.id.mConfirmReceiveBtn -> onConfirmReceive()
            R.id.applyForAfterSale -> AfterSaleActivity.start(this@OrderDetailActivity, orderItemBean.order_id, orderItemBean)
            // This button branches on the raw order_status. "2" opens the finish screen with 6 and
            // "3" opens it with 7. "4" only toasts reject_reason, or empty text when it is null.
            // Any other value opens a new after-sale request.
            R.id.afterSale -> {
                if("2" == orderItemBean.order_status){
                    AfterSaleFinishActivity.start(this@OrderDetailActivity, orderItemBean.order_id, orderItemBean, 6)
                } else if("3" == orderItemBean.order_status){//同意退货退款
                    AfterSaleFinishActivity.start(this@OrderDetailActivity, orderItemBean.order_id, orderItemBean, 7)
                } else if("4" == orderItemBean.order_status){//拒绝
                    ToastUtil.showToast(orderItemBean.reject_reason?:"")
                } else {
                    AfterSaleActivity.start(this@OrderDetailActivity, orderItemBean.order_id, orderItemBean)
                }
            }
        }
    }

    //get pay
    private fun onPayOrder(orderItemBean: OrderItemBean) {
        PayOrderActivity.startForResult(this, orderItemBean)
    }

    //取消交易
    private fun onCancelOrder() {
        mPresenter?.cancelOrder()
    }

    private fun onUpdateAddress() {
        AddressListActivity.startForSelect(this)
    }

    private fun onAssessClick(orderItemBean: OrderItemBean) {
        AssessActivity.start(this, orderItemBean)
    }

    // The elvis return inside the argument exits before GoodsActivity starts when the order or its
    // goods_id is null.
    private fun onBuyAgain(orderItemBean: OrderItemBean?) {
        GoodsActivity.startForResult(
            this,
            goodsId = orderItemBean?.goods_id ?: return
        )
    }

    private fun onConfirmReceive() {
        mPresenter?.confirmReceive()
    }

    // The result is offered to three helpers in turn. An address pick sends its id to the
    // presenter, skipped when the id is null, while pay and after-sale results reload the order
    // detail.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AddressListActivity.onResult(requestCode, resultCode, data) {
            val id = it.id ?: return@onResult
            mPresenter?.updateAddress(id)
        }
        PayOrderActivity.onResult(requestCode, resultCode) {
            mPresenter?.loadOrderDetail()
        }
        AfterSaleActivity.onResult(requestCode, resultCode) {
            mPresenter?.loadOrderDetail()
        }
    }
}
