/*
 * Loads one goods item's detail and lets the user add goods to the cart or share the item.
 * onViewFinishInit starts loadGoodsData, which stores the reply in goodsDetail before passing it
 * to the view. onShare reads that stored field for the image, title and description, so it depends
 * on the detail having loaded first. Both network calls post through postAes, send errors to the
 * shared onError handler, and register their subscription with addSubscription.
 */
package com.telvetra.app.mushroomstreet.mall.detail

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetra.app.mushroomstreet.share.WeShareUtils
import com.telvetra.base.BaseApplication
import com.telvetra.base.ICallbackConvert
import com.telvetra.base.RxPresenter
import com.telvetra.data.json.AddGoodsToShoppingCarParam
import com.telvetra.data.net.HttpResult
import com.telvetra.img.GlideApp

class GoodsPresenter : RxPresenter<GoodsContract.IGoodsView>(), GoodsContract.IGoodsPresenter {

    /**
     * Read from the launching intent on first use, which is the first loadGoodsData call.
     */
    private val goodsId: String by lazy {
        fromIntentString("extra_goods_id")
    }

    var goodsDetail: GoodsDetail? = null

    override fun onShare(userId: String, type: Int) {
        // Without an application context the share is dropped silently.
        val applicationContext = BaseApplication.getBaseApplication()?.applicationContext ?: return
        // The image is fetched as a 100×100 bitmap to serve as the share thumbnail.
        GlideApp.with(applicationContext).asBitmap()
                .load(goodsDetail?.goods_url)
                .into(object : SimpleTarget<Bitmap>(100, 100) {
                    // Sharing runs only after the image loads; if there is no detail or URL, or
                    // the screen has gone by then, nothing is shared.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val activity = mView?.getActivityContext() ?: return
                        //图片加载成功后，分享。
                        WeShareUtils.shareWeb("http://www.shop.example/#/app?id=${userId}",
                                resource, goodsDetail?.goods_name ?: "", goodsDetail?.getPrizeName(applicationContext.resources)
                                ?: "", type, activity)
                    }
                })
    }

    override fun requestAddGoodsToShoppingCar(param: AddGoodsToShoppingCarParam) {
        // The reply is passed to the view unchanged, with no local state updated.
        val subscription =
                postAes("goods/addCart", param, object : ICallbackConvert<HttpResult<Any>> {})
                        .subscribe(
                                { result -> mView?.doAfterAddGoodsToShoppingCar(result) },
                                onError
                        )
        addSubscription(subscription)
    }

    override fun onViewFinishInit() {
        loadGoodsData()
    }

    fun loadGoodsData() {
        val param = HashMap<String, Any>()
        // The token comes from the base presenter and is sent with the goods id.
        param["token"] = token
        param["goods_id"] = goodsId
        val subscription =
                postAes("goods/shop_goodsDetail", param, object : ICallbackConvert<HttpResult<GoodsDetail>> {})
                        .subscribe(
                                { res ->
                                    goodsDetail = res
                                    mView?.showData(res)
                                },
                                onError
                        )
        addSubscription(subscription)
    }
}
