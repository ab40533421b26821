/*
 * A home-page fragment that builds a scrolling page of sections: banner, enterprise, brand, team,
 * partners and product information. It also keeps a five-tab strip in step with the scroll
 * position. initView wires the adapters, pull-to-refresh and the scroll and tab listeners. The
 * presenter then pushes results into setData and doAfterRequestProductionInformation, which fill
 * the views and adapters. Tab taps and scroll events share blockPositions, which holds each
 * section's y offset and is filled lazily by checkForInitBlockPositions. Banner autoplay follows
 * onStart/onStop and the fragment's hidden state, and sharing loads a cover bitmap before opening
 * one reused ShareDialog.
 */
package com.telvetra.app.mushroomstreet.home.first

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.VideoActivity
import com.telvetra.app.mushroomstreet.common.WebActivity
import com.telvetra.app.mushroomstreet.common.widget.HorLineIndicator
import com.telvetra.app.mushroomstreet.home.merchants.MerchantsFragment
import com.telvetra.app.mushroomstreet.merchants.parent.InvestmentRegistrationInformationActivity
import com.telvetra.app.mushroomstreet.merchants.product_information.ProductInformationAdapter
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity
import com.telvetra.app.mushroomstreet.share.ShareDialog
import com.telvetra.app.mushroomstreet.share.WeShareUtils
import com.telvetra.base.BaseActivity
import com.telvetra.base.BaseFragment
import com.telvetra.constant.HttpUrl
import com.telvetra.data.net.ProductInformationResponse
import com.telvetra.data.net.mush.AgentResponse
import com.telvetra.data.net.mush.BannerResponse
import com.telvetra.data.net.mush.BrandResponse
import com.telvetra.data.net.mush.EnterResponse
import com.telvetra.data.net.mush.MushRoomResponse
import com.telvetra.img.GlideApp
import com.telvetra.utils.logger.Logger
import com.telvetra.widget.SuperSwipeRefreshLayout
import com.telvetra.widget.tab.XTabLayout
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class FirstFragment : BaseFragment<FirstContract.IFirstView, FirstContract.IFirstPresenter>(), FirstContract.IFirstView {

    override fun createPresenter() = FirstPresenter()

    /**
     * Set in initView, and every later lookup goes through it, so the null-safe calls do nothing
     * until initView has run.
     */
    private var rootView: View? = null
    private val teamAdapter = TuanDuiAdapter()
    private val partnerAdapter = PartnerAdapter()
    private val productAdapter = ProductInformationAdapter()
    private var shareDialog: ShareDialog? = null
    /**
     * The y offset of each section inside the scroll content, indexed like the tabs. Index 0 stays
     * 0 for the top of the page, and 0 in entries 1 to 4 means "not measured yet".
     */
    private val blockPositions = arrayOf(0f, 0f, 0f, 0f, 0f)
    /**
     * Title per tab index; this order must match tabIcons and blockPositions.
     */
    private val tabIds = arrayOf(R.string.first_tab_qy, R.string.first_tab_pp, R.string.first_tab_td, R.string.first_tab_hzhb, R.string.information)

    override fun initView(rootView: View) {
        this.rootView = rootView
        val tabLayout = rootView.findViewById<XTabLayout>(R.id.mTabLayout)
        // The index passed here selects the tab's text, its icon and the section it scrolls to.
        tabLayout.addTab(makeNewTab(tabLayout, 0))
        tabLayout.addTab(makeNewTab(tabLayout, 1))
        tabLayout.addTab(makeNewTab(tabLayout, 2))
        tabLayout.addTab(makeNewTab(tabLayout, 3))
        tabLayout.addTab(makeNewTab(tabLayout, 4))

        rootView.findViewById<RecyclerView>(R.id.mTuanDuiRv).apply {
            // With HORIZONTAL orientation, span count 2 means two rows that scroll sideways.
            layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            adapter = teamAdapter
            rootView.findViewById<HorLineIndicator>(R.id.mTuanDuiIndicator)?.setUpWidthRecyclerView(this)
        }

        rootView.findViewById<RecyclerView>(R.id.mPartnerRv).apply {
            layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            adapter = partnerAdapter
        }

        productAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ProductInformationResponse
            WebActivity.start(activity!!, HttpUrl.generateWenShareUrl(item.id), "资讯详情", type = 5, adjunction = item)

        }

        rootView.findViewById<SuperSwipeRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener {
                // A missing token is sent as an empty string, and the presenter reloads the whole
                // page.
                mPresenter?.loadData(token ?: "")
            }
        }

        rootView.findViewById<AppBarLayout>(R.id.mAppBar).apply {
            // Refresh is enabled only while verticalOffset is 0, that is, while the app bar is
            // fully expanded. Once the bar collapses, the offset is negative and the pull gesture
            // is turned off.
            addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                rootView.findViewById<SuperSwipeRefreshLayout>(R.id.refreshLayout).isEnabled = verticalOffset >= 0
            })
        }

        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.image_share_btn) {
                val item = adapter.data[position] as ProductInformationResponse
                doShare(item)
            }
        }

        rootView.findViewById<RecyclerView>(R.id.product_recyclerView).apply {
            this.layoutManager = LinearLayoutManager(this.context)
            // The list does not scroll by itself; it moves with the NestedScrollView, whose
            // offsets define the sections.
            this.isNestedScrollingEnabled = false
            this.adapter = productAdapter
        }

        rootView.findViewById<NestedScrollView>(R.id.mNestScrollView).apply {
            setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                checkForInitBlockPositions()
                // Picks the last section whose start is at or above scrollY. With positions
                // [0,400,900,1300,1800], scrollY 1000 fails 400 and 900 but passes 1300, giving
                // tab 2.
                val blockIndex = when {
                    scrollY < blockPositions[1] -> 0
                    scrollY < blockPositions[2] -> 1
                    scrollY < blockPositions[3] -> 2
                    scrollY < blockPositions[4] -> 3
                    else -> 4
                }
                rootView.findViewById<XTabLayout>(R.id.mTabLayout).setScrollPosition(blockIndex, 0f, true)
            })
        }
    }

    /**
     * The context check means nothing is shown once the fragment is detached.
     */
    fun showShareWindow(onShare: Function1<Int, Unit>) {
        if (null != context) {
            // The dialog is built on the first call only. Later calls show that same instance with
            // their own callback.
            if (null == shareDialog) {
                shareDialog = ShareDialog(context!!, onShare)
            }
            shareDialog?.onShareClick = onShare
            shareDialog?.show()
        }

    }

    /**
     * Share thumbnails are decoded at 100x100 pixels.
     */
    private val requestOptions = RequestOptions.overrideOf(100)

    @SuppressLint("CheckResult")
    private fun doShare(item: ProductInformationResponse) {
        // The dialog opens whether the cover loads or not; on failure the web page is shared with
        // a null image. context!! throws if the fragment is detached when this is called.
        Glide.with(context!!).asBitmap().apply(requestOptions).load(item.cover_url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                showShareWindow({
                    WeShareUtils.shareWeb(HttpUrl.generateWenShareUrl(item.id), bitmap, item.title, item.sub_title, it, activity!!)
                })
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                showShareWindow({
                    WeShareUtils.shareWeb(HttpUrl.generateWenShareUrl(item.id), null, item.title, item.sub_title, it, activity!!)
                })
            }
        })
    }

    /**
     * Icons in tab order, built on first use by makeNewTab.
     */
    private val tabIcons by lazy { arrayOf(R.mipmap.enterprise_icon,R.mipmap.brand_icon,R.mipmap.team_icon,R.mipmap.pattern_icon,R.mipmap.advisory_icon) }

    private fun makeNewTab(parent: XTabLayout, index: Int): XTabLayout.Tab {
        val tab = parent.newTab()
        tab.setText(tabIds[index])
        tab.setIcon(tabIcons[index])
        // Returning true consumes every touch on the tab view, so taps never select the tab
        // directly. Selection follows from the scroll listener once the smooth scroll moves the
        // page.
        tab.mView.setOnTouchListener { _, event -> onTabTouch(event, index) }
        return tab
    }

    private fun onTabTouch(event: MotionEvent, i: Int): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            checkForInitBlockPositions()
            // Collapses the app bar, then scrolls to the tapped section's stored offset; tab 0
            // scrolls to 0.
            rootView?.findViewById<AppBarLayout>(R.id.mAppBar)?.setExpanded(false, true)
            rootView?.findViewById<NestedScrollView>(R.id.mNestScrollView)?.smoothScrollTo(0, blockPositions[i].toInt())
        }
        return true
    }

    /**
     * Each entry is read once from the section view's y. If a view has not been laid out yet, y is
     * still 0, and that entry is read again on the next scroll or tap.
     */
    private fun checkForInitBlockPositions() {
        rootView?.let {
            if (blockPositions[1] == 0f) blockPositions[1] = it.findViewById<View>(R.id.mPPVideoGroup).y
            if (blockPositions[2] == 0f) blockPositions[2] = it.findViewById<TextView>(R.id.mTuanDuiTitleText).y
            if (blockPositions[3] == 0f) blockPositions[3] = it.findViewById<TextView>(R.id.mPartnerTitle).y
            if (blockPositions[4] == 0f) blockPositions[4] = it.findViewById<FrameLayout>(R.id.information_container).y
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_first_new
    }

    /**
     * The refresh spinner is stopped first. Null banner, enterprise, brand or agent parts are
     * skipped and leave the earlier content in place, while the team and partner lists are passed
     * on even when null.
     */
    override fun setData(response: MushRoomResponse) {
        rootView?.findViewById<SuperSwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        response.banner?.let { data ->
            initBanner(banners = data)
        }
        response.enter?.let { data ->
            initQYView(enterBean = data)
        }
        response.brand?.let { data ->
            initPinPaiView(brandBean = data)
        }
        teamAdapter.setNewData(response.team)
        response.agent?.let { data ->
            initAgentView(agentBean = data)
        }
        partnerAdapter.setNewData(response.partner)
    }

    /**
     * A pager whose page keys are the inflated views themselves: instantiateItem returns the view,
     * isViewFromObject compares by equality, and destroyItem removes it.
     */
    class BannerPagerAdapter(val data: List<BannerResponse>) : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_first_page_banner, container, false)
            val itemBean = data[position]
            GlideApp.with(view).load(itemBean.banner_pic_url).setDefault().into(view.findViewById<ImageView>(R.id.mBannerImg))
            container.addView(view)
            view.setOnClickListener {
                // The click opens a target by the banner's type string, and any other type does
                // nothing. Each branch casts container.context to Activity, so the pager must sit
                // in an Activity context.
                if ("out_link" == itemBean.type) {
                    WebActivity.start(container.context as Activity, itemBean.out_link
                            ?: "", itemBean.banner_title)
                } else if ("shop_goods" == itemBean.type) {
                    GoodsActivity.startForResult(container.context as Activity, itemBean.id)
                } else if ("goods_news" == itemBean.type) {
                    WebActivity.start(container.context as Activity, HttpUrl.generateWenShareUrl(itemBean.id), itemBean.title(), type = 5, adjunction = itemBean)
                }
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, child: Any) {
            container.removeView(child as View)
        }

        override fun getCount(): Int {
            return data.size
        }
    }

    override fun doAfterRequestProductionInformation(data: List<ProductInformationResponse>?) {
        productAdapter.setNewData(data)
    }

    /**
     * Agent data is received here but no view is updated with it.
     */
    private fun initAgentView(agentBean: AgentResponse) {
    }

    private fun initPinPaiView(brandBean: BrandResponse) {
        // The !! calls require rootView and the cover image inside mPPVideoGroup to exist, or this
        // throws.
        GlideApp.with(rootView!!).load(brandBean.brand_video_cover).setDefault().into(rootView?.findViewById<View>(R.id.mPPVideoGroup)?.findViewById<ImageView>(R.id.mVideoCover)!!)
        rootView?.findViewById<View>(R.id.mPPVideoGroup)?.findViewById<TextView>(R.id.mVideoTitle)?.text = brandBean.brand_name
        rootView?.findViewById<TextView>(R.id.mPinPaiContentText)?.text = brandBean.brand_story
        // Tapping the cover plays brand_video, and a null URL is passed as an empty string.
        rootView?.findViewById<View>(R.id.mPPVideoGroup)?.findViewById<ImageView>(R.id.mVideoCover)?.setOnClickListener {
            playVideo(brandBean.brand_video)
        }
    }

    private fun playVideo(video: String?) {
        activity?.apply {
            VideoActivity.start(this, video ?: "")
        }
    }

    private fun initQYView(enterBean: EnterResponse) {
        // Same pattern as the brand section, using the mQYVideoGroup views and the enterprise
        // fields.
        GlideApp.with(rootView!!).load(enterBean.enter_pic).setDefault().into(rootView?.findViewById<AppCompatImageView>(R.id.mQYImage)!!)
        GlideApp.with(rootView!!).load(enterBean.enter_video_cover).setDefault().into(rootView?.findViewById<View>(R.id.mQYVideoGroup)?.findViewById<ImageView>(R.id.mVideoCover)!!)
        rootView?.findViewById<View>(R.id.mQYVideoGroup)?.findViewById<TextView>(R.id.mVideoTitle)?.text = enterBean.enter_name
        rootView?.findViewById<TextView>(R.id.mQYContentText)?.text = enterBean.enter_culture
        rootView?.findViewById<View>(R.id.mQYVideoGroup)?.findViewById<ImageView>(R.id.mVideoCover)?.setOnClickListener {
            playVideo(enterBean.enter_video)
        }
    }

    private fun initBanner(banners: List<BannerResponse>) {
        rootView?.findViewById<Banner>(R.id.banner)?.apply {
            // The BannerResponse objects themselves are the "images"; the loader below receives
            // each one as path and casts it back.
            setImages(banners)
            // Pages advance every 1500 ms.
            setDelayTime(1500)
            setImageLoader(object : ImageLoader() {

                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    val itemBean = path as BannerResponse?
                    Glide.with(context!!).asBitmap().load(itemBean?.banner_pic_url).into(imageView!!)
                    imageView.setOnClickListener {
                        if ("out_link" == itemBean?.type) {
                            val outLink = itemBean.out_link
                            Logger.d("%s %s", this@FirstFragment.javaClass.name, "outLink = $outLink")
                            // The link opens only if it is non-empty after trimming, so a blank
                            // string does nothing; the title is passed empty.
                            if (!TextUtils.isEmpty(outLink) && !TextUtils.isEmpty(outLink!!.trim())) {
                                WebActivity.start(activity!!, outLink, "")
                            }
                        } else if ("shop_goods" == itemBean?.type) {
                            GoodsActivity.startForResult(activity!!, itemBean.id)
                        } else if ("goods_news" == itemBean?.type) {
                            WebActivity.start(activity!!, HttpUrl.generateWenShareUrl(itemBean.id), "", type = 5, adjunction = itemBean)
                        } else if ("agent_direct" == (itemBean?.type
                                        ?: "")) {
                            (activity as BaseActivity<*, *>?)?.changeFragment(MerchantsFragment::class.java)
                        }
                    }
                }
            })
            start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view!! throws if no view was created; "look more" opens the investment registration
        // screen.
        this.view!!.findViewById<TextView>(R.id.agentLookMore).setOnClickListener {
            InvestmentRegistrationInformationActivity.start(
                    activity!!
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Autoplay resumes only if the fragment is visible, since a hidden fragment should not
        // cycle pages.
        if (!isHidden) rootView?.findViewById<Banner>(R.id.banner)?.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        rootView?.findViewById<Banner>(R.id.banner)?.stopAutoPlay()
    }

    /**
     * Covers fragments toggled with hide/show, where onStart and onStop are not called.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
           rootView?.findViewById<Banner>(R.id.banner)?.stopAutoPlay()
        } else {
            rootView?.findViewById<Banner>(R.id.banner)?.startAutoPlay()
        }
    }
}
