/*
 * Hosts the help and feedback tabs: a radio group swaps HelpFragment or FeedBackFragment into the
 * content area whenever its checked button changes. Entry goes through start, which redirects to
 * login when no token is cached. Child fragments call checkFeedBackFragment, which checks the
 * feedback button and so fires the same listener.
 */
package com.telvetra.app.mushroomstreet.setting.help_and_feed_back.parent

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.setting.help_and_feed_back.feed_back.FeedBackFragment
import com.telvetra.app.mushroomstreet.setting.help_and_feed_back.help.HelpFragment
import com.telvetra.base.BaseActivity
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_help_and_feed_back.*

class HelpAndFeedBackActivity : BaseActivity<HelpAndFeedBackContract.IHelpAndFeedBackView, HelpAndFeedBackContract.IHelpAndFeedBackPresenter?>(), HelpAndFeedBackContract.IHelpAndFeedBackView {
    fun checkFeedBackFragment(){
        feed_back.isChecked = true
    }

    companion object {
        fun start(activity: Activity) {
            // An empty or null token shows a login toast, opens LoginActivity and returns without
            // opening this screen.
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(null, R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivity(Intent(activity, HelpAndFeedBackActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help_and_feed_back
    }

    override fun createPresenter(): HelpAndFeedBackPresenterImpl {
        return HelpAndFeedBackPresenterImpl()
    }

    override fun initView() {
        back.setOnClickListener { onBackPressed() }
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.feed_back -> replaceFragment(null, FeedBackFragment::class.java)
                R.id.help -> replaceFragment(null, HelpFragment::class.java)
                else -> {
                }
            }
        }
        // Checking help after the listener is set makes the help tab load on start; checked
        // earlier, no replacement would happen.
        help.isChecked = true
    }
}
