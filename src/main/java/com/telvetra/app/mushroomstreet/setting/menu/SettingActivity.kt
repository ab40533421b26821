/*
 * Builds the settings screen as a vertical list of SettingItemBtn rows and wires each row to an
 * action: change password, WeChat binding, clearing the cache, help, the privacy page and logout.
 * WeChat binding is a round trip. bindWX sends an auth request through the app-wide WeChat API.
 * The reply comes back as a WXSendAuthEvent on EventBus and is handled in onWXEvent, which asks
 * the presenter to fetch and bind the account. The presenter then calls setWXName, which updates
 * the second row. EventBus registration in onCreate and onDestroy limits when replies can arrive.
 */
package com.telvetra.app.mushroomstreet.setting.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import com.telvetra.app.mushroomstreet.R
import com.telvetra.app.mushroomstreet.common.WebActivity
import com.telvetra.app.mushroomstreet.login.LoginActivity
import com.telvetra.app.mushroomstreet.setting.help_and_feed_back.parent.HelpAndFeedBackActivity
import com.telvetra.app.mushroomstreet.setting.password.ChangePasswordActivity
import com.telvetra.base.BaseActivity
import com.telvetra.base.BaseApplication
import com.telvetra.popupwindow.RequestPopupWindow
import com.telvetra.utils.CacheClearUtil
import com.telvetra.utils.toast.ToastUtil
import com.telvetra.wxapi.WXSendAuthEvent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SettingActivity : BaseActivity<SettingContract.ISettingView, SettingContract.ISettingPresenter>(),
    SettingContract.ISettingView {

    companion object {

        /**
         * This value is sent as the auth request's state and checked again in onWXEvent, so only
         * replies to this screen's request start a binding.
         */
        const val WX_REQYEST_STATE = "setting"

        /**
         * A null activity is ignored, so nothing starts.
         */
        fun start(activity: Activity?) {
            activity?.let {
                activity.startActivity(Intent(activity, SettingActivity::class.java))
            }
        }
    }


    override fun getLayoutId() = R.layout.activity_setting_base_linear

    override fun userBaseAppBar() = true

    /**
     * This relies on the row order built in initView, where index 1 is the WeChat binding row;
     * adding a row above it would make the cast or the update hit the wrong row. The empty
     * listener replaces bindWX, so once a name is shown, clicking the row does nothing.
     */
    override fun setWXName(wxName: String) {
        val btnBind = findViewById<LinearLayout>(R.id.mLinearContainer).getChildAt(1) as SettingItemBtn
        btnBind.setHint(wxName)
        btnBind.setOnClickListener { }
    }


    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }


    override fun initView() {
        setBaseTitleText("设置")

        // Rows appear in the order they are added, and setWXName depends on that order.
        val container = findViewById<LinearLayout>(R.id.mLinearContainer)

        container.addView(
            SettingItemBtn(container.context).apply {
                setTitle("修改密码")
                setOnClickListener {
                    ChangePasswordActivity.start(this@SettingActivity)
                }
            })

        container.addView(SettingItemBtn(container.context).apply {
            setTitle("微信绑定")
            setHint("点击去绑定")
            setOnClickListener {
                bindWX()
            }
        })

        container.addView(SettingItemBtn(this).apply {
            setTitle("清除缓存")

            setOnClickListener {
                // The size is read and formatted before clearing, so the toast reports the amount
                // removed rather than what is left afterwards.
                CacheClearUtil.formatFileSize(CacheClearUtil.getCacheSize(this@SettingActivity)).let { size ->
                    CacheClearUtil.clearCache(this@SettingActivity)
                    ToastUtil.showToast("成功清除${size}缓存")
                }
            }
        })

        container.addView(
            SettingItemBtn(this).apply {
                setTitle("帮助与反馈")
                setOnClickListener {
                    HelpAndFeedBackActivity.start(this@SettingActivity)
                }
            })


        container.addView(
            SettingItemBtn(this).apply {
                setTitle("隐私政策")
                setOnClickListener {

                    WebActivity.start(this@SettingActivity,"http://app.example/share_web/goods/secret.html","隐私政策")

                }
            })


        container.addView(
            SettingItemBtn(this).apply {
                setTitle("退出登陆")
                setOnClickListener {
                    // Users who have no password get a popup instead of logging out directly. Code
                    // 7 logs out, code 8 opens password change with the argument 9, and any other
                    // code does nothing.
                    if (userInfo.hasSetPassword()) {
                        logout()
                    } else {
                        setRequestSettPasswordPopupWindow {
                            when (it) {
                                7 -> {
                                    logout()
                                }
                                8 -> {
                                    ChangePasswordActivity.start(this@SettingActivity, 9)
                                }
                            }
                        }
                    }
                }
            }
        )

    }

    private var requestPopupWindow: RequestPopupWindow? = null

    fun setRequestSettPasswordPopupWindow(onItemClick: ((Int) -> Unit)) {

        // The popup is built once and then reused, so only the callback passed on the first call
        // is kept and later arguments are ignored.
        if (requestPopupWindow == null) {
            requestPopupWindow = RequestPopupWindow(this@SettingActivity, onItemClick)
        }
        requestPopupWindow?.showAtLocation(window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }


    /**
     *  1.发送退出登陆广播
     * 2.清除登入信息
     * 3.跳转到登陆页面
     * 4.关闭当前页面
     */
    fun logout() {
        val intent = Intent().apply {
            action = "action_logout"
        }
        sendBroadcast(intent)
        userInfo.clear()
        LoginActivity.start(this@SettingActivity)
        finish()
    }

    private fun bindWX() {
        // The result does not come back here. It arrives later as a WXSendAuthEvent handled by
        // onWXEvent. If the application or its wxapi is null, no request is sent and the user gets
        // no feedback.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = WX_REQYEST_STATE
        BaseApplication.getBaseApplication()?.wxapi?.sendReq(req)
    }

    @Subscribe
    fun onWXEvent(wxSendAuthEvent: WXSendAuthEvent) {
        val resp = wxSendAuthEvent.resp
        // ERR_OK is the WeChat SDK success code. Cancelled or denied auth is ignored.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val state = resp.state
            // Auth replies that carry a different state come from other screens' requests and are
            // left alone.
            if (WX_REQYEST_STATE == state) {
                //绑定微信
                mPresenter?.requestWXInfo(resp.code)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Between this call and the unregister in onDestroy, onWXEvent receives events; a reply
        // that arrives after the activity is destroyed is dropped.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
