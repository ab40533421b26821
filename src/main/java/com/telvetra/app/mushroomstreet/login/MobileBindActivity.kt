/*
 * Lets the user enter a mobile number and a verification code, asks MobileBindPresenter to send
 * the code and to bind, and returns the resulting LoginResponse to the activity that started it.
 * Callers open it through startForResult, which packs a WXUserInfoResult as an extra. They pass
 * their onActivityResult arguments to onResult, which unpacks the response only after a successful
 * bind. While the presenter's countdown runs, onCodeTimer locks the send-code button and shows the
 * remaining seconds.
 */
package com.telvetra.app.mushroomstreet.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.wxapi.WXUserInfoResult
import com.telvetra.base.BaseActivity
import com.telvetra.data.net.LoginResponse
import com.telvetra.utils.toast.ToastUtil

class MobileBindActivity : BaseActivity<MobileBindContract.IMobileBindView, MobileBindContract.IMobileBindPresenter>(),
    MobileBindContract.IMobileBindView, View.OnClickListener {
    companion object {
        const val REQUEST_CODE = 0xAB
        const val RESULT_CODE_BIND_SUCCESS = 0xAC
        const val EXTRA_WXINFO = "extra_wxinfo"
        const val EXTRA_BIND_RESULT = "bind_result"

        fun startForResult(activity: Activity, wxUserInfo: WXUserInfoResult) {
            activity.startActivityForResult(
                Intent(activity, MobileBindActivity::class.java).putExtra(
                    EXTRA_WXINFO,
                    wxUserInfo
                ),
                REQUEST_CODE
            )
        }

        /**
         * The callback runs only when the request code matches, the result is
         * RESULT_CODE_BIND_SUCCESS and the intent carries a non-null LoginResponse; any other
         * result, such as a cancelled screen, is ignored without notice.
         */
        fun onResult(requestCode: Int, responseCode: Int, data: Intent?, onRes: (LoginResponse) -> Unit) {
            if (requestCode == REQUEST_CODE && responseCode == RESULT_CODE_BIND_SUCCESS && data != null){
                data.getParcelableExtra<LoginResponse>(EXTRA_BIND_RESULT)?.let(onRes)
            }
        }
    }

    override fun onCodeTimer(count: Long) {
        // Any count above 1 removes the click listener so no second request can be made; a count
        // of 1 or less restores the listener and the default label, so a final tick of 1 unlocks
        // the button.
        if (count > 1) {
            findViewById<TextView>(R.id.mSendCode).setOnClickListener(null)
            findViewById<TextView>(R.id.mSendCode).text =
                resources.getString(R.string.ver_code_has_send, count.toString())
        } else {
            findViewById<TextView>(R.id.mSendCode).setOnClickListener(this)
            findViewById<TextView>(R.id.mSendCode).text =
                resources.getString(R.string.get_ver_code)
        }
    }

    override fun createPresenter(): MobileBindPresenter = MobileBindPresenter()

    override fun initView() {
        setBaseTitleText("手机号绑定")
        findViewById<TextView>(R.id.mSendCode).setOnClickListener(this)
        findViewById<TextView>(R.id.mConfirmBtn).setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_mobile

    override fun userBaseAppBar(): Boolean = true

    override fun onClick(v: View?) {
        when (v) {
            // Views are matched by identity against fresh findViewById lookups; an empty mobile
            // field sends nothing.
            findViewById<TextView>(R.id.mSendCode) -> {
                findViewById<EditText>(R.id.mMobileEt).text.toString().let {
                    if (it.isNotEmpty()) {
                        mPresenter?.sendCode(it)
                    }
                }
            }

            findViewById<TextView>(R.id.mConfirmBtn) -> {
                // Both texts are passed on as they are, even when empty.
                mPresenter?.checkAndBind(
                    findViewById<EditText>(R.id.mMobileEt).text.toString(),
                    findViewById<EditText>(R.id.mCodeEt).text.toString()
                )
            }
        }
    }

    override fun bindSuccess(response: LoginResponse?) {
        ToastUtil.showToast(msg = "绑定成功")
        // The result is set before finish so the caller's onActivityResult receives it; a null
        // response leaves the extra null, and onResult then skips its callback.
        setResult(RESULT_CODE_BIND_SUCCESS, Intent().putExtra(EXTRA_BIND_RESULT, response))
        finish()
    }
}
