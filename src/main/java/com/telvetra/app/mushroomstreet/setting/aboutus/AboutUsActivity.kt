/*
 * Shows an about-us screen. initView adds three SettingItemBtn rows to a linear container, and
 * setData later gives them hints and click handlers from an AboutUsBean. The phone row opens the
 * dialer, the WeChat row copies the ID to the clipboard, and the about row opens
 * AboutUsTextActivity with the about text. setData depends on the rows made in initView: if it ran
 * first, every safe call would skip its row.
 */
package com.telvetra.app.mushroomstreet.setting.aboutus

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.setting.menu.SettingItemBtn
import com.telvetra.base.BaseActivity
import com.telvetra.utils.toast.ToastUtil

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<AboutUsContract.IAboutUsView, AboutUsContract.IAboutUsPresenter>(), AboutUsContract.IAboutUsView {

    companion object {
        /**
         * A null activity makes this call do nothing.
         */
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, AboutUsActivity::class.java))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_base_linear
    }

    override fun userBaseAppBar(): Boolean {
        return true
    }


    /**
     * These stay null until initView creates the rows.
     */
    var mAboutBtn: SettingItemBtn? = null
    var mServicePhoneBtn: SettingItemBtn? = null
    var mWXBtn: SettingItemBtn? = null


    override fun createPresenter(): AboutUsPresenter {
        return AboutUsPresenter()
    }

    override fun initView() {
        setBaseTitleText("关于我们")
        // Rows appear top to bottom in the order they are added: about, phone, WeChat.
        findViewById<LinearLayout>(R.id.mLinearContainer).let { container ->


            mAboutBtn = SettingItemBtn(container.context).apply {
                setTitle("了解好吃蘑菇")
                container.addView(this)
            }

            mServicePhoneBtn = SettingItemBtn(container.context).apply {
                setTitle("客服电话")
                container.addView(this)
            }

            mWXBtn = SettingItemBtn(container.context).apply {
                setTitle("官方微信号")
                container.addView(this)
            }
        }
    }

    override fun setData(bean: AboutUsBean) {
        mServicePhoneBtn?.apply {
            // A missing phone number shows as an empty hint.
            setHint(bean.service_tel ?: "")
            setOnClickListener {
                startActivity(Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:" + bean.service_tel)
                })
            }
        }
        mWXBtn?.apply {
            setHint(bean.wechat_no ?: "")
            setOnClickListener {
                ToastUtil.showToast(text = "官方微信号已复制剪切板")
                // The toast is shown before the copy is made, and it shows even when the copied ID
                // is empty.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", bean.wechat_no ?: "")//clip对象
                clipboard.setPrimaryClip(clip) //复制到剪切板
            }
        }
        mAboutBtn?.apply {
            setOnClickListener {
                // A null about text is passed as an empty string, so the extra is always present.
                AboutUsTextActivity.start(this@AboutUsActivity, bean.about_us ?: "")
            }
        }

    }

}
