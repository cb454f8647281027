package com.pelvilix.beans;

/** Banner: url is the image; type "1" text book, "2" audio book, "3" VIP page, val the target. */
public class BannerInfo {
    private String id;
    private String title;
    private String url;
    /**
     * type is a string; match it against "1", "2" or "3" as text.
     */
    private String type;
    private String val;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getType() { return type; }
    public String getVal() { return val; }
}
