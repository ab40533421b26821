/*
 * Holds the WeChat user-profile response and makes it Parcelable, so it can be passed between
 * Android components. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them. Adding, removing or reordering a field on one side only shifts every later field.
 * success() reports whether errcode is 0.
 */
package com.telvetra.app.mushroomstreet.wxapi

import android.os.Parcel
import android.os.Parcelable

class WXUserInfoResult() : Parcelable {
    var openid: String? = null
    var nickname: String? = null
    var sex: Int? = 0
    var province: String? = null
    var city: String? = null
    var country: String? = null
    var headimgurl: String? = null
    var privilege: List<String>? = null
    var unionid: String? = null
    var errcode: Int? = 0
    var errmsg: String? = null

    constructor(parcel: Parcel) : this() {
        openid = parcel.readString()
        nickname = parcel.readString()
        // readValue pairs with writeValue, so a null sex comes back as null. The safe cast turns
        // any non-Int value into null instead of throwing.
        sex = parcel.readValue(Int::class.java.classLoader) as? Int
        province = parcel.readString()
        city = parcel.readString()
        country = parcel.readString()
        headimgurl = parcel.readString()
        // createStringArrayList matches writeStringList, and a list written as null is read back
        // as null.
        privilege = parcel.createStringArrayList()
        unionid = parcel.readString()
        // errcode uses writeValue and readValue like sex, so a null errcode survives the round
        // trip and success() still reports false.
        errcode = parcel.readValue(Int::class.java.classLoader) as? Int
        errmsg = parcel.readString()
    }

    /**
     * True when the response carries error code 0.
     */
    fun success(): Boolean {
        return errcode == 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(openid)
        parcel.writeString(nickname)
        parcel.writeValue(sex)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(headimgurl)
        parcel.writeStringList(privilege)
        parcel.writeString(unionid)
        parcel.writeValue(errcode)
        parcel.writeString(errmsg)
    }

    /**
     * Returning 0 states that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
     * recreating the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<WXUserInfoResult> {
        override fun createFromParcel(parcel: Parcel): WXUserInfoResult {
            return WXUserInfoResult(parcel)
        }

        override fun newArray(size: Int): Array<WXUserInfoResult?> {
            return arrayOfNulls(size)
        }
    }
}
