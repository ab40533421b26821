/*
 * Receives WeChat SDK payment callbacks passed in by the shared wxapi. A pay response is reported
 * over EventBus as a WXPayResultEvent carrying a success flag. Requests are only logged.
 */
package com.telvetra.app.mushroomstreet.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.telvetra.base.BaseApplication
import com.telvetra.wxapi.WXPayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

/**
 * 微信支付Entry，主要处理关于支付的事件
 *
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApplication.getBaseApplication()?.wxapi?.handleIntent(intent, this);
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // The newest intent is stored first, so getIntent() hands that intent to the SDK.
        BaseApplication.getBaseApplication()?.wxapi?.handleIntent(getIntent(), this);
    }

    override fun onReq(req: BaseReq) {
        Log.e("====","$req ")
    }

    override fun onResp(resp: BaseResp) {
        Log.e("====","$resp ")
        // Only pay responses are handled. Other types post no event and do not close the activity.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // errCode 0 posts success, and -1 or -2 post failure. Any other code posts nothing but
            // still finishes the activity.
            if (resp.errCode == 0) {
                payStateMessage(true)
            } else if (resp.errCode == -1) {
                payStateMessage(false)
            } else if (resp.errCode == -2) {
                payStateMessage(false)
            }
            finish()
        }
    }

    /**
     * Posts to the default EventBus, so any subscriber to WXPayResultEvent learns the outcome.
     */
    private fun payStateMessage(isSuccess: Boolean){
        EventBus.getDefault().post(WXPayResultEvent(isSuccess))
    }
}
