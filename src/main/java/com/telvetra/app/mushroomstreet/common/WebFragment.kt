/*
 * Loads a web page into the WebView of the shared activity_web layout, using a URL passed in the
 * fragment arguments under "web_url". Once the view exists, setUrl tints the progress bar and
 * hooks page start and finish to show and hide it. It then applies the same WebView settings as
 * WebActivity and loads the URL.
 */
package com.telvetra.app.mushroomstreet.common

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseFragment
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

import kotlinx.android.synthetic.main.activity_web.*

class WebFragment : BaseFragment<IBaseView, IBasePresenter<IBaseView>>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // newInstance sets no arguments, so a caller must supply a "web_url" string argument or no
        // page is loaded.
        val url = arguments?.getString("web_url")

        url?.run {
            setUrl(this)
        }


    }

    @SuppressLint("JavascriptInterface")
    private fun setUrl(url: String) {
        //设置progressBar的颜色
        progress_bar.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(context!!,
                        R.color.color_FF05C160),
                PorterDuff.Mode.MULTIPLY)
        // The client is set before loadUrl, so the first page start already shows the progress
        // bar.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                progress_bar.show()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progress_bar.hide()
            }
        }

        val webSettings = mWebView.settings
        webSettings.useWideViewPort = true // 是否展示宽，（会自适应整个页面成一屏）
        webSettings.loadWithOverviewMode = true//是否自适应页面大小，满足自己的屏幕高宽设置
        webSettings.javaScriptEnabled = true//是否设置js交互
        webSettings.loadWithOverviewMode = true//同上
        if (Build.VERSION.SDK_INT >= 21) {//如果安卓版本是5.0以上的就设置这个
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webSettings.loadsImagesAutomatically = true  //加载图片
        webSettings.javaScriptCanOpenWindowsAutomatically = true  //支持自动弹出web框
        mWebView.loadUrl(url) //设置加载的url
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    companion object {
        fun newInstance(): WebFragment = WebFragment()
    }
}
