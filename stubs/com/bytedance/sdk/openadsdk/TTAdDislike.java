package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's dislike menu.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onCancel();

        void onSelected(int position, String value);
    }
}
