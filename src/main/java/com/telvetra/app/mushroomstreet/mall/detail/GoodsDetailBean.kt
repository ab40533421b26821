/*
 * Carries the goods data of the detail page as a Parcelable: mostly nullable strings plus an image
 * list. writeToParcel writes eleven strings and then the list, and the Parcel constructor reads
 * them back in that same order, so adding a field means changing both in step.
 */
package com.telvetra.app.mushroomstreet.mall.detail

import android.os.Parcel
import android.os.Parcelable

class GoodsDetailBean() : Parcelable {
    var id: String? = null
    var goods_name: String? = null
    var cover_pic: String? = null
    var goods_pics: String? = null
    var goods_summary: String? = null
    var goods_price: String? = null
    var has_sailed: String? = null
    var has_comment: String? = null
    var shipping_fee: String? = null
    var goods_detail: String? = null
    var cover_url: String? = null
    var goods_imgs: List<String>? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        goods_name = parcel.readString()
        cover_pic = parcel.readString()
        goods_pics = parcel.readString()
        goods_summary = parcel.readString()
        goods_price = parcel.readString()
        has_sailed = parcel.readString()
        has_comment = parcel.readString()
        shipping_fee = parcel.readString()
        goods_detail = parcel.readString()
        cover_url = parcel.readString()
        // createStringArrayList matches writeStringList. A null list is written with length -1 and
        // read back as null, and an empty list comes back as an empty ArrayList.
        goods_imgs = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(goods_name)
        parcel.writeString(cover_pic)
        parcel.writeString(goods_pics)
        parcel.writeString(goods_summary)
        parcel.writeString(goods_price)
        parcel.writeString(has_sailed)
        parcel.writeString(has_comment)
        parcel.writeString(shipping_fee)
        parcel.writeString(goods_detail)
        parcel.writeString(cover_url)
        parcel.writeStringList(goods_imgs)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Parcel can rebuild instances. newArray hands back a
     * null-filled array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<GoodsDetailBean> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailBean {
            return GoodsDetailBean(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
