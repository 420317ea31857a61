/*
 * Imitates the ad SDK's splash ad with a fixed placeholder view instead of a served ad, so no ad
 * content is ever loaded. onAdShow fires once, after both attachment and a listener, then
 * onAdTimeOver follows after 3000 ms unless skip or detach cancels it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's splash ad: a plain placeholder view with a skip button. Once it is
 * shown with a listener set it reports onAdShow, then onAdTimeOver when its countdown ends.
 */
public class TTSplashAd {
    static final long COUNTDOWN_MS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private AdInteractionListener listener;
    private final Runnable timeOver = () -> listener.onAdTimeOver();
    private boolean shown;

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFF1E3A5F);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(-1, -1));
        Button skip = new Button(context);
        skip.setText("跳过");
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTAdNative.INTERACTION_LANDING_PAGE);
            }
        });
        skip.setOnClickListener(v -> {
            main.removeCallbacks(timeOver);
            if (listener != null) {
                listener.onAdSkip();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                main.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        show();
    }

    private void show() {
        if (shown || listener == null || !view.isAttachedToWindow()) {
            return;
        }
        shown = true;
        listener.onAdShow(view, TTAdNative.INTERACTION_LANDING_PAGE);
        main.postDelayed(timeOver, COUNTDOWN_MS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
