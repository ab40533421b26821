package com.telvetra.wxapi

import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 微信登录后的事件
 */
class WXSendAuthEvent(val resp: SendAuth.Resp)
