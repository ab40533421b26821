/*
 * Holds the user profile returned by login or registration and lets it pass through Android
 * Parcels. The parcel constructor must read the fields in exactly the order and types that
 * writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package com.telvetra.data.net

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述：登录、注册的返回体
 */
class LoginResponse() : Parcelable {

    var id: String? = null
    var sex: String? = null
    var nickname: String? = null
    var birthday: String? = null
    var user_mobile: String? = null
    var user_avatar: String? = null
    var wx_openid: String? = null
    var wx_nickname: String? = null
    var wx_avatar: String? = null
    var points: String? = null
    var last_login_time: String? = null
    var create_time: String? = null
    var avatar_url: String? = null
    var token: String? = null
    var is_check: Int? = null
    var check_num: Int? = null

    var points_deducted: String? = null //"抵扣金额"
    var is_set_passwd: String = "0" //"是否设置密码"


    /**
     * Maps "1" and "2" to the two sex labels; any other value, including null, yields the unknown
     * label.
     */
    fun getSexStr(): String {
        return when (sex) {
            "1" -> "男"
            "2" -> "女"
            else -> "未知"
        }
    }

    /**
     * Adding, removing or reordering a field here without the same change in writeToParcel shifts
     * every later value that is read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        sex = parcel.readString()
        nickname = parcel.readString()
        birthday = parcel.readString()
        user_mobile = parcel.readString()
        user_avatar = parcel.readString()
        wx_openid = parcel.readString()
        wx_nickname = parcel.readString()
        wx_avatar = parcel.readString()
        points = parcel.readString()
        last_login_time = parcel.readString()
        create_time = parcel.readString()
        avatar_url = parcel.readString()
        token = parcel.readString()
        // Nullable Ints use readValue, matching writeValue below, so a null survives the round
        // trip; the safe cast gives null for anything else.
        is_check = parcel.readValue(Int::class.java.classLoader) as? Int
        check_num = parcel.readValue(Int::class.java.classLoader) as? Int
        points_deducted = parcel.readString()
        // The property is non-null, so writeToParcel always writes a string here and the assertion
        // holds for parcels it produced.
        is_set_passwd = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(sex)
        parcel.writeString(nickname)
        parcel.writeString(birthday)
        parcel.writeString(user_mobile)
        parcel.writeString(user_avatar)
        parcel.writeString(wx_openid)
        parcel.writeString(wx_nickname)
        parcel.writeString(wx_avatar)
        parcel.writeString(points)
        parcel.writeString(last_login_time)
        parcel.writeString(create_time)
        parcel.writeString(avatar_url)
        parcel.writeString(token)
        parcel.writeValue(is_check)
        parcel.writeValue(check_num)
        parcel.writeString(points_deducted)
        parcel.writeString(is_set_passwd)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to unparcel this class; newArray returns an
     * array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<LoginResponse> {
        override fun createFromParcel(parcel: Parcel): LoginResponse {
            return LoginResponse(parcel)
        }

        override fun newArray(size: Int): Array<LoginResponse?> {
            return arrayOfNulls(size)
        }
    }
}
