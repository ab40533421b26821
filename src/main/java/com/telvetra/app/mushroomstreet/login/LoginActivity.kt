/*
 * Runs the login screen in an MVP pair with LoginPresenter, offering a mobile-plus-code tab, a
 * password tab and WeChat and QQ buttons. Tab changes and button taps go to the presenter as
 * changeLoginType, sendCode or login calls. The presenter answers through the ILoginView methods:
 * changeLoginTypeUI swaps fields or starts WeChat auth, onCodeTimer drives the resend countdown
 * and loginSuccess closes the screen. WeChat auth replies arrive over EventBus and their code goes
 * to requestWXInfo. jumpToBind then opens MobileBindActivity, and its result is saved to the user
 * info cache before the screen finishes.
 */
package com.telvetra.app.mushroomstreet.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.WebActivity
import com.telvetra.app.mushroomstreet.wxapi.WXUserInfoResult
import com.telvetra.base.BaseActivity
import com.telvetra.base.BaseApplication
import com.telvetra.data.local.sp.LoginSharedPreference
import com.telvetra.data.local.sp.UserInfoCache
import com.telvetra.utils.toast.ToastUtil
import com.telvetra.widget.tab.XTabLayout
import com.telvetra.wxapi.WXSendAuthEvent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseActivity<LoginContract.ILoginView, LoginContract.ILoginPresenter>(), LoginContract.ILoginView, View.OnClickListener {

    companion object {
        /**
         * ET_MOBILE and ET_PASSWORD also serve as the login types of the two tabs that are passed
         * to changeLoginType.
         */
        const val ET_MOBILE = 0
        const val ET_PASSWORD = 1
        const val ET_CODE = 2

        /**
         * Sent as the state of the WeChat auth request and checked again in onWXEvent, so that
         * only replies carrying it are acted on.
         */
        const val WX_REQYEST_STATE = "wx_login"

        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        super.initView()
        mTabLayout.run {
            addTab(newTab().setText(R.string.login_fast))
            addTab(newTab().setText(R.string.login_password))
            setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: XTabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: XTabLayout.Tab?) {
                }

                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    // Tab position 1 selects password login. Position 0, or a null tab, falls back
                    // to mobile login.
                    mPresenter?.changeLoginType(tab?.let { if (it.position == 1) LoginActivity.ET_PASSWORD else LoginActivity.ET_MOBILE }
                            ?: LoginActivity.ET_MOBILE)
                }
            })
        }
        mQQLogin.setOnClickListener(this)
        mWXLogin.setOnClickListener(this)

        // Sets the starting type to match the first tab added above, so the fields shown agree
        // with the selected tab.
        mPresenter?.changeLoginType(ET_MOBILE)
        mSendCode.setOnClickListener(this)
        mLoginTv.setOnClickListener(this)

        // Fills the mobile and password fields from the saved login parameters.
        val params = LoginSharedPreference.readLoginParams(this)
        mMobileEt.setText(params.login_name)
        mPasswordEt.setText(params.password)

        mContractBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WebActivity.start(this@LoginActivity, "http://mall.example/share_web/goods/register.html", "用户注册协议")
            }
        })
    }

    override fun changeLoginTypeUI(loginType: Int) {
        when (loginType) {
            ET_MOBILE -> {
                mCodeEt.visibility = View.VISIBLE
                mSendCode.visibility = View.VISIBLE
                mPasswordEt.visibility = View.GONE
            }
            ET_PASSWORD -> {
                mCodeEt.visibility = View.GONE
                mSendCode.visibility = View.GONE
                mPasswordEt.visibility = View.VISIBLE
            }
            // The WeChat login type has the same value as ET_CODE, which is only a field selector
            // in checkAndGetInputText.
            LoginPresenter.LOGIN_TYPE_WX -> {
                // WeChat login: request user authorization through the SDK
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = WX_REQYEST_STATE
                // With the safe calls, nothing is sent if the base application or its wxapi is
                // null.
                BaseApplication.getBaseApplication()?.wxapi?.sendReq(req)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mWXLogin -> {
                mPresenter?.changeLoginType(LoginPresenter.LOGIN_TYPE_WX)
            }
            mQQLogin -> {
                mPresenter?.changeLoginType(LoginPresenter.LOGIN_TYPE_QQ)
            }
            mSendCode -> {
                // The presenter gets a code request only when the mobile field is non-empty, and
                // it[0] is that mobile text.
                checkAndGetInputText(intArrayOf(ET_MOBILE)) {
                    mPresenter?.sendCode(it[0])
                }
            }
            mLoginTv -> {
                mPresenter?.login()
            }
        }
    }

    /**
     * While count is above 1 the send button has no listener and shows the count. At 1 or below
     * the listener and the default label come back.
     */
    override fun onCodeTimer(count: Long) {
        if (count > 1) {
            mSendCode.setOnClickListener(null)
            mSendCode.text = resources.getString(R.string.ver_code_has_send, count.toString())
        } else {
            mSendCode.setOnClickListener(this)
            mSendCode.text = resources.getString(R.string.get_ver_code)
        }
    }

    /**
     * Collects the texts of the requested fields in the order given. At the first empty field, the
     * labelled return shows a toast and leaves the whole function, so onText runs only when every
     * requested field has text. For example, [ET_MOBILE, ET_CODE] with an empty code field shows
     * code_cant_empty and calls nothing.
     */
    override fun checkAndGetInputText(type: IntArray, onText: (List<String>) -> Unit) {
        val list = arrayListOf<String>()
        type.forEach {
            val editText: EditText? = when (it) {
                ET_MOBILE -> mMobileEt
                ET_PASSWORD -> mPasswordEt
                ET_CODE -> mCodeEt
                else -> {
                    null
                }
            }
            val emptyHintId = when (it) {
                ET_MOBILE -> {
                    R.string.mobile_cant_empty
                }
                ET_PASSWORD -> {
                    R.string.password_cant_empty
                }
                ET_CODE -> {
                    R.string.code_cant_empty
                }
                else -> {
                    0
                }
            }
            val text = editText?.text.toString()
            if (text.isEmpty()) {
                ToastUtil.showToast(this, emptyHintId)
                return@checkAndGetInputText
            }
            list.add(text)
        }

        onText(list)
    }

    override fun loginSuccess() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The block stores the value it receives in the user info cache, applies the cache and
        // then closes the screen as a normal login does.
        MobileBindActivity.onResult(requestCode, resultCode, data) {
            val cache: UserInfoCache = userInfo
            cache.saveResult(it)
            cache.apply()
            loginSuccess()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy limit onWXEvent to the time this
        // activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onWXEvent(event: WXSendAuthEvent) {
        val resp = event.resp
        // Acts only on a successful reply whose state matches WX_REQYEST_STATE, so cancelled,
        // denied or other replies are ignored.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.state == WX_REQYEST_STATE) {
            mPresenter?.requestWXInfo(resp.code)
        }
    }

    override fun jumpToBind(info: WXUserInfoResult) {
        // The bind screen's result comes back through onActivityResult.
        MobileBindActivity.startForResult(this, info)
    }

}
