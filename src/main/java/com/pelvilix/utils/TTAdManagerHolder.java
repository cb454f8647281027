/*
 * Starts the ad SDK with a fixed app id and the app's name as display name, and returns the SDK's
 * ad manager on request.
 */
package com.pelvilix.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelvilix.R;

/**
 * 广告 SDK 的初始化与入口
 */
public class TTAdManagerHolder {
    private static final String APP_ID = "5000000";

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getString(R.string.app_name))
                .build());
    }
}
