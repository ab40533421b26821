/*
 * Bottom sheet that shows one product's image, name and price with a quantity selector, and
 * reports the chosen count. show stores the caller's callback and dims the host activity's window
 * to half alpha. The buy button sends a user with an empty token to login; otherwise confirm
 * passes the selector's count to the callback and dismisses. The overridden dismiss restores full
 * window alpha on every close path, including the close button, confirm and outside taps.
 */
package com.telvetra.app.mushroomstreet.mall

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.widget.CountSelector
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.mall.detail.GoodsDetail
import com.telvetra.autosize.utils.AutoSizeUtils
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.img.GlideApp
import com.telvetra.utils.AppUtils
import com.telvetra.utils.toast.ToastUtil

class SelectGoodsCountPopupWindow(context: Context?, goodsInfo: GoodsDetail) :
    PopupWindow(context) {

    /**
     * Stays -2 until setTypeBuyGoods (1) or setTypeAddToShoppingCar (2) is called; nothing in this
     * class reads it.
     */
    var type = -2

    init {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.popupwindow_select_goods_count, null)
        width = WindowManager.LayoutParams.MATCH_PARENT
        // 540 dp converted to pixels by AutoSizeUtils, so the sheet has a fixed height on every
        // screen.
        height = AutoSizeUtils.dp2px(context, 530f+10)
        isFocusable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 0f
        }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.PopupWindowBottomAnimStyle
        isOutsideTouchable = true

        // The !! throws if the constructor got a null context.
        GlideApp.with(context!!).load(goodsInfo.goods_pic_url)
            .setDefault()
            .into(contentView.findViewById<ImageView>(R.id.mGoodsImg))

        contentView.findViewById<TextView>(R.id.mGoodsName).text = goodsInfo.goods_name
        contentView.findViewById<TextView>(R.id.mGoodsPrize).text =
            context.resources.getString(R.string.rmb_prefix, goodsInfo.goods_price)
        contentView.findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener { cancel() }
        val selector = contentView.findViewById<CountSelector>(R.id.mCountSelecter)
        selector.overMinCountHint = selector.resources.getString(R.string.hint_cant_less)
        selector.overMaxCountHint = selector.resources.getString(R.string.hint_cant_more)
        contentView.findViewById<TextView>(R.id.mBuyBtn).setOnClickListener {
            // A null or empty token both count as logged out.
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(null, "请您先登录")
                // Assumes the popup was built with an Activity context; any other context type
                // makes this cast throw.
                LoginActivity.start(context as Activity)
                return@setOnClickListener
            }
            // Reads the same selector view found above, at the moment of the tap.
            confirm(contentView.findViewById<CountSelector>(R.id.mCountSelecter).curCount)
        }
    }

    fun setTypeBuyGoods() {
        type = 1
    }

    fun setTypeAddToShoppingCar() {
        type = 2
    }

    private fun cancel() {
        dismiss()
    }

    /**
     * Does nothing until show replaces it, so calling confirm before show only dismisses.
     */
    var callback = { count: Int -> }
    fun confirm(count: Int) {
        // The callback runs before dismiss, so the window is still dimmed while it executes.
        callback(count)
        dismiss()
    }


    /**
     * Outside taps and the close button also end here, so the dim set in show is always undone.
     */
    override fun dismiss() {
        setBackgroundAlpha(1f)
        super.dismiss()
    }

    fun show(rootView: View, callback: (Int) -> Unit) {
        this.callback = callback
        setBackgroundAlpha(0.5f)
        showAtLocation(rootView, Gravity.BOTTOM or Gravity.LEFT, 0, 0)
    }

    private fun setBackgroundAlpha(bgAlpha: Float) {
        // If the content view can't be traced to an Activity, the window alpha is left unchanged.
        val activityFromView = AppUtils.getActivityFromView(contentView)
        if (null != activityFromView) {
            val lp: WindowManager.LayoutParams = activityFromView.window.attributes
            lp.alpha = bgAlpha //0.0-1.0
            activityFromView.window.attributes = lp
        }
    }

}
