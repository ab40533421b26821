/*
 * Holds one goods entry for the mall detail screens, serves it through the GoodsInformation
 * accessors and moves it between Android components as a Parcelable. The Parcel constructor reads
 * ten string fields in the order writeToParcel writes them. shipping_fee stays a read-only "0" and
 * is not parcelled. The accessors turn null ids, names and image urls into empty strings.
 */
package com.telvetra.app.mushroomstreet.mall.detail

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.telvetra.app.mushroomstreet.R
import com.telvetra.data.net.GoodsInformation

class GoodsDetail() : Parcelable, GoodsInformation {
    var goods_id: String? = null
    var goods_pic: String? = null
    var goods_url: String? = null
    var goods_pic_url: String? = null
    /**
     * Price, count and total default to "0" rather than null, so their accessors return them
     * unchanged.
     */
    var goods_price: String = "0"
    var goods_num: String? = null
    var goods_detail: String? = null
    var goods_name: String? = null
    val shipping_fee: String = "0"
    var goods_count: String = "0"
    var goods_total_price: String = "0"

    /**
     * Formats goods_price through the rmb_prefix string resource and appends the unit after a
     * slash. For example, price "12" with goods_num "500g" gives the formatted price followed by
     * "/500g".
     */
    fun getPrizeName(res: Resources) = res.getString(R.string.rmb_prefix, goods_price) + "/" + goods_num
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
     * every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        goods_id = parcel.readString()
        goods_pic = parcel.readString()
        goods_url = parcel.readString()
        goods_pic_url = parcel.readString()
        goods_price = parcel.readString()
        goods_num = parcel.readString()
        goods_detail = parcel.readString()
        goods_name = parcel.readString()
        goods_count = parcel.readString()
        goods_total_price = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goods_id)
        parcel.writeString(goods_pic)
        parcel.writeString(goods_url)
        parcel.writeString(goods_pic_url)
        parcel.writeString(goods_price)
        parcel.writeString(goods_num)
        parcel.writeString(goods_detail)
        parcel.writeString(goods_name)
        parcel.writeString(goods_count)
        parcel.writeString(goods_total_price)
    }

    override fun goodsId(): String = goods_id ?: ""
    override fun goodsCount(): String = goods_count
    override fun goodsImageUrl(): Any {
        return goods_url ?: ""
    }

    override fun goodsUnitPrice(): String = goods_price
    override fun goodsTotalPrice(): String = goods_total_price
    override fun goodsName(): String  = goods_name ?: ""

    override fun goodsShippingFee(): String = shipping_fee

    override fun toString(): String {
        return "GoodsDetail(goods_id=$goods_id, goods_pic=$goods_pic, goods_url=$goods_url, goods_pic_url=$goods_pic_url, goods_price='$goods_price', goods_num=$goods_num, goods_detail=$goods_detail, goods_name=$goods_name, shipping_fee='$shipping_fee', goods_count='$goods_count', goods_total_price='$goods_total_price')"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Parcelable framework can find it. newArray returns an
     * all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<GoodsDetail> {
        override fun createFromParcel(parcel: Parcel): GoodsDetail {
            return GoodsDetail(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetail?> {
            return arrayOfNulls(size)
        }
    }
}
