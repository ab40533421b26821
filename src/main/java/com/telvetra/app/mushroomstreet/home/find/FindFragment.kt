/*
 * Shows three swipeable tabs, each a refreshable list with its own adapter and pager helper. The
 * pager adapter builds each page through initPagerView, which picks the layout manager and adapter
 * by tab position and binds the helper so it can ask the presenter for a page. The presenter
 * answers through the onResult and onError callbacks the helper passes in, so the fragment never
 * handles the lists itself. initView must run first, since it installs the pager adapter and links
 * the tab bar to the pager.
 */
package com.telvetra.app.mushroomstreet.home.find

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.find.adapter.FindNewsAdapter
import com.telvetra.app.mushroomstreet.home.find.adapter.FindStoreAdapter
import com.telvetra.app.mushroomstreet.home.find.adapter.FindStoryAdapter
import com.telvetra.app.mushroomstreet.home.find.bean.FindNewsBean
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoreBean
import com.telvetra.app.mushroomstreet.home.find.bean.FindStoryBean
import com.telvetra.base.BaseFragment
import com.telvetra.common.PagerHelper
import kotlinx.android.synthetic.main.fragment_find.view.*
import kotlinx.android.synthetic.main.layout_list_with_refresh.view.*

class FindFragment : BaseFragment<FindContract.IFindView, FindContract.IFindPresenter>(), FindContract.IFindView {

    private var mRootView: View? = null
    private var mVP: ViewPager? = null

    // One helper and one adapter per tab, so the three lists page independently.
    private val newsPagerHelper = PagerHelper<FindNewsBean>()
    private val storePagerHelper = PagerHelper<FindStoreBean>()
    private val storyPagerHelper = PagerHelper<FindStoryBean>()

    private val newsAdapter = FindNewsAdapter()
    private val storeAdapter = FindStoreAdapter()
    private val storyAdapter = FindStoryAdapter()

    // These positions must match the order of tabStringIds; position 1 (story) is also what the
    // else branch in initPagerView falls back to.
    companion object {
        const val TAB_POS_NEWS = 0
        const val TAB_POS_STORY = 1
        const val TAB_POS_STORE = 2
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_find
    }

    override fun createPresenter(): FindPresenter {
        return FindPresenter()
    }

    private val tabStringIds = arrayOf(R.string.find_tab_news, R.string.find_tab_story, R.string.find_tab_store)

    private val pagerAdapter = FindPagerAdapter()

    inner class FindPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return initPagerView(position).also {
                container.addView(it)
            }
        }

        override fun getPageTitle(position: Int): String {
            return getString(tabStringIds[position])
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            // Fixed at three, matching tabStringIds and the three TAB_POS constants.
            return 3
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.mViewPager.adapter = pagerAdapter
        // With three pages, a limit of two keeps every other page alive from any position, so each
        // page is built and bound once rather than on every swipe.
        rootView.mViewPager.offscreenPageLimit = 2
        mVP = rootView.mViewPager
        rootView.mTabLayout.setupWithViewPager(rootView.mViewPager)
        mRootView = rootView
    }
    fun initPagerView(typePos: Int): View {
        // Inflated without a parent; instantiateItem adds the returned view to the pager
        // container.
        return LayoutInflater.from(context).inflate(R.layout.layout_list_with_refresh, null).also {
            val recyclerView = it.recyclerView
            val refreshLayout = it.refreshLayout
            when (typePos) {
                TAB_POS_NEWS -> {
                    recyclerView.let {
                        it.layoutManager = GridLayoutManager(it.context, 2)
                        it.adapter = newsAdapter
                    }
                    // The lambda is how the helper fetches a page: given page 2 it calls
                    // requestNews(token, 2, onResult, onError). If mPresenter is null no request
                    // is made and neither callback fires.
                    newsPagerHelper.bindUIAndPresenter(refreshLayout, newsAdapter) { page, onResult, onError ->
                        mPresenter?.requestNews(token ?: "", page, onResult, onError)
                    }
                }
                TAB_POS_STORE -> {
                    recyclerView.let {
                        it.layoutManager = LinearLayoutManager(it.context)
                        it.adapter = storeAdapter
                    }
                    storePagerHelper.bindUIAndPresenter(refreshLayout, storeAdapter) { page, onResult, onError ->
                        mPresenter?.requestStore(token ?: "", page, onResult, onError)
                    }
                }
                else -> {
                    // Covers TAB_POS_STORY and any other position.
                    recyclerView.let {
                        it.layoutManager = LinearLayoutManager(it.context)
                        it.adapter = storyAdapter
                    }
                    storyPagerHelper.bindUIAndPresenter(refreshLayout, storyAdapter) { page, onResult, onError ->
                        mPresenter?.requestStory(token ?: "", page, onResult, onError)
                    }
                }
            }
        }
    }
}
