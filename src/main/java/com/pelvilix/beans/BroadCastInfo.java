package com.pelvilix.beans;

/** Broadcast line on the shelf; type and val as in BannerInfo. */
public class BroadCastInfo {
    private String title;
    /**
     * Strings as in BannerInfo; match type against "1", "2", "3" as text.
     */
    private String type;
    private String val;

    public String getTitle() { return title; }
    public String getType() { return type; }
    public String getVal() { return val; }
}
