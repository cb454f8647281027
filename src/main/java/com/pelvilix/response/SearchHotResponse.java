/*
 * Holds three lists for the search start page; each getter returns its field as set, so a list
 * absent from the data stays null.
 */
package com.pelvilix.response;

import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.HotRecommendInfo;

import java.util.ArrayList;

/**
 * 搜索首页: 热门书, 推荐书, 排行榜分类
 */
public class SearchHotResponse {
    private ArrayList<BookInfo> hot;
    private ArrayList<BookInfo> recommend;
    private ArrayList<HotRecommendInfo> rankCategory;

    public ArrayList<BookInfo> getHot() {
        return hot;
    }

    public ArrayList<BookInfo> getRecommend() {
        return recommend;
    }

    public ArrayList<HotRecommendInfo> getRankCategory() {
        return rankCategory;
    }
}
