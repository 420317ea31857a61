package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's loader. Loads answer on the main looper: a code id that is not a
 * number is refused as an unknown slot, any other fills with placeholder ads.
 */
public class TTAdNative {
    static final int ERROR_UNKNOWN_SLOT = 40006;
    /** Interaction type of every placeholder: a landing page. */
    static final int INTERACTION_LANDING_PAGE = 3;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeout is ignored and onTimeout is never called in this stub, unlike the ad SDK, which
     * gives up and calls onTimeout once the load takes longer than the timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        load(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, listener, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        load(slot, listener, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTFeedAd(slot));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    private void load(AdSlot slot, CommonListener listener, Runnable fill) {
        main.post(() -> {
            if (slot.codeId == null || !slot.codeId.matches("[0-9]+")) {
                listener.onError(ERROR_UNKNOWN_SLOT, "unknown code id: " + slot.codeId);
            } else {
                fill.run();
            }
        });
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends CommonListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
