/*
 * A VIP product whose id, title, price and description are all strings, passed between components
 * in a Parcel.
 */
package com.pelvilix.beans;

import android.os.Parcel;
import android.os.Parcelable;

/** A VIP product; price in fen (cents). */
public class VipProductInfo implements Parcelable {
    private String id;
    private String title;
    private String price;
    private String desc;

    /**
     * Reads the four strings in the same order writeToParcel writes them; reordering either side
     * mixes up the fields.
     */
    protected VipProductInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        price = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipProductInfo> CREATOR = new Creator<VipProductInfo>() {
        @Override
        public VipProductInfo createFromParcel(Parcel in) {
            return new VipProductInfo(in);
        }

        @Override
        public VipProductInfo[] newArray(int size) {
            return new VipProductInfo[size];
        }
    };

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getDesc() { return desc; }
}
