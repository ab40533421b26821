/*
 * Decides at launch whether to show a three-page onboarding pager or go straight to the home
 * screen, based on the cached first-run flag and last seen version code. When the guide is shown,
 * the cache is updated before the pager is built, so later launches of the same version skip it.
 * The adapter builds each page through initPager, and page changes call select to highlight one of
 * three indicator dots. Only the last page offers entry to the app and a privacy policy link.
 */
package com.telvetra.app.mushroomstreet.flash

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.WebActivity
import com.telvetra.app.mushroomstreet.home.parent.HomeActivity
import com.telvetra.base.BaseActivity
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.item_guide.view.*

class GuideActivity : BaseActivity<IBaseView, IBasePresenter<IBaseView>>() {

    // When true, the guide is shown on every launch regardless of the cache.
    private var isDebug = false

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initWindow() {
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarDarkTheme(this, false)
    }

    override fun initView() {
        val cache = FirstRunCache.instance
        val info = packageManager.getPackageInfo(packageName, 0)

        // Show the guide on first run or after an app update, otherwise go straight to the app
        if (isDebug || (cache.isFirstRun != false) || (info.versionCode > (cache.lastVersion?: 0))) {
            // Example: stored lastVersion 3 and installed versionCode 4 shows the guide, and a
            // missing lastVersion counts as 0; both values are written before the pager appears.
            cache.isFirstRun = false
            cache.lastVersion = info.versionCode
            cache.apply()
            initViewPager()
        } else {
            gotoApp()
        }
    }

    private fun initViewPager() {
        mViewPager.adapter = GuidePagerAdapter()
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(pos: Int) {
                select(pos)
            }
        })
        // onPageSelected does not fire for the page shown initially, so the dots are set here for
        // page 0.
        select(0)
    }

    // Turns the dot matching pos white and the others grey; a pos outside 0..2 leaves all three
    // grey.
    fun select(pos: Int) {
        mPoint1.setImageResource(if (pos == 0) R.drawable.circle_white else R.drawable.circle_grey)
        mPoint2.setImageResource(if (pos == 1) R.drawable.circle_white else R.drawable.circle_grey)
        mPoint3.setImageResource(if (pos == 2) R.drawable.circle_white else R.drawable.circle_grey)
    }

    // Any pos above 1 gets the third page's images, and only pos 2 shows the enter button and
    // privacy link.
    fun initPager(pos: Int): View {
        // Inflated without a parent; instantiateItem adds the view to the pager container.
        val view = LayoutInflater.from(this).inflate(R.layout.item_guide, null)

        val bgResId = when(pos) {
            0 -> R.drawable.app_guide_one
            1 -> R.drawable.app_guide_two
            else -> R.drawable.app_guide_three
        }
        view.mBgImage.setImageResource(bgResId)

        val textResId = when (pos) {
            0 -> R.drawable.app_guide_text_one
            1 -> R.drawable.app_guide_text_two
            else -> R.drawable.app_guide_text_three
        }
        view.mTitleImg.setImageResource(textResId)

        if(pos == 2) {
            view.mGoInBtn.visibility = View.VISIBLE
            view.privacy_policy.visibility = View.VISIBLE
            view.mGoInBtn.setOnClickListener {gotoApp() }
            view.privacy_policy.setOnClickListener {
                WebActivity.start(this,"http://app.example/share_web/goods/secret.html","隐私政策")
            }
        } else {
            view.mGoInBtn.visibility = View.GONE
            view.privacy_policy.visibility = View.GONE
        }
        return view
    }

    // Finishing here keeps back navigation from returning to the guide.
    private fun gotoApp() {
        HomeActivity.start(this)
        finish()
    }

    inner class GuidePagerAdapter : PagerAdapter() {
        /**
         * Each page's key object is its own view, so a plain equality check matches them.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pagerView = initPager(position)
            container.addView(pagerView)
            return pagerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, child: Any) {
            container.removeView(child as View)
        }

        /**
         * Must stay at 3 to match the three dots in select and the branches in initPager.
         */
        override fun getCount(): Int = 3
    }

    companion object {

        fun start(activity: Activity) = activity.startActivity(Intent(activity, GuideActivity::class.java))
    }
}
