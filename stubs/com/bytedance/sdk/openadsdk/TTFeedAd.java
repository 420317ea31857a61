package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's feed ad: a native ad of one large image.
 */
public class TTFeedAd extends TTNativeAd {
    TTFeedAd(AdSlot slot) {
        super(slot);
    }
}
