/*
 * Holds the fields of the about-us response; each is nullable and starts as null.
 */
package com.telvetra.app.mushroomstreet.setting.aboutus

class AboutUsBean {
    var service_tel :String? = null   //客服电话
    var wechat_no   :String? = null  //官方微信号
    var about_us:String? = null         //关于我们
}
