/*
 * A sign-in screen for "mushroom beans" points: it shows the user's balance, streak and reward per
 * day, lets the user sign in once per day and share a link or a generated poster. initData shows a
 * skeleton placeholder and asks the presenter for user info, and doAfterRequestUserInfo hides it
 * and fills in the balance, streak and reward labels. Every check of whether the user has signed
 * in today reads userInfo.is_check, where 1 means signed in. The check-in and share buttons both
 * reuse one ShareDialog, and only the poster path records the chosen share type in shareType.
 */
package com.telvetra.app.mushroomstreet.home.mine.beans

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ScrollView
import android.widget.TextView

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.mine.CheckInResultBean
import com.telvetra.app.mushroomstreet.home.mine.CheckSuccessDialog
import com.telvetra.app.mushroomstreet.home.mine.UserInfoBean
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.share.ShareDialog
import com.telvetra.app.mushroomstreet.share.WeShareUtils
import com.telvetra.autosize.utils.ScreenUtils
import com.telvetra.base.BaseActivity
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.data.net.MushroomBeansSignUpParam
import com.telvetra.utils.BitmapUtil
import com.telvetra.utils.Poster
import com.telvetra.utils.StatusBarUtil
import com.telvetra.utils.logger.Logger
import com.telvetra.utils.toast.ToastUtil

/**
 * Passes the view and presenter contract types to BaseActivity and implements the view side
 * itself, so the presenter calls back into this activity.
 */
class MushroomBeansActivity : BaseActivity<MushroomBeansContract.IMushroomBeansView,
        MushroomBeansContract.IMushroomBeansPresenter>(), MushroomBeansContract.IMushroomBeansView {
    private var skeletonScreen: ViewSkeletonScreen? = null
    private var checkInDialog: CheckSuccessDialog? = null
    private var shareDialog: ShareDialog? = null
    /**
     * Draws the row of daily rewards; setCheckNum tells it how many days in a row the user has
     * signed in.
     */
    private val mAdapter = MushroomSignUpAdapter()
    override fun createPresenter(): MushroomBeansPresenterImpl {
        return MushroomBeansPresenterImpl()
    }

    override fun initWindow() {
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarDarkTheme(this, true)
    }

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.header).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.sign_up_get).setOnClickListener {
                // Both sign buttons share this guard: a sign-in is sent to the presenter only when
                // is_check is not 1, otherwise a toast is shown.
                if(userInfo.is_check != 1){
                    mPresenter?.onSignClick()
                }else{
                    ToastUtil.showToast(null,"您今日已经签到过了哦")
                }
        }
        findViewById<TextView>(R.id.sign_up).setOnClickListener {
            if(userInfo.is_check != 1){
                mPresenter?.onSignClick()
            }else{
                ToastUtil.showToast(null,"您今日已经签到过了哦")
            }
        }
        findViewById<TextView>(R.id.share).setOnClickListener {
            onShareClick()
        }
        // Seven columns, so each grid row holds seven daily cells.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * Sets both sign buttons to green when is_check is not 1 and to grey when it is 1, and updates
     * the sign_up label to match.
     */
    override fun refreshUI() {
        if(userInfo.is_check != 1){
            findViewById<TextView>(R.id.sign_up).text = "签到"
            findViewById<TextView>(R.id.sign_up).setBackgroundResource(R.drawable.background_shape_color_05c160_radius_13)
            findViewById<TextView>(R.id.sign_up_get).setBackgroundResource(R.drawable.background_shape_color_05c160_radius_13)
        }else{
            findViewById<TextView>(R.id.sign_up).text = "已签到"
            findViewById<TextView>(R.id.sign_up).setBackgroundResource(R.drawable.background_shape_color_d8d8d8_radius_13)
            findViewById<TextView>(R.id.sign_up_get).setBackgroundResource(R.drawable.background_shape_color_d8d8d8_radius_13)
        }
    }

    /**
     * The dialog is built on the first success and reused after that; its share button opens the
     * poster share flow. A null result shows zeros and a null avatar shows an empty URL.
     */
    override fun showSuccess(data: CheckInResultBean?) {
        if(checkInDialog == null){
            checkInDialog = CheckSuccessDialog(this){
                    onCheckSuccessShareClick()
            }
        }
        checkInDialog?.show(userInfo.avatar_url?:"",
                data?.series_check?:0,data?.total_days?:0,
                data?.total_points?:0)
    }

    /**
     * Sets the sign button from the cached check state before the network reply comes back, then
     * covers parent_view with a shimmer layout until doAfterRequestUserInfo hides it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if(userInfo.is_check == 1){
            findViewById<TextView>(R.id.sign_up).setBackgroundResource(R.drawable.background_shape_color_d8d8d8_radius_13)
            findViewById<TextView>(R.id.sign_up).text = "已签到"
        }else{
            findViewById<TextView>(R.id.sign_up).setBackgroundResource(R.drawable.background_shape_color_05c160_radius_13)
            findViewById<TextView>(R.id.sign_up).text = "签到"
        }

        skeletonScreen = Skeleton.bind(findViewById<ScrollView>(R.id.parent_view))
                .load(R.layout.layout_shimmer)
                .show()
        mPresenter?.requestUserInfo()
    }

    private fun oldShareDialog(){
        showOldShareWindow {
            // shareType starts at 3 and is replaced by the value the dialog passes to its show
            // callback; while it stays 3 a web link is shared, and any other value shares a poster
            // image.
            if(shareType != 3){
                // The poster is 1.5 times the screen width and 1.7786666 times that tall: a 1080
                // px wide screen gives 1620 by about 2881.
                val width = ScreenUtils.getScreenSize(this)[0] * 1.5f
                // poster aspect ratio
                val height = width * 1.7786666f
                // The poster and the web link both carry the user's id, so each share points to
                // that user's page.
                val result = Poster.generatePoster(this,width, height,  "http://www.share-site.example/#/app?id=" + userInfo.id)
                WeShareUtils.sharePic("好吃蘑菇", "不一样的好吃蘑菇", BitmapUtil.imageZoom(result,1000.0), it, this)
            }else{
                WeShareUtils.shareWeb("http://www.share-site.example/#/app?id=" + userInfo.id, BitmapFactory.decodeResource(resources, R.mipmap.app_icon), "好吃蘑菇", "不一样的好吃蘑菇", it, this)
            }
        }
    }

    private var shareType = 3
    /**
     * The one dialog is reused, but onShareClick is reassigned on each call, so the latest action
     * replaces any earlier one.
     */
    private fun showOldShareWindow(onShare: (Int) -> Unit) {
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, onShare)
        }
        shareDialog?.onShareClick = onShare

        shareDialog?.show { shareType = it }
    }

    /**
     * The skeleton is hidden and cleared on the first reply only. A null info leaves every label
     * as it was.
     */
    override fun doAfterRequestUserInfo(info: UserInfoBean?) {
        if(skeletonScreen != null){
            skeletonScreen?.hide()
            skeletonScreen = null
        }
        info?.let {
            val pointsTemp = it.points
            // The balance is shown as points and as yuan at 100 points per yuan: 250 points gives
            // "蘑豆250 (2.5元)".
            val points = String.format("蘑豆%s (%s元)", pointsTemp, (pointsTemp?.toDouble() ?: 0.0) / 100)
            if (userInfo.is_check == 1) {
                findViewById<TextView>(R.id.sign_up).setBackgroundResource(R.drawable.background_shape_color_d8d8d8_radius_13)
                findViewById<TextView>(R.id.sign_up).text = "已签到"
            } else {
                findViewById<TextView>(R.id.sign_up).setBackgroundResource(R.drawable.background_shape_color_05c160_radius_13)
                findViewById<TextView>(R.id.sign_up).text = "签到"
            }
            findViewById<TextView>(R.id.value).text = points
            val checkNum = it.check_num ?: 0
            mAdapter.setCheckNum(checkNum)
            val isCheckIn = userInfo.is_check == 1
            findViewById<TextView>(R.id.checkInTimes).text = "已连续签到" + checkNum + "天"
            if (isCheckIn) {
                val s  = java.lang.StringBuffer("明日签到可得蘑豆")
                // The streak picks the reward entry and is clamped to the last index of count, so
                // long streaks keep the final reward. With a streak of 2 the third entry is shown,
                // as tomorrow's reward if the user has signed in and today's reward if not.
                val index = Math.min(checkNum, MushroomSignUpAdapter.count.size - 1)
                Logger.d("%s %s", javaClass.name, "index = $index")
                val count = MushroomSignUpAdapter.count[index]
                findViewById<TextView>(R.id.sign_up_mushroom_beans_count).text = "+" + count + "蘑豆"
                s.append(count)
                findViewById<TextView>(R.id.sign_up_get).text = s.toString()
                findViewById<TextView>(R.id.sign_up_get).setBackgroundResource(R.drawable.background_shape_color_d8d8d8_radius_13)
            } else {
                findViewById<TextView>(R.id.sign_up_get).setBackgroundResource(R.drawable.background_shape_color_05c160_radius_13)
                val count = MushroomSignUpAdapter.count[Math.min(checkNum, MushroomSignUpAdapter.count.size - 1)]
                findViewById<TextView>(R.id.sign_up_get).text = "今日签到可得蘑豆" +count
                findViewById<TextView>(R.id.sign_up_mushroom_beans_count).text = "+" + count + "蘑豆"
            }
        }
    }

    /**
     * Sharing from the check-in dialog takes the poster-capable path.
     */
    private fun onCheckSuccessShareClick() {
        oldShareDialog()
    }

    /**
     * The toolbar share always sends the web link with the app icon and does not look at
     * shareType.
     */
    private fun onShareClick() {
        showShareWindow {
            WeShareUtils.shareWeb("http://www.share-site.example/#/app?id=" + userInfo.id, BitmapFactory.decodeResource(resources, R.mipmap.app_icon), "好吃蘑菇", "不一样的好吃蘑菇", it, this)
        }
    }
    /**
     * Uses the same dialog instance as showOldShareWindow, but show() is called here without a
     * callback, so shareType keeps its last value.
     */
    private fun showShareWindow(onShare: (Int) -> Unit) {
        if (shareDialog == null) {
            shareDialog = ShareDialog(this, onShare)
        }
        shareDialog?.onShareClick = onShare
        shareDialog?.show()
    }

    companion object {
         /**
          * With no cached token the user gets a toast and is sent to LoginActivity, and this
          * screen is not opened.
          */
         fun start(activity: Activity) {
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(null, R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivity(Intent(activity, MushroomBeansActivity::class.java))
        }
    }

    override fun doAfterRequestMushroomBeansSignUpData(signUpData: List<MushroomBeansSignUpParam>?) {
        // Hides the skeleton but does not null it, unlike doAfterRequestUserInfo.
        skeletonScreen?.hide()
        signUpData?.let {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mushroom_beans
    }

}
