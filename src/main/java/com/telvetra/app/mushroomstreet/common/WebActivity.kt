/*
 * Shows a web page in a WebView under the base app bar, taking the URL, title, a page type and an
 * optional Parcelable from the Intent that start builds. initView sets the title and calls setUrl,
 * which configures the WebView, loads the page and ties the progress bar to page start and finish.
 * Only when the type is 5 does it add a share button. Tapping it opens the cached share dialog.
 * The chosen share type then leads to reading the Parcelable as a ShareProvider, fetching its
 * image as a bitmap with Glide, and passing the link, image, title and subtitle to
 * WeShareUtils.shareWeb.
 */
package com.telvetra.app.mushroomstreet.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.share.ShareDialog
import com.telvetra.app.mushroomstreet.share.WeShareUtils
import com.telvetra.base.BaseActivity
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import com.telvetra.constant.HttpUrl
import com.telvetra.data.iinterface.ShareProvider

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity<IBaseView, IBasePresenter<IBaseView>>() {

    override fun initView() {
        setBaseTitleText(intent.getStringExtra(EXTRA_TITLE))

        setUrl(intent.getStringExtra(EXTRA_URL))

        // The type defaults to 4 when the extra is missing, so only pages started with type 5 get
        // the share button.
        if (webType() == 5) {
            // Glide overrides both width and height to 100 pixels, which keeps the shared
            // thumbnail small.
            val requestOptions = RequestOptions.overrideOf(100)
            setBaseBtnIcon(R.drawable.icon_share) {
                showShareWindow { type ->
                    getAdjunction()?.let {
                        // The adjunction must implement ShareProvider; any other Parcelable makes
                        // this cast throw ClassCastException.
                        it as ShareProvider
                        Glide.with(this).asBitmap().apply(requestOptions).load(it.image()).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                // The share link is built from the provider's share id, not from
                                // the URL shown in the WebView.
                                WeShareUtils.shareWeb(HttpUrl.generateWenShareUrl(it.getShareId()),
                                        bitmap,
                                        it.title(),
                                        it.subTitle(),
                                        type,
                                        this@WebActivity)
                            }

                            // When the image cannot be loaded, the share still goes ahead with a
                            // null thumbnail.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                WeShareUtils.shareWeb(HttpUrl.generateWenShareUrl(it.getShareId()),
                                        null,
                                        it.title(),
                                        it.subTitle(),
                                        type,
                                        this@WebActivity)
                            }
                        })

                    }
                }
            }
        }
    }

    private fun webType(): Int = intent.getIntExtra(EXTRA_WEB_TYPE, 4)

    private fun getAdjunction(): Parcelable? = intent.getParcelableExtra(EXTRA_WEB_ADJUNCTION)

    override fun getLayoutId(): Int = R.layout.activity_web


    override fun userBaseAppBar(): Boolean {
        return true
    }

    @SuppressLint("JavascriptInterface")
    private fun setUrl(url: String) {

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


        //设置progressBar的颜色
        progress_bar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this,
                R.color.color_FF05C160),
                PorterDuff.Mode.MULTIPLY)

        // Shows the progress spinner when the WebView starts each page and hides it when that page
        // finishes.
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

    }

    private var shareDialog: ShareDialog? = null
    // Creates the dialog on the first call and reuses it afterwards, so the onShare callback given
    // on the first call is the one every later show keeps.
    private fun showShareWindow(onShare: ((Int) -> Unit)) = shareDialog?.show() ?: let {
        shareDialog = ShareDialog(this, onShare)
        shareDialog?.show()
    }

    companion object {

        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_WEB_TYPE = "web_type"
        private const val EXTRA_WEB_ADJUNCTION = "web_adjunction"

        /**
         * The type defaults to 4, and the adjunction extra is only added when it is non-null, so
         * getAdjunction returns null for callers that pass none.
         */
        fun start(activity: Activity, url: String, title: String, type: Int = 4, adjunction: Parcelable? = null) {
            val intent = Intent(activity, WebActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_WEB_TYPE, type)
            adjunction?.let {
                intent.putExtra(EXTRA_WEB_ADJUNCTION, it)
            }
            activity.startActivity(intent)
        }


    }

}
