// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): entry point; there is no ad network here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    /**
     * Context and config are ignored here, while Pangle's init sets the SDK up from them.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
