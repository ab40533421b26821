/*
 * Shows the shop as a vertical list of goods, with a fixed image header and an inflated footer.
 * initView wires it up: it attaches ShopPageAdapterNew under a linear layout and hands the refresh
 * layout, the adapter and a page-request lambda to PagerHelper. PagerHelper then calls
 * ShopPresenter.loadGoods for each page. Tapping a goods row opens GoodsActivity for that goods
 * id.
 */
package com.telvetra.app.mushroomstreet.home.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.home.shop.ShopContract.IShopPresenter
import com.telvetra.app.mushroomstreet.home.shop.ShopContract.IShopView
import com.telvetra.app.mushroomstreet.mall.detail.GoodsActivity
import com.telvetra.base.BaseFragment
import com.telvetra.common.PagerHelper
import com.telvetra.utils.StatusBarUtil

class ShopFragment : BaseFragment<IShopView, IShopPresenter>(),
    IShopView, ShopContract.IShopAdapterCallback {
    override fun getLayoutId(): Int
        = R.layout.fragment_shop_new

    private val mAdapter = ShopPageAdapterNew()
    private val pagerHelper = PagerHelper<GoodsBean>()

    override fun createPresenter(): ShopPresenter {
        return ShopPresenter()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Sets the spacer's height to the status bar height so the content starts below the status
        // bar.
        rootView.findViewById<View>(R.id.mStatusBar).layoutParams.height =
                StatusBarUtil.getStatusBarHeight(context)
        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ShopFragment.mAdapter
        }
        mAdapter.addHeaderView(initHeader())
        mAdapter.addFooterView(initFooter())

        // Each page request goes to the presenter; if mPresenter is null the lambda does nothing,
        // so neither onResult nor onError fires for that page.
        pagerHelper.bindUIAndPresenter(
                refreshView = rootView.findViewById(R.id.refreshLayout),
                adapter = mAdapter,
                requestMethod = { page, onResult, onError ->
                    mPresenter?.loadGoods(page, onResult, onError)
                }
        )
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            // The type check skips any entry that is not a GoodsBean, and nothing starts while no
            // activity is attached.
            if (item is GoodsBean) {
                activity?.let {
                    GoodsActivity.startForResult(it, item.id ?: "")
                }
            }
        }

    }

    private fun initHeader(): View {
        val imageView = ImageView(context)
        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imageView.layoutParams = layoutParams
        // adjustViewBounds lets the wrap_content height follow the image's aspect ratio across the
        // full width.
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageResource(R.drawable.shop_header)
        return imageView
    }

    private fun initFooter(): View {
        // Inflating with a null parent means the root layout params from the XML are not applied.
        return LayoutInflater.from(context)
                .inflate(R.layout.item_home_shop_footer, null)
    }

    override fun onGoodsClick(item: GoodsBean?) {
        val activity = activity ?: return

    }
}
