/*
 * Lets a user apply for after-sale service on an order by choosing refund only or return and
 * refund, picking a reason, describing the problem and submitting. The companion's start launches
 * it for a result with request code 9, and initData shows the order's goods, amount and count when
 * order data was passed. initData also shows a skeleton and asks the presenter for reasons, and
 * doOnRequestReasonBack hides the skeleton and builds the reason picker. On a successful submit
 * the activity sets result 9 and closes, which the caller detects through onResult.
 */
package com.telvetra.app.mushroomstreet.mall.after_sale

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.mall.after_sale.AfterSaleContract.IAfterSalePresenter
import com.telvetra.app.mushroomstreet.mall.after_sale.AfterSaleContract.IAfterSaleView
import com.telvetra.app.mushroomstreet.mall.order.list.OrderItemBean
import com.telvetra.base.BaseActivity
import com.telvetra.data.net.GoodsReBackReason
import com.telvetra.utils.StatusBarUtil
import com.telvetra.utils.StringUtils
import com.telvetra.utils.logger.Logger
import com.telvetra.utils.toast.ToastUtil

class AfterSaleActivity :
    BaseActivity<IAfterSaleView, IAfterSalePresenter>(),
    IAfterSaleView {

    companion object {
        /**
         * 仅退款
         */
        private const val TYPE_ONLY_REFUND = 1

        /**
         * 退货退款
         */
        private const val TYPE_REFUNDS = 2

        /**
         * A null goodsId is stored as an empty string so getOrderId has a string to read. Order
         * data is added only when present, so initData may find none.
         */
        fun start(activity: Activity, goodsId: String?, goodsOrderData: OrderItemBean?) {
            val intent = Intent(activity, AfterSaleActivity::class.java)
            intent.putExtra("goods_id_cancel", goodsId ?: "")
            goodsOrderData?.let {
                intent.putExtra("goods_order_data", goodsOrderData)
            }
            activity.startActivityForResult(intent, 9)
        }

        /**
         * Runs the callback only when both codes are 9. The request code comes from start and the
         * result code from doOnRequestRebackGoods, so leaving with the back button, which sets no
         * result, does not trigger it.
         */
        fun onResult(requestCode: Int, resultCode: Int, onResult: () -> Unit) {
            if (requestCode == 9 && resultCode == 9) onResult()
        }
    }

    /**
     * Stays null until the first list of reasons arrives, and submit treats a null picker the same
     * as having no chosen reason.
     */
    private var singleLinePicker: SingleLinePicker? = null

    /**
     * Sent as the type parameter, as "1" or "2". It stays at refund only until the user checks the
     * other radio button.
     */
    private var refundType = TYPE_ONLY_REFUND

    private var skeletonScreen: ViewSkeletonScreen? = null

    /**
     * Only the first response builds the picker, so later responses hide the skeleton but keep the
     * old reason list. The picker's callback copies the chosen reason into the reason text, or
     * clears that text when the reason is null.
     */
    override fun doOnRequestReasonBack(data: MutableList<GoodsReBackReason>) {
        skeletonScreen?.hide()
        if (singleLinePicker == null) {
            singleLinePicker = SingleLinePicker(this, data) {
                findViewById<TextView>(R.id.refund_reason).text = it?.reason ?: ""
            }
        }
    }

    override fun createPresenter(): AfterSalePresenterImpl {
        return AfterSalePresenterImpl()
    }

    override fun initWindow() {
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
    }

    override fun initView() {
        findViewById<View>(R.id.placeHolder).layoutParams.height =
            StatusBarUtil.getStatusBarHeight(this)

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)

        findViewById<RadioGroup>(R.id.refund_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.only_refund -> {
                    refundType = TYPE_ONLY_REFUND
                }
                R.id.refunds -> {
                    refundType = TYPE_REFUNDS
                }
            }
        }

        findViewById<TextView>(R.id.refund_reason).setOnClickListener {
            singleLinePicker?.show()
        }

        findViewById<TextView>(R.id.submit).setOnClickListener {
            // Both the picker's chosen reason and the visible text are checked. A picker that has
            // not been created yet gives null here and stops the submission.
            if (singleLinePicker?.currentReason == null) {
                ToastUtil.showToast(resId = R.string.please_select_reback_reason)
                return@setOnClickListener
            }

            val refundReason =
                findViewById<TextView>(R.id.refund_reason).text.toString().trim()
            if (TextUtils.isEmpty(refundReason)) {
                ToastUtil.showToast(resId = R.string.please_select_reback_reason)
                return@setOnClickListener
            }

            val refundInstructions =
                findViewById<AppCompatEditText>(R.id.refund_instructions).text.toString()
                    .trim()
            if (TextUtils.isEmpty(refundInstructions)) {
                ToastUtil.showToast(resId = R.string.please_input_reback_instructions)
                return@setOnClickListener
            }

            // 返回退货
            val rebackParam = HashMap<String, Any?>()
            rebackParam["token"] = getToken()
            rebackParam["order_id"] = getOrderId()
            rebackParam[StringUtils.getStringByResource(R.string.reback_type)] =
                refundType.toString()
            rebackParam[StringUtils.getStringByResource(R.string.reback_reason)] =
                refundReason
            rebackParam[StringUtils.getStringByResource(R.string.reback_other)] =
                refundInstructions

            mPresenter?.requestRebackGoods(rebackParam)
        }

        findViewById<AppCompatEditText>(R.id.refund_instructions).setOnClickListener {
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 退货商品数据
        val goodsAdapter = AfterSaleGoodsAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = goodsAdapter

        // A missing extra, or one of another type, gives null, and then the goods list, amount and
        // count keep their layout values.
        val orderData = intent.getParcelableExtra<Parcelable>("goods_order_data") as? OrderItemBean
        Logger.d("%s %s", this.javaClass.name, orderData, this.toString())
        if (orderData != null) {
            goodsAdapter.setNewData(orderData.goods_info)
            findViewById<TextView>(R.id.refund_amount).text = orderData.real_price
            // Counted by the adapter after setNewData, so it reflects the list that was just
            // loaded.
            findViewById<TextView>(R.id.goods_number).text =
                goodsAdapter.computeGoodsCount().toString()
        }
        // The placeholder covers parent_view until doOnRequestReasonBack hides it, and it stays
        // shown if the reasons never arrive.
        skeletonScreen =
            Skeleton.bind(findViewById<ConstraintLayout>(R.id.parent_view))
                .load(R.layout.layout_shimmer)
                .show()

        mPresenter?.requestRebackReasons()
    }

    /**
     * Result code 9 is what the caller's onResult needs in order to run its callback.
     */
    override fun doOnRequestRebackGoods(result: Any?) {
        ToastUtil.showToast(text = "已收到您的退货需求，请耐心等待")
        setResult(9)
        finish()
    }

    override fun getOrderId(): String {
        return intent.getStringExtra("goods_id_cancel")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_for_after_sale
    }
}
