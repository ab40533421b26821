/*
 * Writes a LoginResponse to the "mg_user_info" preferences file under fixed keys and rebuilds a
 * LoginResponse from it, both through companion functions. writeUserInfo and readUserInfo share
 * the same key constants, so a field written by one is returned by the other. Both fall back to
 * the application context when none is passed, which throws if BaseApplication.baseApplication is
 * still null. The file name matches the one UserInfoCache uses.
 */
package com.telvetra.data.local.sp

import android.content.Context
import com.telvetra.base.BaseApplication
import com.telvetra.data.net.LoginResponse

class UserInfoSharedPreference {

    /*
    用户信息的SharePreference
        */
    companion object {
        private const val SPNAME = "mg_user_info"
        private const val ID = "id"
        private const val TOKEN = "token"
        private const val SEX = "sex"
        private const val NICKNAME = "nickname"
        private const val BIRTHDAY = "birthday"
        private const val USER_MOBILE = "user_mobile"
        private const val USER_AVATAR = "user_avatar"
        private const val WX_OPENID = "wx_openid"
        private const val WX_AVATAR = "wx_avatar"
        private const val WX_NICKNAME = "wx_nickname"
        private const val POINTS = "points"
        private const val LAST_LOGIN_TIME = "last_login_time"
        private const val CREATE_TIME = "create_time"
        private const val AVATAR_URL = "avatar_url"
        /**
         * IS_CHECK and CHECK_NUM hold ints, so reading them with getString would throw a
         * ClassCastException; put and get types must stay matched.
         */
        private const val IS_CHECK = "is_check"
        private const val CHECK_NUM = "check_num"

        /**
         * 保存用户信息
         */
        fun writeUserInfo(loginResponse: LoginResponse, context: Context = BaseApplication.baseApplication!!) {
            val sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            // A null String passed to putString removes that key, so a later readUserInfo returns
            // "" for it.
            editor.putString(ID, loginResponse.id)
            editor.putString(TOKEN, loginResponse.token)
            editor.putString(SEX, loginResponse.sex)
            editor.putString(NICKNAME, loginResponse.nickname)
            editor.putString(BIRTHDAY, loginResponse.birthday)
            editor.putString(USER_MOBILE, loginResponse.user_mobile)
            editor.putString(USER_AVATAR, loginResponse.user_avatar)
            editor.putString(WX_OPENID, loginResponse.wx_openid)
            editor.putString(WX_NICKNAME, loginResponse.wx_nickname)
            editor.putString(WX_AVATAR, loginResponse.wx_avatar)
            editor.putString(POINTS, loginResponse.points)
            editor.putString(LAST_LOGIN_TIME, loginResponse.last_login_time)
            editor.putString(CREATE_TIME, loginResponse.create_time)
            editor.putString(AVATAR_URL, loginResponse.avatar_url)
            // Null integer fields are written as 0, the same default readUserInfo uses, so a
            // stored 0 and a missing value read back alike.
            editor.putInt(CHECK_NUM, loginResponse.check_num ?: 0)
            editor.putInt(IS_CHECK, loginResponse.is_check ?: 0)
            // commit blocks until the write finishes, so the values are on disk when this returns.
            editor.commit()
        }

        /**
         * 获取存贮的用户信息
         */
        fun readUserInfo(context: Context = BaseApplication.baseApplication!!): LoginResponse {
            val sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE)
            // A new LoginResponse is built on each call; points_deducted and is_set_passwd are
            // never read here and keep whatever LoginResponse() gives them.
            var loginResponse = LoginResponse()
            // Keys that were never written, such as before the first login, read as "" for strings
            // and 0 for ints.
            loginResponse.id = sp.getString(ID, "")
            loginResponse.token = sp.getString(TOKEN, "")
            loginResponse.sex = sp.getString(SEX, "")
            loginResponse.nickname = sp.getString(NICKNAME, "")
            loginResponse.birthday = sp.getString(BIRTHDAY, "")
            loginResponse.user_mobile = sp.getString(USER_MOBILE, "")
            loginResponse.user_avatar = sp.getString(USER_AVATAR, "")
            loginResponse.wx_openid = sp.getString(WX_OPENID, "")
            loginResponse.wx_nickname = sp.getString(WX_NICKNAME, "")
            loginResponse.wx_avatar = sp.getString(WX_AVATAR, "")
            loginResponse.points = sp.getString(POINTS, "")
            loginResponse.last_login_time = sp.getString(LAST_LOGIN_TIME, "")
            loginResponse.create_time = sp.getString(CREATE_TIME, "")
            loginResponse.avatar_url = sp.getString(AVATAR_URL, "")
            loginResponse.is_check = sp.getInt(IS_CHECK, 0)
            loginResponse.check_num = sp.getInt(CHECK_NUM, 0)
            return loginResponse
        }
    }
}
