/*
 * A ranking category that can be passed in a Parcel, with a selected flag that travels with it.
 */
package com.pelvilix.beans;

import android.os.Parcel;
import android.os.Parcelable;

/** A ranking category. */
public class HotRecommendInfo implements Parcelable {
    private int id;
    private String categoryName;
    private boolean selected;

    /**
     * The only constructor, used by CREATOR; the read order id, categoryName, selected must match
     * writeToParcel.
     */
    protected HotRecommendInfo(Parcel in) {
        id = in.readInt();
        categoryName = in.readString();
        // Unlike BookInfo's mark, this flag is parcelled as a byte, 1 or 0, so a passed category
        // keeps its selection.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(categoryName);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotRecommendInfo> CREATOR = new Creator<HotRecommendInfo>() {
        @Override
        public HotRecommendInfo createFromParcel(Parcel in) {
            return new HotRecommendInfo(in);
        }

        @Override
        public HotRecommendInfo[] newArray(int size) {
            return new HotRecommendInfo[size];
        }
    };

    public int getId() { return id; }
    public String getCategoryName() { return categoryName; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
