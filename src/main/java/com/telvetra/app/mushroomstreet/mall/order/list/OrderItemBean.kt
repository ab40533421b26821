/*
 * Holds one mall order as returned by the order endpoints, with receiver address, prices,
 * shipping, goods and status fields kept as strings. It is Parcelable, so it can be passed between
 * Android components. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, and any field added or moved has to change both methods together. getStatus turns
 * the order, shipping and comment status strings into one of the STATUS_ constants in the
 * companion.
 */
package com.telvetra.app.mushroomstreet.mall.order.list

import android.os.Parcel
import android.os.Parcelable

class OrderItemBean() : Parcelable {
        var reciever: String? = null
        var province: String? = null
        var city: String? = null
        var area: String? = null
        var address_detail: String? = null
        var recieve_mobile: String? = null
        var is_use_points: String? = null
        var points_price: String? = null
        var shipping_fee: String? = null
        var real_price: String? = null
        var order_no: String? = null
        var receieve_address_id: String? = null
        var shipping_company: String? = null
        var shipping_company_code: String? = null
        var shipping_code: String? = null
        var cover_pic_url: String? = null
        var addr_detail: String? = null
        var order_id: String? = null
        var goods_name: String? = null
        var cover_pic: String? = null
        var goods_id: String? = null
        var goods_num: String? = null
        var total_price: String? = null
        var shipping_status: String? = null
        var order_status: String? = null
        var comment_status: String? = null
        var award_points: String? = null
        var close_time: String? = null
        var goods_info: List<GoodsInfo>? = null
        /**
         * These two fields are non-null with defaults, unlike the rest, so code that reads them
         * never needs a null check.
         */
        var goods_count: String = "0"
        var reback_reason: String = ""
        var reject_reason: String? = null

    /**
     * Each readString here pairs with the writeString at the same position in writeToParcel. A
     * mismatch shifts every later field onto the wrong property.
     */
    constructor(parcel: Parcel) : this() {
            reciever = parcel.readString()
            province = parcel.readString()
            city = parcel.readString()
            area = parcel.readString()
            address_detail = parcel.readString()
            recieve_mobile = parcel.readString()
            is_use_points = parcel.readString()
            points_price = parcel.readString()
            shipping_fee = parcel.readString()
            real_price = parcel.readString()
            order_no = parcel.readString()
            receieve_address_id = parcel.readString()
            shipping_company = parcel.readString()
            shipping_company_code = parcel.readString()
            shipping_code = parcel.readString()
            cover_pic_url = parcel.readString()
            addr_detail = parcel.readString()
            order_id = parcel.readString()
            goods_name = parcel.readString()
            cover_pic = parcel.readString()
            goods_id = parcel.readString()
            goods_num = parcel.readString()
            total_price = parcel.readString()
            shipping_status = parcel.readString()
            order_status = parcel.readString()
            comment_status = parcel.readString()
            award_points = parcel.readString()
            close_time = parcel.readString()
            // Pairs with writeTypedList(goods_info), and GoodsInfo.CREATOR rebuilds each element.
            goods_info = parcel.createTypedArrayList(GoodsInfo.CREATOR)
            goods_count = parcel.readString()
            reback_reason = parcel.readString()
            reject_reason = parcel.readString()
    }

    /**
     * Branches are tested top to bottom, so order_status wins over shipping_status, and
     * shipping_status wins over comment_status. For example, order_status "1" with shipping_status
     * "1" skips the four order_status checks and returns STATUS_UNRECEIVED (3). order_status "0"
     * returns STATUS_UNPAY (1) whatever the shipping status is.
     */
    fun getStatus(): Int {
        return when {
            order_status == "0" -> STATUS_UNPAY
            order_status == "2" -> {
                STATUS_TYPE_REJECT
            }
            order_status == "3" -> {
                STATUS_TYPE_REJECT_SUCCESS
            }
            order_status == "4" -> {
                STATUS_TYPE_REFUSE_REJECT
            }
            // These checks only run when order_status is not 0, 2, 3 or 4. Any other value, or
            // null, drops through to the shipping and comment checks.
            shipping_status == "0" -> STATUS_UNSEND
            shipping_status == "1" -> STATUS_UNRECEIVED
            comment_status == "0" -> STATUS_UNASSESS
            else -> STATUS_COMPLETE
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reciever)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(area)
        parcel.writeString(address_detail)
        parcel.writeString(recieve_mobile)
        parcel.writeString(is_use_points)
        parcel.writeString(points_price)
        parcel.writeString(shipping_fee)
        parcel.writeString(real_price)
        parcel.writeString(order_no)
        parcel.writeString(receieve_address_id)
        parcel.writeString(shipping_company)
        parcel.writeString(shipping_company_code)
        parcel.writeString(shipping_code)
        parcel.writeString(cover_pic_url)
        parcel.writeString(addr_detail)
        parcel.writeString(order_id)
        parcel.writeString(goods_name)
        parcel.writeString(cover_pic)
        parcel.writeString(goods_id)
        parcel.writeString(goods_num)
        parcel.writeString(total_price)
        parcel.writeString(shipping_status)
        parcel.writeString(order_status)
        parcel.writeString(comment_status)
        parcel.writeString(award_points)
        parcel.writeString(close_time)
        // Writes the list with its size, matching createTypedArrayList in the Parcel constructor.
        parcel.writeTypedList(goods_info)
        parcel.writeString(goods_count)
        parcel.writeString(reback_reason)
        parcel.writeString(reject_reason)
    }

    /**
     * The fields are listed in declaration order up to goods_count. reback_reason and
     * reject_reason are not included.
     */
    override fun toString(): String {
        return "OrderItemBean(reciever=$reciever, province=$province, city=$city, area=$area, " +
                "address_detail=$address_detail, recieve_mobile=$recieve_mobile, is_use_points=$is_use_points, " +
                "points_price=$points_price, shipping_fee=$shipping_fee, real_price=$real_price, " +
                "order_no=$order_no, receieve_address_id=$receieve_address_id, " +
                "shipping_company=$shipping_company, shipping_company_code=$shipping_company_code, " +
                "shipping_code=$shipping_code, cover_pic_url=$cover_pic_url, addr_detail=$addr_detail, " +
                "order_id=$order_id, goods_name=$goods_name, cover_pic=$cover_pic, goods_id=$goods_id, " +
                "goods_num=$goods_num, total_price=$total_price, shipping_status=$shipping_status, " +
                "order_status=$order_status, comment_status=$comment_status, award_points=$award_points, " +
                "close_time=$close_time, goods_info=$goods_info, goods_count='$goods_count')"
    }

    /**
     * Returning 0 tells Android that no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that the static field Android looks up when unparcelling
     * has that exact name.
     */
    companion object CREATOR : Parcelable.Creator<OrderItemBean> {
        override fun createFromParcel(parcel: Parcel): OrderItemBean {
            return OrderItemBean(parcel)
        }

        /**
         * Used by Android when it unparcels arrays of this type. The slots start as null.
         */
        override fun newArray(size: Int): Array<OrderItemBean?> {
            return arrayOfNulls(size)
        }

        /**
         * These are the codes getStatus returns, from 1 to 8. Code that stores or compares a
         * status relies on these exact numbers.
         */
        const val STATUS_UNPAY = 1
        const val STATUS_UNSEND = 2
        const val STATUS_UNRECEIVED = 3
        const val STATUS_UNASSESS = 4
        const val STATUS_COMPLETE = 5
        const val STATUS_TYPE_REJECT = 6//退货已发货
        const val STATUS_TYPE_REJECT_SUCCESS = 7//退款
        const val STATUS_TYPE_REFUSE_REJECT = 8//退货被拒绝
    }
}
