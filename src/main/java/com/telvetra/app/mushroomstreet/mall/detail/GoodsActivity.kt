/*
 * Shows a product's detail page, with its image, price and an HTML description in a WebView, plus
 * actions for sharing, buying, adding to the cart, calling service and opening reviews. The
 * presenter delivers the product through showData, which binds the buy and cart buttons to that
 * product. Both flows reuse one SelectGoodsCountPopupWindow to pick a quantity. Buying builds a
 * one-item list and opens ConfirmOrderActivity, while adding to the cart sets a result for the
 * caller and asks the presenter to add the item. The goods id arrives in EXTRA_GOODS_ID from
 * startForResult.
 */
package com.telvetra.app.mushroomstreet.mall.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.mall.SelectGoodsCountPopupWindow
import com.telvetra.app.mushroomstreet.mall.assess.AssessListActivity
import com.telvetra.app.mushroomstreet.mall.order.confirm.ConfirmOrderActivity
import com.telvetra.app.mushroomstreet.share.ShareDialog
import com.telvetra.base.BaseActivity
import com.telvetra.data.json.AddGoodsToShoppingCarParam
import com.telvetra.data.net.GoodsInformation
import com.telvetra.img.GlideApp
import com.telvetra.popupwindow.MushroomNoticeDialog
import com.telvetra.utils.toast.ToastUtil

import kotlinx.android.synthetic.main.activity_goods_detail_new.*

class GoodsActivity : BaseActivity<GoodsContract.IGoodsView,GoodsContract.IGoodsPresenter>(),GoodsContract.IGoodsView{

    // Created on the first share click by a logged-in user and reused after that.
    private var shareDialog : ShareDialog? = null
    // Shared by the buy and add-to-cart flows. It is built with the goods from the first click,
    // and each flow sets its own type before showing it.
    private var popupWindow : SelectGoodsCountPopupWindow? = null
    // Reused holder that is cleared before each purchase, so ConfirmOrderActivity receives exactly
    // the one chosen product.
    private var buyGoodsList : ArrayList<GoodsInformation>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail_new
    }

    override fun createPresenter(): GoodsPresenter {
        return GoodsPresenter()
    }

    // These listeners don't depend on loaded data; the product-specific listeners are set in
    // showData once the product arrives.
    override fun initView() {
        mBackToTop.setOnClickListener{
            mNestScrollView.smoothScrollTo(0,0)
        }

        mShareBtn.setOnClickListener {
            onShareClick()
        }

        assess_list_detail.setOnClickListener {
            // Passes the id from this activity's launching intent, which is the extra set by
            // startForResult.
            AssessListActivity.start(this,intent.getStringExtra(EXTRA_GOODS_ID))
        }

        mushroomNotice.setOnClickListener {
            if (dialog == null){
                dialog = MushroomNoticeDialog(this)
            }
            dialog?.show()
        }
    }


    // Built on the first notice tap and reused for later taps.
    private var dialog : MushroomNoticeDialog? = null

    // An empty token counts as logged out, so the user is sent to LoginActivity instead of seeing
    // the share dialog. The dialog callback forwards the chosen share type with the user id, or
    // with an empty string when the id is null.
    private fun onShareClick() {
        if (TextUtils.isEmpty(getToken())){
            ToastUtil.showToast("请您先登录")
            LoginActivity.start(this)
        }else{
            if (shareDialog == null){
                shareDialog = ShareDialog(this
                ) {
                    mPresenter?.onShare(getUserInfo().id?:"",it)
                }
            }
            shareDialog?.show()
        }
    }

    // A null product leaves the screen unchanged. Inside run, this is the GoodsDetail, so
    // goods_url, goods_detail and goods_id are product fields. The description loads only when
    // goods_detail is non-null, and showWebViewContent skips an empty id.
    override fun showData(goods: GoodsDetail?) {
        goods?.run {
            GlideApp.with(this@GoodsActivity)
                    .load(goods_url)
                    .into(mGoodsImg)
            //自动设置显示金额货单位,不在这里进行运费的计算
            mGoodsPrize.text = getPrizeName(resources)
            goods_detail?.run {
                showWebViewContent(goods_id?:"")
            }
            mBuyBtn.setOnClickListener{
                buyGoods(this)
            }

            mServicePhone.setOnClickListener {
                callPhone(getString(R.string.server_phone_mobile))
            }

            add_to_shopping_car.setOnClickListener {
                addToShoppingCar(goods)
            }
        }
    }

    // A quantity below 1 is rejected with a toast, and the popup stays open. For a valid count,
    // the product is put into the launching intent and result code 6 is set before the presenter
    // request is made, so the caller receives that result whatever the request's outcome.
    private fun addToShoppingCar(goods: GoodsDetail) {
        if (popupWindow == null){
            popupWindow = SelectGoodsCountPopupWindow(this,goods)
        }
        popupWindow?.setTypeAddToShoppingCar()
        window.decorView.run {
            popupWindow?.show(this){
                if (it < 1){
                    ToastUtil.showToast("选择商品数量最小为1")
                    return@show
                }
                val param = AddGoodsToShoppingCarParam()
                param.setToken(getToken())
                param.setGoods_id(goods.goods_id)
                param.setCount(it.toString())
                intent.putExtra("goods_detail_item",goods)
                setResult(6,intent)
                mPresenter?.requestAddGoodsToShoppingCar(param)
                popupWindow?.dismiss()
            }
        }
    }

    // The result payload is ignored; a success only shows a confirmation toast.
    override fun doAfterAddGoodsToShoppingCar(result: Any?) {
        ToastUtil.showToast("商品已成功添加进购物车")
    }

    // Example: a count of 2, a price of 10.5 and shipping of 5 give goods_total_price = 2 × (10.5
    // + 5) = 31.0, so shipping is charged per item. The one-item list is passed to
    // ConfirmOrderActivity with the argument 2.
    private fun buyGoods(goods: GoodsDetail) {
        if (popupWindow == null){
            popupWindow = SelectGoodsCountPopupWindow(this,goods)
        }
        popupWindow?.setTypeBuyGoods()
        window.decorView.run {
            popupWindow?.show(this){
                //商品数量
                goods.goods_count = it.toString()
                //把每件商品的总金额算好，方便后期计算
                goods.goods_total_price = (goods.goods_count.toDouble() * (goods.goods_price.toDouble() + goods.shipping_fee.toDouble())).toString()
                if (buyGoodsList == null){
                    buyGoodsList = ArrayList()
                }
                buyGoodsList?.clear()
                buyGoodsList?.add(goods)
                ConfirmOrderActivity.start(this@GoodsActivity,buyGoodsList!!, 2)
            }
        }
    }


    // For a non-empty id, this enables JavaScript and exposes this activity to page scripts as
    // androidObject. It also makes the WebView background transparent and loads the description
    // page with the id appended.
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun showWebViewContent(id: String) {
        if (id.isEmpty()){
            return
        }
        val settings = mWebView!!.settings
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        mWebView.addJavascriptInterface(this,"androidObject")
        settings.loadsImagesAutomatically = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.setBackgroundColor(Color.TRANSPARENT)
        mWebView.loadUrl(GOODS_DETAIL_CONTENT_WEB+id)

    }

    // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    private fun callPhone(phoneNum : String){
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }

    companion object {
        const val EXTRA_GOODS_ID = "extra_goods_id"
        const val GOODS_DETAIL_CONTENT_WEB = "http://mall.example/share_web/goods/goods_detail.html?id="
        /**
         * Uses request code 5; addToShoppingCar sets result code 6 for this request.
         */
        fun startForResult(activity: Activity,goodsId : String){
            activity.startActivityForResult(Intent(activity,GoodsActivity::class.java).putExtra(EXTRA_GOODS_ID,goodsId), 5)
        }

        /**
         * Reads EXTRA_GOODS_ID from the returned intent, and passes null when data is null.
         * addToShoppingCar returns this activity's own launch intent, so that intent still carries
         * the extra.
         */
        fun onResult(data : Intent? , onResult : (goods_id : String?) -> Unit){
            onResult(data?.getStringExtra(EXTRA_GOODS_ID))
        }

    }
}
