/*
 * Shows a paged, pull-to-refresh list of product information, where each row opens a detail page
 * or can be shared. Requests go through the presenter using one reused param object and the page
 * number in mCurrentPage. Results arrive in doAfterRequestProductionInformation, which replaces
 * the list for page 1, appends for later pages and tells the adapter whether more pages remain.
 * Sharing first loads the cover as a bitmap, then opens a reused share dialog whose callback
 * shares for the chosen scene.
 */
package com.telvetra.app.mushroomstreet.merchants.product_information

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.WebActivity
import com.telvetra.app.mushroomstreet.share.ShareDialog
import com.telvetra.app.mushroomstreet.share.WeShareUtils
import com.telvetra.base.BaseFragment
import com.telvetra.constant.HttpUrl
import com.telvetra.data.json.ProductInformationParam
import com.telvetra.data.net.ProductInformationResponse
import kotlinx.android.synthetic.main.fragment_product_information.*

class ProductInformationFragment :
		BaseFragment<ProductInformationContract.IProductInformationView, ProductInformationContract.IProductInformationPresenter>(),
		ProductInformationContract.IProductInformationView {

	var mAdapter: ProductInformationAdapter? = null

	private var shareDialog: ShareDialog? = null

	// Glide's overrideOf with one size requests the cover bitmap at 100 by 100.
	private val requestOptions: RequestOptions = RequestOptions.overrideOf(100)

	// One-based page number. Refresh resets it to 1 and load-more increments it before the request
	// is sent.
	private var mCurrentPage: Int = 1

	// The same object is mutated for every request, so page and per_page are rewritten each time.
	private val param: ProductInformationParam = ProductInformationParam()
	companion object {

        // Also the threshold for more data: a page shorter than this ends load-more.
        private const val DEFAULT_PAGE_NUM = 10
	}

	override fun createPresenter(): ProductInformationPresenterImpl {
		return ProductInformationPresenterImpl()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// 初始化列表
		recyclerView.layoutManager = LinearLayoutManager(context)
		mAdapter = ProductInformationAdapter()
		mAdapter?.setEnableLoadMore(true)
		// The end of a full page asks for the next one.
		mAdapter?.setOnLoadMoreListener {
			mCurrentPage++
			requestProductInformation()
		}

		mAdapter?.setOnItemClickListener { adapter, _, position ->
			val item: ProductInformationResponse = adapter.data[position] as ProductInformationResponse
			WebActivity.start(activity!!, HttpUrl.generateWenShareUrl(item.id), "资讯详情", 5, item)
		}

		mAdapter?.setOnItemChildClickListener { adapter, clickedView, position ->
			when (clickedView.id) {
				R.id.image_share_btn -> doShare(adapter.data[position] as ProductInformationResponse)
			}
		}

        recyclerView.adapter = mAdapter
		refreshLayout.setOnRefreshListener {
			// Resetting to page 1 makes the response replace the list instead of appending to it.
			mCurrentPage = 1
			requestProductInformation()
		}

		// 请求第一页
		requestProductInformation()
	}

	private fun requestProductInformation() {
		param.page = mCurrentPage.toString()
		param.per_page = DEFAULT_PAGE_NUM.toString()
		mPresenter?.requestProductInformation(param)
	}

	override fun doAfterRequestProductionInformation(list: List<ProductInformationResponse>?) {
		refreshLayout.isRefreshing = false
		// A null result leaves the list and load-more state unchanged.
		if (list == null) {
			return
		}
		if (mCurrentPage == 1) {
			mAdapter?.setNewData(list)
		} else {
			mAdapter?.addData(list)
		}
		// 加载完成
		if (list.size >= DEFAULT_PAGE_NUM) {
			mAdapter?.loadMoreComplete()
		} else {
			mAdapter?.loadMoreEnd()
		}
	}

	private fun doShare(item: ProductInformationResponse) {
		// The cover is loaded as a bitmap so it can serve as the share thumbnail.
		Glide.with(context!!).asBitmap().apply(requestOptions).load(item.cover_url).into(object : SimpleTarget<Bitmap>() {
			override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
				// it is the scene the dialog reports when a share target is clicked.
				showShareWindow {
					WeShareUtils.shareWeb(HttpUrl.generateWenShareUrl(item.id), bitmap, "好吃蘑菇",
                            "不一样的好吃蘑菇", it, activity!!)
				}
			}

			// If the cover fails to load, the share goes out without a thumbnail and uses the
			// item's own title and subtitle instead of the fixed texts.
			override fun onLoadFailed(errorDrawable: Drawable?) {
				showShareWindow {
					WeShareUtils.shareWeb(HttpUrl.generateWenShareUrl(item.id), null, item.title,
							item.sub_title, it, activity!!)
				}
			}
		})

	}

	// Built on first use and reused afterwards with the latest callback; nothing is shown when the
	// fragment has no context.
	fun showShareWindow(onShare: (scene: Int) -> Unit) {
		val context = context

		if (context != null) {
			if (shareDialog == null) {
				shareDialog = ShareDialog(context, onShare)
			}
			shareDialog?.onShareClick = onShare
			shareDialog?.show()
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_product_information
	}
}
