/*
 * Models one shopping-cart row. The goods fields, the shipping fee and goods_str3 arrive as
 * strings, while a checked flag and a double total_price hold extra state. The class implements
 * GoodsInformation by mapping its fields onto that interface and parcels all ten fields in a fixed
 * order. Its equality covers only the goods fields, so count, checked state and total never affect
 * it.
 */
package com.telvetra.data.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ShoppingCarResponse implements GoodsInformation {
    /**
     * goods_id : xxxxxxxxxxx
     * goods_name : xxxxx
     * cover_pic : xxxxxxxxxxx
     * goods_price : xxxxx
     * goods_count : 3
     * cover_url : xxxxxxx
     *
     * shipping_fee : 还有邮费字段
     * goods_str3 : 规格
     */

    private String goods_id;
    private String goods_name;
    private String cover_pic;
    private String goods_price;
    private String goods_count;
    private String cover_url;
    /**
     * Only parceling and toString carry this flag; equals and hashCode ignore it, so toggling it
     * keeps an item equal to its unchecked copy.
     */
    private boolean checked;
    /**
     * Set only through setTotal_price, since nothing here multiplies goods_price by goods_count;
     * it holds whatever the caller last set, or 0.0 by default.
     */
    private double total_price;
    /**
     * Starts as "0" for objects built by the no-argument constructor, and the parcel constructor
     * replaces it with whatever was parceled, which can be null.
     */
    private String shipping_fee = "0";
    private String goods_str3;

    public ShoppingCarResponse() {
    }

    protected ShoppingCarResponse(Parcel in) {
        goods_id = in.readString();
        goods_name = in.readString();
        cover_pic = in.readString();
        goods_price = in.readString();
        goods_count = in.readString();
        cover_url = in.readString();
        // The boolean travels as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        checked = in.readByte() != 0;
        total_price = in.readDouble();
        shipping_fee = in.readString();
        goods_str3 = in.readString();
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getTotal_price() {
        return total_price;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    @Override
    public String goodsShippingFee() {
        return shipping_fee;
    }

    @Override
    public String goodsName() {
        return goods_name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // ShoppingCarResponse.
        if (o == null || getClass() != o.getClass()) return false;
        ShoppingCarResponse that = (ShoppingCarResponse) o;
        // Compares seven fields and leaves out goods_count, checked and total_price, so rows with
        // the same goods but counts of 1 and 3 are equal.
        return Objects.equals(goods_id, that.goods_id) &&
                Objects.equals(goods_name, that.goods_name) &&
                Objects.equals(cover_pic, that.cover_pic) &&
                Objects.equals(goods_price, that.goods_price) &&
                Objects.equals(cover_url, that.cover_url) &&
                Objects.equals(shipping_fee,that.shipping_fee) &&
                Objects.equals(goods_str3,that.goods_str3);
    }

    @Override
    public int hashCode() {
        // Hashes six of the seven compared fields, leaving out shipping_fee; equal objects still
        // share all six values, so their hashes stay equal.
        return Objects.hash(goods_id, goods_name, cover_pic, goods_price, cover_url,goods_str3);
    }

    @Override
    public String goodsId() {
        return goods_id;
    }

    @Override
    public Object goodsImageUrl() {
        // Returns cover_url typed as Object, as the interface requires, and cover_pic is not
        // exposed through it.
        return cover_url;
    }

    @Override
    public String goodsCount() {
        return goods_count;
    }

    @Override
    public String goodsTotalPrice() {
        // Formats the double with String.valueOf, so 12.5 becomes "12.5" and a whole 3 becomes
        // "3.0", never "3".
        return String.valueOf(total_price);
    }

    @Override
    public String goodsUnitPrice() {
        return goods_price;
    }

    public String getGoods_str3() {
        return goods_str3;
    }

    public void setGoods_str3(String goods_str3) {
        this.goods_str3 = goods_str3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the parcel constructor exactly: six strings, the checked
        // byte, the double, then shipping_fee and goods_str3.
        parcel.writeString(goods_id);
        parcel.writeString(goods_name);
        parcel.writeString(cover_pic);
        parcel.writeString(goods_price);
        parcel.writeString(goods_count);
        parcel.writeString(cover_url);
        parcel.writeByte((byte) (checked ? 1 : 0));
        parcel.writeDouble(total_price);
        parcel.writeString(shipping_fee);
        parcel.writeString(goods_str3);
    }

    @Override
    public String toString() {
        // Unlike equals, this output includes count, checked and total_price, so two equal objects
        // can print differently.
        return "ShoppingCarResponse{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", cover_pic='" + cover_pic + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_count='" + goods_count + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", shipping_fee='" + shipping_fee + '\'' +
                ", goods_str3='" + goods_str3 + '\'' +
                ", checked=" + checked +
                ", total_price=" + total_price +
                '}';
    }

    public static final Creator<ShoppingCarResponse> CREATOR = new Creator<ShoppingCarResponse>() {
        @Override
        public ShoppingCarResponse createFromParcel(Parcel in) {
            return new ShoppingCarResponse(in);
        }

        @Override
        public ShoppingCarResponse[] newArray(int size) {
            return new ShoppingCarResponse[size];
        }
    };

}
