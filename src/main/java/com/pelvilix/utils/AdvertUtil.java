/*
 * Loads reader ads through the ad SDK: a bottom banner, a queue of ads shown as a page between
 * chapters, and a reward video that buys an ad-free period. That period is an end time in
 * milliseconds, saved as "avoidAdTime" in SharedPref and checked by isAvoidTime. When the bottom
 * ad fails, or after a reward video, the listener's removeAd lets the page drop the ad space.
 */
package com.pelvilix.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.cache.SharedPref;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvilix.R;
import com.pelvilix.read.ContentSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页广告：底部广告、章节间广告、看视频免广告。
 * 没有广告时不占用正文位置。
 */
public class AdvertUtil {
    private static final String BOTTOM_CODE = "945000001";
    private static final String MIDDLE_CODE = "945000002";
    private static final String VIDEO_CODE = "945000003";
    /**
     * Example: a video shown at time t stores t + 1,800,000 ms, and isAvoidTime stays true until
     * the clock passes that value.
     */
    private static final long AVOID_TIME = 30 * 60 * 1000L; // 看完视频免广告 30 分钟

    private final Activity activity;
    private final AdControlListener listener;
    private final TTAdNative adNative;
    /**
     * Preloaded ads waiting for a chapter break; loadListAd appends to the end and setMiddleAdData
     * takes from the front.
     */
    private final List<TTFeedAd> middleAds = new ArrayList<>();

    public AdvertUtil(Activity activity, AdControlListener listener) {
        this.activity = activity;
        this.listener = listener;
        adNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * 是否处于免广告时间
     */
    public boolean isAvoidTime() {
        return SharedPref.getInstance(activity).getLong("avoidAdTime", 0) > System.currentTimeMillis();
    }

    public void setAdTextColor(ViewGroup layout, int color) {
        // Recurses into nested groups, and colours every TextView found, subclasses included.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setAdTextColor((ViewGroup) child, color);
            }
        }
    }

    /**
     * 预加载章节间广告
     */
    public void loadListAd() {
        // Load errors are ignored, so a failed preload just leaves the queue as it was.
        adNative.loadFeedAd(slot(MIDDLE_CODE), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                middleAds.addAll(ads);
            }
        });
    }

    /**
     * 有预加载的广告才在章节之间显示一页广告
     */
    public void setMiddleAdData(Activity activity, LinearLayout adMiddleLayout, ContentSwitchView csvBook) {
        if (middleAds.isEmpty()) {
            return;
        }
        // Each ad is shown once, oldest first.
        TTFeedAd ad = middleAds.remove(0);
        ((TextView) adMiddleLayout.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView) adMiddleLayout.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
        adMiddleLayout.setVisibility(View.VISIBLE);
        // INVISIBLE hides the book page but keeps its layout space.
        csvBook.setVisibility(View.INVISIBLE);
    }

    /**
     * 底部广告，加载失败时收起广告位
     */
    public void loadBottomAd(final Activity activity, final LinearLayout layout, final Drawable background) {
        adNative.loadFeedAd(slot(BOTTOM_CODE), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.removeAd();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result is treated like an error, so the listener removes the ad space.
                if (ads.isEmpty()) {
                    listener.removeAd();
                    return;
                }
                TextView tv = new TextView(activity);
                tv.setText(ads.get(0).getTitle());
                // Only the first ad's title is shown, replacing whatever the layout held before.
                layout.removeAllViews();
                layout.addView(tv);
                layout.setBackground(background);
            }
        });
    }

    /**
     * 看激励视频，看完后一段时间内不显示广告
     */
    public void loadVidoAd(final Activity activity) {
        adNative.loadRewardVideoAd(slot(VIDEO_CODE), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad-free end time is stored as soon as the video is shown, and the ad space
                // is removed right away.
                ad.showRewardVideoAd(activity);
                SharedPref.getInstance(activity).putLong("avoidAdTime", System.currentTimeMillis() + AVOID_TIME);
                listener.removeAd();
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private AdSlot slot(String codeId) {
        // Every request asks for one ad, with deep links allowed.
        return new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).build();
    }

    public interface AdControlListener {
        /**
         * Called after a bottom ad fails or comes back empty, and after a reward video is shown.
         */
        void removeAd();
    }
}
