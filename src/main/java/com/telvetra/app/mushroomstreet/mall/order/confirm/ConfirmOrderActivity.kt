/*
 * Runs the checkout screen for a list of goods passed in the launching intent. It shows the
 * shipping fee, goods total and payable price, and collects the address, invoice, remark, payment
 * method and whether to spend points. Confirming builds a payment parameter object that the
 * presenter sends. The presenter answers with doAfterRequestAliPay or doAfterRequestWeChatPay: the
 * Alipay result comes back through MyHandler, and the WeChat result comes back as an EventBus
 * event. Both paths end in doAfterPay. Fields such as mPoints, mPayType, mAddress and the invoice
 * values are filled by callbacks and read only when the payment parameters are built.
 */
package com.telvetra.app.mushroomstreet.mall.order.confirm

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.alipay.sdk.app.PayTask
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.WebActivity
import com.telvetra.app.mushroomstreet.home.mine.UserInfoBean
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.mall.address.AddressBean
import com.telvetra.app.mushroomstreet.mall.address.AddressListActivity
import com.telvetra.app.mushroomstreet.mall.invoice.InvoiceActivity
import com.telvetra.app.mushroomstreet.mall.order.PayResult
import com.telvetra.app.mushroomstreet.mall.order.detail.OrderDetailActivity
import com.telvetra.base.BaseActivity
import com.telvetra.base.BaseApplication
import com.telvetra.data.json.OrderPayParam
import com.telvetra.data.json.ShoppingCarPaymentParam
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.data.net.GoodsInformation
import com.telvetra.utils.logger.Logger
import com.telvetra.utils.toast.ToastUtil
import com.telvetra.wxapi.WXPayResultEvent
import com.tencent.mm.opensdk.modelpay.PayReq

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ConfirmOrderActivity : BaseActivity<ConfirmOrderContract.IConfirmOrderView, ConfirmOrderContract.IConfirmOrderPresenter>(), ConfirmOrderContract.IConfirmOrderView {

    /**
     * Filled once in initView with the goods from the intent.
     */
    val adapter = GoodsInformationAdapter()

    override fun createPresenter(): ConfirmOrderPresenter = ConfirmOrderPresenter()

    override fun getLayoutId(): Int = R.layout.activity_confirm_order

    override fun userBaseAppBar(): Boolean = true

    override fun initView() {
        // Alipay is the default choice, so mPayType starts as "zfb" instead of its initial "none".
        mCheckZfb.isChecked = true
        mPayType = "zfb"
        // Must be registered before WXPayResultEvent can reach onWXPayResult; onDestroy undoes it.
        EventBus.getDefault().register(this)
        setBaseTitleText(getString(R.string.order_confirm_title))
        // The same list is captured by the checkbox listener below, so every recalculation uses
        // these goods.
        val data = getGoodsInformation()
        goods_recyclerView.adapter = adapter
        adapter.addData(data)
        goods_recyclerView.layoutManager = LinearLayoutManager(this)
        goods_recyclerView.isNestedScrollingEnabled = false
        // rmb_prefix is a format string that takes the price text as its argument.
        mTransPrize.text = String.format(getString(R.string.rmb_prefix), computeOrderTotalShippingFee(data).toString())
        mTotalPrize.text = computeOrderTotalPrice(data).toString()
        mRealPrize.text = String.format(getString(R.string.rmb_prefix), computeRealPrice(data).toString())
        // Toggling the checkbox here also fires its change listener, which refreshes the payable
        // price.
        mMoDouDiscount.setOnClickListener {
            mIsUseMoDou.isChecked = !mIsUseMoDou.isChecked
        }

        // "0.00" always shows two decimals, e.g. 12.3 gives "12.30". The first price set in
        // initView uses plain toString instead.
        val df = DecimalFormat("0.00")
        // computeRealPrice reads mIsUseMoDou.isChecked itself, so the new price already reflects
        // the state just switched to.
        mIsUseMoDou.setOnCheckedChangeListener { _, _ ->
            mRealPrize.text = String.format(getString(R.string.rmb_prefix), df.format(computeRealPrice(data)).toString())
        }
        mSelectAddress.setOnClickListener {
            AddressListActivity.startForSelect(this)
        }
        confirm.setOnClickListener {
            confirm()
        }
        mCheckZfb.setOnClickListener {
            mPayType = "zfb"
            resetPaymentCheckUI("zfb")
        }
        mCheckWx.setOnClickListener {
            mPayType = "wxpay"
            resetPaymentCheckUI("wxpay")
        }
        mXieYiText.setOnClickListener {
            WebActivity.start(this, "http://mall.example/share_web/goods/shipping.html", "物流及售后协议")
        }
        invoice_container.setOnClickListener {
            InvoiceActivity.startForResult(this)
        }
    }

    /**
     * The order id is stored now so that doAfterPay can open it when the WeChat result event
     * arrives later. If wxapi is null, the safe calls send nothing.
     */
    override fun doAfterRequestWeChatPay(orderId: Int?, payReq: PayReq) {
        BaseApplication.getBaseApplication()?.wxapi?.sendReq(payReq)
        mOrderId = orderId.toString()
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is then
     * posted to mHandler, which hands it to the main thread.
     */
    override fun doAfterRequestAliPay(result: PayResult<String>?) {
        mOrderId = result?.order_id.toString()
        Thread {
            val alipay = PayTask(this@ConfirmOrderActivity)
            val aliMap = alipay.payV2(result?.result, true)

            val msg = Message()
            msg.what = ConfirmOrderActivity.FLAG_SDK_PAY
            msg.obj = aliMap
            mHandler.sendMessage(msg)

        }.start()
    }

    companion object {

        const val EXTRA_GOODS_DETAIL = "extra_goods_detail"
        private const val EXTRA_TYPE = "type"

        // Message sent once the Alipay SDK returns
        const val FLAG_SDK_PAY = 1

        const val PAYMENT_NULL = -1
        const val PAYMENT_ZFB = 0
        const val PAYMENT_WX = 1

        /**
         * Without a token the user is sent to login and checkout never opens. confirm later treats
         * type 1 as a cart payment, type 2 as a single-goods order, and any other value does
         * nothing.
         */
        fun start(activity: Activity, data: ArrayList<out GoodsInformation>, type: Int) {
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(null, R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            val intent = Intent(activity, ConfirmOrderActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_GOODS_DETAIL, data).putExtra(EXTRA_TYPE, type)
            activity.startActivityForResult(intent, 3)
        }
    }

    /**
     * confirm refuses to pay until this has set a non-null address.
     */
    override fun onAddressSelected(address: AddressBean?) {
        mAddress = address
        mReceiverAddressText.text = address?.address_detail
    }

    /**
     * A null points value counts as 0. The offer is capped at the goods total minus 0.01, with
     * shipping left out. Example: 350 points and a total of 2.00 give min(1.99, 3.5) = 1.99 yuan,
     * and ceil(1.99 × 100) = 199 points.
     */
    override fun doAfterRequestMoDou(userInfoBean: UserInfoBean?) {
        mPoints = userInfoBean?.points?.toInt() ?: 0
        val data = getGoodsInformation()
        val moDouDiscount = Math.ceil(Math.min(computeOrderTotalPrice(data) - 0.01, computeMoDouDiscount()) * 100).toInt()
        val youhuiMoney = Math.min(computeOrderTotalPrice(data) - 0.01, computeMoDouDiscount())
        mMoDouDiscount.text = "本次可使用${moDouDiscount}蘑豆抵免${youhuiMoney}元"
    }

    /**
     * Reads the list from the intent again on every call, so each caller gets the goods the screen
     * was started with.
     */
    private fun getGoodsInformation(): ArrayList<GoodsInformation> = intent.getParcelableArrayListExtra<GoodsInformation>(EXTRA_GOODS_DETAIL)

    var mAddress: AddressBean? = null

    /**
     * Keeps the two checkboxes mutually exclusive.
     */
    private fun resetPaymentCheckUI(paymentType: String) {
        mCheckZfb.isChecked = paymentType == "zfb"
        mCheckWx.isChecked = paymentType == "wxpay"
    }

    /**
     * Sums goodsTotalPrice over every item. An empty list gives 0, and a negative sum is clamped
     * to 0.
     */
    private fun computeOrderTotalPrice(data: MutableList<GoodsInformation>): Double {
        var price = 0.0
        data.forEach {
            price += it.goodsTotalPrice().toDouble()
        }
        return if (price < 0) 0.0 else price
    }

    private fun computeOrderTotalShippingFee(data: MutableList<GoodsInformation>): Double {
        var price = 0.0
        data.forEach {
            price += it.goodsShippingFee().toDouble()
        }
        return if (price < 0) 0.0 else price
    }

    /**
     * Computes the goods total plus shipping, minus the points value when the box is checked, with
     * a floor of 0.01. Example: total 10, shipping 5 and 350 points give 15 − 3.5 = 11.5. With
     * 2000 points, 15 − 20 falls below the floor, so the result is 0.01.
     */
    private fun computeRealPrice(data: MutableList<GoodsInformation>): Double {
        var value = computeOrderTotalShippingFee(data) + computeOrderTotalPrice(data)
        Logger.d("%s value = %s", javaClass.name, value.toString())
        if (mIsUseMoDou.isChecked) {
            val moDouDiscount = computeMoDouDiscount()
            Logger.d("%s moDouDiscount = %s", javaClass.name, moDouDiscount.toString())
            value -= moDouDiscount
        }
        value = Math.max(value, 0.01)
        Logger.d("%s value = %s", javaClass.name, value.toString())
        return value
    }

    // 100 points are worth one yuan
    private fun computeMoDouDiscount(): Double {
        // Negative point counts give a discount of 0.
        return Math.max(mPoints / 100.0, 0.0)
    }

    /**
     * Checks run in order, and only the first failing one shows its toast. A missing type extra
     * counts as 1.
     */
    private fun confirm() {
        when {
            mAddress == null -> ToastUtil.showToast(null, R.string.please_select_a_harvest_address)
            !mCheckAgree.isChecked -> ToastUtil.showToast(null, R.string.please_cehck_mushroom_after_sale_agreement)
            "none" == mPayType -> ToastUtil.showToast(null, R.string.please_pay_style)
            else -> {
                val type = intent.getIntExtra(EXTRA_TYPE, 1)
                when (type) {
                    1 -> payShoppingCar()
                    2 -> payOrder()
                }
            }
        }
    }

    private fun payShoppingCar() {
        val data = getGoodsInformation()
        val param = ShoppingCarPaymentParam()
        param.token = getToken()
        // The non-null assertion holds because confirm has already rejected a null address.
        param.receieve_address_id = mAddress!!.id
        param.goods_info = generateGoodsInfo(data)
        val isUseMoDou = mIsUseMoDou.isChecked
        val realPrice = computeRealPrice(data)
        // Double.toString is sent as it is, so 11.5 goes out as "11.5", not "11.50".
        param.real_price = realPrice.toString()
        param.total_price = computeOrderTotalPrice(data).toString()
        if (isUseMoDou) {
            // Sends the points that match the discount actually applied; the + 0.5 rounds before
            // toInt truncates. Example: total 10, shipping 5 and real price 0.01 give (14.99 × 100
            // + 0.5) → 1499, and min(2000, 1499) = 1499.
            param.used_points = Math.min(mPoints, ((computeOrderTotalPrice(data) + computeOrderTotalShippingFee(data) - realPrice) * 100 + 0.5).toInt()).toString()
            param.is_use_points = "1"
        } else {
            param.used_points = "0"
            param.is_use_points = "0"
        }
        param.pay_type = mPayType
        param.shipping_fee = computeOrderTotalShippingFee(data).toString()
        param.remark = mRemarksEt.text.toString().trim()
        // These stay "0" and empty unless an invoice result arrived in onActivityResult.
        param.is_need_invoice = isNeedInvoice
        param.invoice_info = invoice
        param.invoice_no = taxpayerIdentificationNumber
        mPresenter?.payShoppingCar(param)
    }

    /**
     * Builds a single-goods payment from the first item of the list, with the same price and
     * points rules as the cart path.
     */
    private fun payOrder() {
        val data = getGoodsInformation()
        val param: OrderPayParam = OrderPayParam()
        val goods = data[0]
        param.token = getToken()
        param.goods_id = goods.goodsId()
        param.goods_price = goods.goodsUnitPrice()
        param.goods_count = goods.goodsCount()
        param.pay_type = mPayType
        param.receieve_address_id = mAddress?.id
        param.total_price = computeOrderTotalPrice(data).toString()
        param.shipping_fee = computeOrderTotalShippingFee(data).toString()
        val realPrice = computeRealPrice(data)
        param.real_price = realPrice.toString()
        if (mIsUseMoDou.isChecked) {
            param.used_points = Math.min(mPoints, ((computeOrderTotalPrice(data) + computeOrderTotalShippingFee(data) - realPrice) * 100 + 0.5).toInt()).toString()
            param.is_use_points = "1"
        } else {
            param.used_points = "0"
            param.is_use_points = "0"
        }
        param.shipping_fee = computeOrderTotalShippingFee(data).toString()
        param.remark = mRemarksEt.text.toString().trim()
        param.is_need_invoice = isNeedInvoice
        param.invoice_info = invoice
        param.invoice_no = taxpayerIdentificationNumber
        mPresenter?.payShoppingCar(param)
    }

    /**
     * Stays 0 until doAfterRequestMoDou reports the user's points.
     */
    private var mPoints = 0

    private var mPayType = "none"

    /**
     * Empty until a pay request returns. doAfterPay opens the order detail only when it is
     * non-empty.
     */
    private var mOrderId = ""

    /**
     * Reached from both MyHandler and onWXPayResult. Neither caller passes a payment outcome in,
     * so it runs the same way each time: it sets result code 4 on the original intent and
     * finishes.
     */
    fun doAfterPay() {
        if (!TextUtils.isEmpty(mOrderId)) {
            OrderDetailActivity.start(this, mOrderId)
        }
        setResult(4, intent)
        finish()
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * uses the main looper.
     */
    private val mHandler: MyHandler = MyHandler(this)

    /**
     * Holds the activity weakly so that a pending message doesn't keep a finished screen alive. If
     * the activity is gone, the message is dropped.
     */
    class MyHandler(activity: ConfirmOrderActivity) : Handler() {
        private val reference: WeakReference<ConfirmOrderActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            val activity = reference.get()
            activity?.doAfterPay()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both helpers receive every result; each calls its lambda for its own result.
        AddressListActivity.onResult(requestCode, resultCode, data) {
            onAddressSelected(it)
        }

        InvoiceActivity.onResult(requestCode, resultCode, data) {
            invoice = it.invoice
            invoice_message.text = invoice
            taxpayerIdentificationNumber = it.taxpayer_identification_number
            // Any chosen invoice marks the payment as needing one.
            isNeedInvoice = "1"
        }
    }

    private var invoice = ""
    private var taxpayerIdentificationNumber = ""
    private var isNeedInvoice = "0"

    /**
     * Builds the JSON array text by hand: each item but the last is followed by a comma, and the
     * last is appended before "]". With two goods, the range 0..0 adds the first item and a comma,
     * then the second item closes the array. With one item, the range 0..-1 is empty.
     */
    private fun generateGoodsInfo(data: MutableList<GoodsInformation>): String {
        val sb = StringBuffer()
        sb.append("[")
        for (index in 0..data.size - 2) {
            val purchaseGoods = JSONObject()
            val goods = data[index]
            sb.append(purchaseGoods.put("goods_id", goods.goodsId()).put("goods_price", goods.goodsUnitPrice()).put("goods_count", goods.goodsCount()))
            sb.append(",")
        }
        val goods = data[data.size - 1]
        val purchaseGoods = JSONObject()
        sb.append(purchaseGoods.put("goods_id", goods.goodsId()).put("goods_price", goods.goodsUnitPrice()).put("goods_count", goods.goodsCount()))
        sb.append("]")
        return sb.toString()
    }

    /**
     * EventBus delivers on the main thread, so doAfterPay can touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayResult(event: WXPayResultEvent) {
        doAfterPay()
    }

    override fun onDestroy() {
        if (mHandler != null) {
            // Drops a queued Alipay result so doAfterPay can't run on a destroyed screen.
            mHandler.removeMessages(ConfirmOrderActivity.FLAG_SDK_PAY)
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
