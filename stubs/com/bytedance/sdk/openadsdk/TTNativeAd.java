package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad: a placeholder title and description, one image of the
 * slot's accepted size and an icon, each a solid colour given as a data URL.
 */
public class TTNativeAd {
    static final int IMAGE_MODE_LARGE = 3;

    private final String title;
    private final String description;
    private final TTImage image;
    private final TTImage icon;

    TTNativeAd(AdSlot slot) {
        title = "广告 " + slot.codeId;
        description = "广告位 " + slot.codeId + " 的占位广告";
        image = new TTImage(slot.imageWidth, slot.imageHeight, solidPng(0xFF3498DB));
        icon = new TTImage(64, 64, solidPng(0xFF27AE60));
    }

    private static String solidPng(int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(image);
    }

    public TTImage getIcon() {
        return icon;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public int getInteractionType() {
        return TTAdNative.INTERACTION_LANDING_PAGE;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        // Show is reported at once on registration, unlike the ad SDK, which reports it only when
        // the ad's views are actually seen on screen.
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
