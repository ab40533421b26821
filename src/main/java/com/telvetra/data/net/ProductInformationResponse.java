/*
 * Holds a labelled entry with cover images, an id, a share count, a title and a subtitle, and
 * fills three roles with it. As a MultiItemEntity it reports a list item type chosen from the
 * label. As a Parcelable it writes and reads its seven strings in one fixed order. As a
 * ShareProvider it exposes id, cover_url, title and sub_title.
 */
package com.telvetra.data.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telvetra.constant.Field;
import com.telvetra.data.iinterface.ShareProvider;

public class ProductInformationResponse implements MultiItemEntity, Parcelable,ShareProvider {

    /**
     * cover_pic :
     * cover_url :
     * id :
     * label : 公司
     * share_num : 2
     * sub_title : 副标题
     * title : 主标题
     */

    private String cover_pic;
    /**
     * image() hands cover_url, not cover_pic, to share code; cover_pic is only stored and
     * parceled.
     */
    private String cover_url;
    private String id;
    private String label;
    /**
     * The share count is kept as text and this class never increments it.
     */
    private String share_num;
    private String sub_title;
    private String title;

    public ProductInformationResponse() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    protected ProductInformationResponse(Parcel in) {
        cover_pic = in.readString();
        cover_url = in.readString();
        id = in.readString();
        label = in.readString();
        share_num = in.readString();
        sub_title = in.readString();
        title = in.readString();
    }

    public static final Creator<ProductInformationResponse> CREATOR = new Creator<ProductInformationResponse>() {
        @Override
        public ProductInformationResponse createFromParcel(Parcel in) {
            return new ProductInformationResponse(in);
        }

        @Override
        public ProductInformationResponse[] newArray(int size) {
            return new ProductInformationResponse[size];
        }
    };

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * 公司 and 商谈 use type 1, every other label uses type 0.
     * @return item type
     */
    @Override
    public int getItemType() {
        // TextUtils.equals accepts a null label without throwing and compares it like any other
        // value.
        if(TextUtils.equals(label,Field.LABEL_PRODUCT_COMPANY) || TextUtils.equals(label,Field.LABEL_PRODUCT_DISCUSS)){
            return 1;
        }else
        if(TextUtils.equals(label,Field.LABEL_PRODUCT_MEDIA) || TextUtils.equals(label,Field.LABEL_PRODUCT_NEW_PRODUCTION) || TextUtils.equals(label,Field.LABEL_PRODUCT_PRODUCT)){
            return 0;
        }else{
            return 0;
        }
    }


    @NonNull
    @Override
    public String toString() {
        // Delegates to Object.toString, so the result is the class name and hash code rather than
        // the field values.
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cover_pic);
        parcel.writeString(cover_url);
        parcel.writeString(id);
        parcel.writeString(label);
        parcel.writeString(share_num);
        parcel.writeString(sub_title);
        parcel.writeString(title);
    }

    @Override
    public String getShareId() {
        return id;
    }

    /**
     * Passes cover_url on as the share image, including when it is null.
     */
    @Override
    public String image() {
        return cover_url;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String subTitle() {
        return sub_title;
    }
}
