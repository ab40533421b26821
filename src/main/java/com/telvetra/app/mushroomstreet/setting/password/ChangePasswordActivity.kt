/*
 * Shows the user's stored mobile number and lets them request a verification code and submit a new
 * password. start() opens the screen only when a token is cached; otherwise it shows a toast and
 * opens login. Clicks go to the presenter. The presenter calls back onCodeTimer once per second
 * after a code is sent, and calls changeSuccess once the reset succeeds. After success the screen
 * finishes, and for type 9 it first sends the user back to login.
 */
package com.telvetra.app.mushroomstreet.setting.password

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.base.BaseActivity
import com.telvetra.data.local.sp.LoginSharedPreference
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil

import kotlinx.android.synthetic.main.activity_change_password.*

/**
 * 重置/修改密码
 */
class ChangePasswordActivity : BaseActivity<ChangePasswordContract.IChangePasswordView, ChangePasswordContract.IChangePasswordPresenter>(), ChangePasswordContract.IChangePasswordView, View.OnClickListener {

    companion object {
        /**
         * type is passed as the change_password_type extra. 9 is the default both here and when
         * the extra is read back, so callers that omit it get the logout-and-login path in
         * changeSuccess.
         */
        fun start(activity: Activity, type: Int = 9) {
            if (TextUtils.isEmpty(UserInfoCache.instance.token)) {
                ToastUtil.showToast(R.string.please_login_at_first)
                LoginActivity.start(activity)
                return
            }
            activity.startActivity(Intent(activity, ChangePasswordActivity::class.java).putExtra("change_password_type", type))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun userBaseAppBar(): Boolean = true

    override fun createPresenter(): ChangePasswordPresenter = ChangePasswordPresenter()

    override fun initView() {
        setBaseTitleText("修改密码")
        mPhoneText.text = getUserInfo().user_mobile
        mSendCode.setOnClickListener(this)
        mConfirmBtn.setOnClickListener(this)
    }

    override fun onCodeTimer(remainTime: Long) {
        // The presenter counts 60 down to 1. From 60 to 2 the button has no listener and shows the
        // count; the final tick of 1 restores the listener and the original label.
        if (remainTime > 1) {
            mSendCode.setOnClickListener(null)
            mSendCode.text = resources.getString(R.string.ver_code_has_send, remainTime.toString())
        } else {
            mSendCode.setOnClickListener(this)
            mSendCode.text = resources.getString(R.string.get_ver_code)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mSendCode -> mPresenter?.sendCode()
            mConfirmBtn -> {
                val code = mCodeEt.text.toString().trim()
                val newPassword = mNewPwdEt.text.toString().trim()
                // Input that fails this check is dropped without any message. The new password
                // must be at least 6 characters after trimming.
                if (code.isNotEmpty() && newPassword.length >= 6) {
                    mPresenter?.changePassword(code, newPassword)
                }
            }
        }
    }

    override fun changeSuccess() {
        ToastUtil.showToast("密码修改成功")
        LoginSharedPreference.clear()
        if (intent.getIntExtra("change_password_type", 9) == 9) {
            val logoutIntent = Intent()
            logoutIntent.action = "action_logout"
            sendBroadcast(logoutIntent)
            // The phone is read before getUserInfo().clear() below. writeLoginParams runs after
            // LoginSharedPreference.clear() above, so these two values are written after that
            // clear.
            val phone = getUserInfo().user_mobile
            val password = mNewPwdEt.text.toString().trim()
            LoginSharedPreference.writeLoginParams(phone, password)
            getUserInfo().clear()
            LoginActivity.start(this)
        }
        finish()
    }
}
