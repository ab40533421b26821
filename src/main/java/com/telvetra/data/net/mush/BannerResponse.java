package com.telvetra.data.net.mush;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvetra.data.iinterface.ShareProvider;

/**
 * One home-page banner. type: out_link (open out_link), shop_goods (goods id), goods_news (news id),
 * agent_direct (merchants tab). Shared as a news page when type is goods_news.
 */
public class BannerResponse implements ShareProvider {

    private String id;
    private String banner_pic_url;
    private String banner_title;
    private String type;
    private String out_link;

    protected BannerResponse(Parcel in) {
        id = in.readString();
        banner_pic_url = in.readString();
        banner_title = in.readString();
        type = in.readString();
        out_link = in.readString();
    }

    public static final Creator<BannerResponse> CREATOR = new Creator<BannerResponse>() {
        @Override
        public BannerResponse createFromParcel(Parcel in) {
            return new BannerResponse(in);
        }

        @Override
        public BannerResponse[] newArray(int size) {
            return new BannerResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(banner_pic_url);
        dest.writeString(banner_title);
        dest.writeString(type);
        dest.writeString(out_link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getBanner_pic_url() {
        return banner_pic_url;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public String getType() {
        return type;
    }

    public String getOut_link() {
        return out_link;
    }

    @Override
    public String getShareId() {
        return id;
    }

    @Override
    public String image() {
        return banner_pic_url;
    }

    @Override
    public String title() {
        return banner_title;
    }

    @Override
    public String subTitle() {
        return banner_title;
    }
}
