/*
 * Groups the merchant number, app identifiers and pay key as compile-time string constants.
 */
package com.telvetra.wxapi

object WePayConstants {
    const val MCH_ID = "YOUR_MCH_ID"//微信支付商户号
    const val APP_ID = "YOUR_APP_ID"
    const val APP_SECRET = "YOUR_APP_SECRET"
    const val MCH_PAY_KEY = "YOUR_MCH_PAY_KEY"
}
