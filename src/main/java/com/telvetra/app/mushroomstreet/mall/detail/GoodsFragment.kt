/*
 * Builds a goods detail fragment on the BaseFragment view/presenter pattern, with GoodsPresenter
 * as its presenter and fragment_goods_detail as its layout. initView stores the root view, reads
 * the goods id from the arguments, and wires the back, share and buy buttons plus two tabs. Later
 * helpers find views through the stored root, so they do nothing before initView has run.
 */
package com.telvetra.app.mushroomstreet.mall.detail

import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.mall.SelectGoodsCountPopupWindow
import com.telvetra.base.BaseFragment
import com.telvetra.widget.tab.XTabLayout

@Deprecated("需求改了 页面重写")
class GoodsFragment : BaseFragment<GoodsContract.IGoodsView, GoodsContract.IGoodsPresenter>() {
    private var root: View? = null
    private var popupWindow: SelectGoodsCountPopupWindow? = null
    private var goodsId: String = ""
    var goodsInfo: GoodsDetailBean? = null

    override fun getLayoutId() = R.layout.fragment_goods_detail

    override fun createPresenter() = GoodsPresenter()

    override fun initView(rootView: View) {
        super.initView(rootView)
        // A missing arguments bundle or key leaves the id as an empty string.
        goodsId = arguments?.getString("extra_goods_id") ?: ""
        root = rootView
        rootView.findViewById<ImageView>(R.id.mBackBtn).setOnClickListener { activity?.finish() }

        rootView.findViewById<XTabLayout>(R.id.mTabLayout).addTab(rootView.findViewById<XTabLayout>(R.id.mTabLayout).newTab().setText(R.string.goods_tab_goods))
        val layout = rootView.findViewById<XTabLayout>(R.id.mTabLayout)
        val tab = rootView.findViewById<XTabLayout>(R.id.mTabLayout).newTab().setText(R.string.goods_tab_assess)
        // The second tab consumes touches and opens the assessment on release
        tab.mView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                showAssess()
            }
            // Returning true consumes every event, so the tab view's own click handling does not
            // run on touch.
            true
        }
        layout.addTab(tab)

        rootView.findViewById<ImageView>(R.id.mShareBtn).setOnClickListener { shareGoods() }
        rootView.findViewById<TextView>(R.id.mBuyBtn).setOnClickListener { buyGoods() }
    }

    private fun buyGoods() {
        // Buying needs loaded goods data and an existing popup; otherwise the tap is ignored.
        if (goodsInfo == null)
            return
        if (this.popupWindow != null && root != null) {
            popupWindow?.show(root!!) { activity }
        }
    }

    private fun showAssess() {
        if (activity is GoodsActivity) {

        }
    }

    private fun shareGoods() {
    }


    /**
     * Turns a zero-based index into a one-based counter. For example, position 0 of size 5 gives
     * "1/5".
     */
    private fun makeCursorText(position: Int, size: Int): String  = (position + 1).toString() + "/" + size.toString()

    private fun showWebViewContent(content: String) {
        // Each line looks up the WebView again. If root is null or the view is absent, the ?.
        // chain skips that step.
        root?.findViewById<WebView>(R.id.mContentWebView)?.settings?.defaultTextEncodingName = "utf-8"
        root?.findViewById<WebView>(R.id.mContentWebView)?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Overview mode together with a wide viewport scales the HTML to fit the view width.
        root?.findViewById<WebView>(R.id.mContentWebView)?.settings?.loadWithOverviewMode = true
        root?.findViewById<WebView>(R.id.mContentWebView)?.settings?.useWideViewPort = true
        root?.findViewById<WebView>(R.id.mContentWebView)?.loadData(content, "text/html; charset=utf-8", "utf-8")
    }

}
