/*
 * Shows the account security settings screen on the shared linear settings layout with the base
 * app bar, filling the container at initView with a single mobile-binding row whose hint is the
 * user's mobile number.
 */
package com.telvetra.app.mushroomstreet.setting.menu

import android.app.Activity
import android.content.Intent
import com.telvetra.app.mushroomstreet.R
import com.telvetra.base.BaseActivity
import com.telvetra.base.IBasePresenter
import com.telvetra.base.IBaseView
import kotlinx.android.synthetic.main.activity_setting_base_linear.*

/**
 * 账户安全
 */
class AccountSafeActivity : BaseActivity<IBaseView, IBasePresenter<IBaseView>?>() {
    override fun getLayoutId(): Int {
        return  R.layout.activity_setting_base_linear
    }

    companion object{
        fun start(activity: Activity?){
            // A null activity makes start do nothing.
            activity?.startActivity(Intent(activity,AccountSafeActivity::class.java))
        }
    }

    override fun userBaseAppBar(): Boolean {
        return true
    }

    override fun initView() {
        setBaseTitleText("账户安全")
        val container = mLinearContainer

        //手机绑定
        val mobileBindBtn = container.context.run {
            SettingItemBtn(this)
        }.apply {
            setTitle("手机号绑定")
            // A missing mobile number shows an empty hint rather than null text.
            setHint(userInfo.user_mobile ?:"")
        }
        container.addView(mobileBindBtn)
    }
}
