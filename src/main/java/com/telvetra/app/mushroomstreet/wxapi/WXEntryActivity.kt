/*
 * Receives WeChat SDK login callbacks. The application's shared wxapi hands the launching intent
 * to this handler, which sends it on to onReq or onResp. An authorization response is posted over
 * EventBus as WXSendAuthEvent before the activity closes.
 */
package com.telvetra.app.mushroomstreet.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.telvetra.base.BaseApplication
import com.telvetra.wxapi.WXSendAuthEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

/**
 * 微信登录Entry，主要处理关于登录的事件
 *
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the application or its wxapi is null, nothing is dispatched, so no callback runs and
        // the activity stays open.
        BaseApplication.getBaseApplication()?.wxapi?.handleIntent(intent, this);
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return the newest intent before it is dispatched.
        setIntent(intent)
        BaseApplication.getBaseApplication()?.wxapi?.handleIntent(getIntent(), this);
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            EventBus.getDefault().post(WXSendAuthEvent(resp))
        }
        // Finishing runs for every response type, not only authorization, so this screen closes
        // once the SDK has answered.
        finish()
    }

    override fun onReq(req: BaseReq) {

        finish()
    }
}
