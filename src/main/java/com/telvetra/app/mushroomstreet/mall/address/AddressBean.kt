/*
 * Holds one delivery address as nullable strings so it can be passed between Android components as
 * a Parcelable. The parcel constructor reads the fields back in the same order that writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. isAreaSelected tells
 * whether the province, city and area choice is complete.
 */
package com.telvetra.app.mushroomstreet.mall.address

import android.os.Parcel
import android.os.Parcelable

class AddressBean() : Parcelable {

    var id: String? = null
    // 地址接受人
    var reciever: String? = null
    // 地址接受人电话
    var recieve_mobile: String? = null
    // 省份id
    var province_id: String? = null
    // 省份
    var province: String? = null
    // 城市id
    var city_id: String? = null
    // 城市名称
    var city: String? = null
    // 地区id
    var area_id: String? = null
    // 地区名称
    var area: String? = null
    // 详细地址
    var address_detail: String? = null
    // 是否为默认地址 1为默认
    var is_default: String? = null
    // 完整地址
    var detail: String? = null

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field means changing both lists together, or values land in the wrong
     * properties.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        reciever = parcel.readString()
        recieve_mobile = parcel.readString()
        province_id = parcel.readString()
        province = parcel.readString()
        city_id = parcel.readString()
        city = parcel.readString()
        area_id = parcel.readString()
        area = parcel.readString()
        address_detail = parcel.readString()
        is_default = parcel.readString()
        detail = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(reciever)
        parcel.writeString(recieve_mobile)
        parcel.writeString(province_id)
        parcel.writeString(province)
        parcel.writeString(city_id)
        parcel.writeString(city)
        parcel.writeString(area_id)
        parcel.writeString(area)
        parcel.writeString(address_detail)
        parcel.writeString(is_default)
        parcel.writeString(detail)
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 选择完毕
     */
    fun isAreaSelected(): Boolean {
        // Needs all six region values to be non-null and non-empty. For example, if province and
        // city are set but area_id is "", the result is false.
        return !province_id.isNullOrEmpty()
                && !province.isNullOrEmpty()
                && !city_id.isNullOrEmpty()
                && !city.isNullOrEmpty()
                && !area_id.isNullOrEmpty()
                && !area.isNullOrEmpty()
    }

    /**
     * Named CREATOR because Parcelable requires a static field with that name to unpack an
     * AddressBean, for example from an Intent extra.
     */
    companion object CREATOR : Parcelable.Creator<AddressBean> {
        override fun createFromParcel(parcel: Parcel): AddressBean {
            return AddressBean(parcel)
        }

        override fun newArray(size: Int): Array<AddressBean?> {
            return arrayOfNulls(size)
        }
    }

}
