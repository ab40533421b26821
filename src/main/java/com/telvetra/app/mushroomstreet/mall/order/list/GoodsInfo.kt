package com.telvetra.app.mushroomstreet.mall.order.list

import android.os.Parcel
import android.os.Parcelable

/**
 * One goods line of an order (OrderItemBean.goods_info). The read order in the Parcel constructor
 * must match writeToParcel.
 */
class GoodsInfo() : Parcelable {
    var goods_id: String? = null
    var goods_name: String? = null
    var cover_pic_url: String? = null
    var goods_price: String = "0"
    var goods_num: String = "0"
    var goods_count: String = "0"

    constructor(parcel: Parcel) : this() {
        goods_id = parcel.readString()
        goods_name = parcel.readString()
        cover_pic_url = parcel.readString()
        goods_price = parcel.readString() ?: "0"
        goods_num = parcel.readString() ?: "0"
        goods_count = parcel.readString() ?: "0"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goods_id)
        parcel.writeString(goods_name)
        parcel.writeString(cover_pic_url)
        parcel.writeString(goods_price)
        parcel.writeString(goods_num)
        parcel.writeString(goods_count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsInfo> {
        override fun createFromParcel(parcel: Parcel): GoodsInfo {
            return GoodsInfo(parcel)
        }

        override fun newArray(size: Int): Array<GoodsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
