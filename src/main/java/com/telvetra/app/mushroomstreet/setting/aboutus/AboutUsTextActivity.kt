/*
 * Shows a block of about-us text under a fixed title. start passes the text under EXTRA_MESSAGE,
 * and initView puts it into mTextView.
 */
package com.telvetra.app.mushroomstreet.setting.aboutus

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseActivity
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView

class AboutUsTextActivity : BaseActivity<IBaseView, IBasePresenter<IBaseView>>() {

    companion object {
        /**
         * start writes this key and initView reads it, so the two must match.
         */
        const val EXTRA_MESSAGE = "extra_message"
        fun start(activity: Activity, content: String) {
            activity.startActivity(Intent(activity, AboutUsTextActivity::class.java)
                    .putExtra(EXTRA_MESSAGE, content))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us_text
    }

    override fun userBaseAppBar(): Boolean {
        return true
    }

    override fun initView() {
        setBaseTitleText("了解好吃蘑菇")
        // If the activity is launched without the extra, getStringExtra returns null and the text
        // view shows nothing.
        findViewById<TextView>(R.id.mTextView).setText(intent.getStringExtra(EXTRA_MESSAGE))
    }
}
