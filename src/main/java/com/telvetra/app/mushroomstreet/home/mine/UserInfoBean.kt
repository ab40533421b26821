package com.telvetra.app.mushroomstreet.home.mine

/**
 * 接口地址：user/userInfo
 * 个人中心顶部字段
 *
is_set_passwd true 1: 已设置登陆密码  0：未设置登陆密码
sex  性别 0: 保密，1: 男, 2:女
user_avatar 用户头像
nickname 昵称
birthday 生日
points 余额
avatar_url 头像

签到相关字段
is_check  用户是否签到 0:未签到 1:已签到
check_num 签到天数
points_deducted 可抵扣余额


绑定微信相关字段
wx_openid 微信openid
wx_nickname 微信昵称
 */
class UserInfoBean {
    /**
     * A string flag, "1" set or "0" not set, not a boolean. Every setter here is private, so
     * fields are read-only outside this class.
     */
    var is_set_passwd: String? = null
        private set

    var sex:String? = null
        private  set
    var user_avatar: String? = null
        private set
    var nickname: String? = null
        private set
    var birthday: String? = null
        private set

    var avatar_url: String?=null
        private set

    /**
     * Nullable; expected values are 0 or 1.
     */
    var is_check: Int? = null
        private set
    var check_num: Int? = null
        private set
    var points_deducted: String? = null
        private set
    var points: String? = null
        private  set

    var wx_openid: String? = null
        private set
    var wx_nickname: String? = null
        private set
}
