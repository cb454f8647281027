// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a loaded feed ad (never made here).
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
    String getTitle();

    String getDescription();
}
