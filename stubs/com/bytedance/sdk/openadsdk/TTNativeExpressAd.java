package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's express ad: render() gives a plain placeholder of the slot's express
 * size (dp), reported by onRenderSuccess and then onAdShow; a tap reports onAdClicked.
 */
public class TTNativeExpressAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder has no dislike menu, so the callback is never called. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            TextView placeholder = new TextView(context);
            placeholder.setText("广告");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(0xFFE67E22);
            placeholder.setLayoutParams(new FrameLayout.LayoutParams(
                    Math.round(slot.expressWidth * density), Math.round(slot.expressHeight * density)));
            placeholder.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, TTAdNative.INTERACTION_LANDING_PAGE);
                }
            });
            view = placeholder;
            // onRenderFail is never called in this stub, unlike the ad SDK, which reports a render
            // that fails through it.
            listener.onRenderSuccess(placeholder, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(placeholder, TTAdNative.INTERACTION_LANDING_PAGE);
        });
    }

    public void destroy() {
        listener = null;
        if (view != null) {
            view.setOnClickListener(null);
            view = null;
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
