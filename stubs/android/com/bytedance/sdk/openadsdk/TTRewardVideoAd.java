// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a loaded reward video (never made here).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    void showRewardVideoAd(Activity activity);
}
