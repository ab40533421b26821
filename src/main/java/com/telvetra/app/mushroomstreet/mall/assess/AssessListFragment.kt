/*
 * Shows a product's reviews in two tabs, all reviews and reviews with pictures, each on a
 * pull-to-refresh list page. The pager adapter builds a page by inflating the list layout and
 * wiring in that tab's own AssessAdapter and PagerHelper. The helper asks for page indexes, and
 * the fragment forwards them to the presenter with the token, goodsId and a flag for the all tab.
 * Adapters and helpers live in arrays indexed by tab position, so they outlive any single page
 * view.
 */
package com.telvetra.app.mushroomstreet.mall.assess

import android.support.v4.view.PagerAdapter
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseFragment
import com.telvetra.common.PagerHelper
import com.telvetra.widget.CustomScrollViewPager
import com.telvetra.widget.tab.XTabLayout

class AssessListFragment : BaseFragment<AssessListContract.IAssessListView, AssessListContract.IAssessListPresenter>(),
  AssessListContract.IAssessListView {

  override fun createPresenter() = AssessListPresenter()

  /**
   * Set from the arguments in initView. The request lambda reads this field each time it runs, so
   * it holds the current value.
   */
  private var goodsId = ""

  /**
   * Index 0 is the all tab and index 1 the with-pictures tab. The size must match getCount and
   * tabStringIds.
   */
  private val adapters: Array<AssessAdapter> = Array<AssessAdapter>(2) {
    AssessAdapter()
  }

  private val pagerHelpers = Array<PagerHelper<AssessBean>>(2) {
    PagerHelper<AssessBean>()
  }

  private val tabStringIds: Array<Int> = arrayOf(R.string.goods_assess_all, R.string.goods_assess_has_pic)

  private val pagerAdapter: AssessPagerAdapter = AssessPagerAdapter()

  override fun initView(rootView: View) {
    super.initView(rootView)
    this.goodsId = arguments?.getString("extra_goods_id") ?: ""

    rootView.apply {
      findViewById<ImageView>(R.id.mBackBtn).setOnClickListener {
        activity?.onBackPressed()
      }

      findViewById<CustomScrollViewPager>(R.id.mViewPager).adapter = pagerAdapter
      // Keeping up to two pages on each side of the current one keeps both tabs' views built while
      // the user switches between them.
      findViewById<CustomScrollViewPager>(R.id.mViewPager).offscreenPageLimit = 2
      // The tab labels come from getPageTitle, which turns tabStringIds entries into strings.
      findViewById<XTabLayout>(R.id.mTabLayout).setupWithViewPager(findViewById<CustomScrollViewPager>(R.id.mViewPager))
    }
  }

  inner class AssessPagerAdapter : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
      // Each page's key object is the page view itself, so identity is enough.
      return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val view = initRecyclerView(position)
      container.addView(view)
      return view
    }

    override fun getPageTitle(position: Int): String {
      return getString(tabStringIds[position])
    }

    override fun destroyItem(container: ViewGroup, position: Int, child: Any) {
      container.removeView(child as View)
    }

    override fun getCount(): Int {
      return 2
    }
  }

  /**
   * 初始化列表
   */
  private fun initRecyclerView(position: Int): View {
    // The layout is inflated with no parent. instantiateItem attaches it through
    // container.addView.
    val view = LayoutInflater.from(context).inflate(R.layout.layout_list_with_refresh, null)

    view.findViewById<RecyclerView>(R.id.recyclerView).apply {
      layoutManager = LinearLayoutManager(context)
      adapter = adapters[position]
    }

    // the first tab shows all assessments, the second only those with pictures
    pagerHelpers[position].bindUIAndPresenter(view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout), adapters[position]) { index, onResult, onError ->
      mPresenter?.requestAssess(
        this@AssessListFragment.token ?: "",
        index,
        goodsId,
        position == 0,
        onResult,
        onError
      )
    }

    return view
  }

  override fun getLayoutId() = R.layout.fragment_assess_list
}
