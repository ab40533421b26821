package com.telvetra.wxapi

/**
 * 支付之后发的事件
 */
class WXPayResultEvent(val isSuccess: Boolean/*是否支付成功*/)
