package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's reward video: a plain dialog in place of the video. When its countdown
 * ends it reports onVideoComplete and onRewardVerify with the slot's reward; "跳过" reports
 * onSkippedVideo, "关闭" reports onAdClose and dismisses it; a tap on its bar reports
 * onAdVideoBarClick.
 */
public class TTRewardVideoAd {
    static final long VIDEO_MS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF2C3E50);
        TextView bar = new TextView(activity);
        bar.setText("奖励视频");
        bar.setTextColor(Color.WHITE);
        Button skip = new Button(activity);
        skip.setText("跳过");
        Button close = new Button(activity);
        close.setText("关闭");
        root.addView(bar);
        root.addView(skip);
        root.addView(close);

        Runnable videoEnd = () -> {
            skip.setVisibility(View.GONE);
            listener.onVideoComplete();
            // The reward is always reported as verified with the slot's name and amount, and
            // onVideoError is never called, unlike the ad SDK, whose verification comes from its
            // server and can fail.
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
        };
        bar.setOnClickListener(v -> listener.onAdVideoBarClick());
        skip.setOnClickListener(v -> {
            main.removeCallbacks(videoEnd);
            skip.setVisibility(View.GONE);
            listener.onSkippedVideo();
        });
        close.setOnClickListener(v -> {
            main.removeCallbacks(videoEnd);
            dialog.dismiss();
            listener.onAdClose();
        });
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        listener.onAdShow();
        main.postDelayed(videoEnd, VIDEO_MS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }
}
