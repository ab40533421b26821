/*
 * Keeps the logged-in user's profile fields in the "mg_user_info" preferences file, each one a
 * property delegated to stringCache or intCache, so reads and writes go through those delegates.
 * saveResult copies a LoginResponse into every property at once, and hasSetPassword reads one of
 * them back as a flag. A single instance is reached through the companion and is built with the
 * application context.
 */
package com.telvetra.data.local.sp

import android.content.Context
import com.telvetra.base.BaseApplication
import com.telvetra.data.net.LoginResponse
import com.telvetra.utils.softReference

class UserInfoCache private constructor(context: Context) : BaseSharedPreferencesCache(context, "mg_user_info") {

    var id: String? by stringCache()
    var sex: String? by stringCache()
    var nickname: String? by stringCache()
    var birthday: String? by stringCache()
    var user_mobile: String? by stringCache()
    var user_avatar: String? by stringCache()
    var wx_openid: String? by stringCache()
    var wx_nickname: String? by stringCache()
    var wx_avatar: String? by stringCache()
    var points: String? by stringCache()
    var last_login_time: String? by stringCache()
    var create_time: String? by stringCache()
    var avatar_url: String? by stringCache()
    var token: String? by stringCache()
    var is_check: Int? by intCache(0)
    var check_num: Int? by intCache(0)
    var points_deducted:String? by stringCache()
    var is_set_passwd: String? by stringCache()

    companion object {
        @JvmStatic
        val instance by softReference { UserInfoCache(BaseApplication.baseApplication!!) }
    }

    fun saveResult(data: LoginResponse) {
        // Missing string fields are stored as "" and missing integers as 0, so each of these
        // properties gets a non-null value.
        id = data?.id ?: ""
        sex = data?.sex ?: ""
        nickname = data?.nickname ?: ""
        birthday = data?.birthday ?: ""
        user_mobile = data?.user_mobile ?: ""
        user_avatar = data?.user_avatar ?: ""
        wx_openid = data?.wx_openid ?: ""
        wx_nickname = data?.wx_nickname ?: ""
        wx_avatar = data?.wx_avatar ?: ""
        points = data?.points ?: ""
        last_login_time = data?.last_login_time ?: ""
        create_time = data?.create_time ?: ""
        avatar_url = data?.avatar_url ?: ""
        token = data?.token ?: ""
        is_check = data?.is_check ?: 0
        check_num = data?.check_num ?: 0
        points_deducted = data?.points_deducted ?: ""
        // Only is_set_passwd has no fallback, so a null here reaches its delegate as null.
        is_set_passwd = data?.is_set_passwd
    }

    /**
     * With the literal first, a null is_set_passwd gives false; only the exact string "1" gives
     * true, so "0" or "" also count as no password.
     */
    fun hasSetPassword() = "1" == is_set_passwd
}
