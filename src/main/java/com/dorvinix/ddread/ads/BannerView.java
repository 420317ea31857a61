/*
 * Hosts one express banner ad inside a white FrameLayout that Flutter embeds as a platform view.
 * The constructor reads posId, width and height from the creation params and starts loading at
 * once. The load callback keeps the first ad, attaches click, show, render and dislike listeners,
 * and renders it. Only a successful render puts the ad's view into the container; a load error or
 * a dislike choice empties it.
 */
package com.dorvinix.ddread.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorvinix.ddread.ext.TTAdHelper;
import com.umeng.analytics.MobclickAgent;

import io.flutter.plugin.platform.PlatformView;

import java.util.List;
import java.util.Map;

public class BannerView implements PlatformView {

    private TTAdNative adNative;
    private FrameLayout container;
    /**
     * Set once the load callback delivers an ad; stays null if loading fails or returns nothing,
     * which dispose checks before destroying.
     */
    private TTNativeExpressAd expressAd;
    private boolean disposed;
    private Activity activity;
    private Context context;

    private String posId;
    private float width;
    private float height;

    BannerView(Context context, Activity activity, Map<String, String> params) {

        this.context = context;
        this.activity = activity;

        container = new FrameLayout(context);
        container.setBackgroundColor(Color.WHITE);

        posId = params.get("posId");
        // Float.parseFloat throws if width or height is missing or not a number string such as
        // "320", so both must be in the params.
        width = Float.parseFloat(params.get("width"));
        height = Float.parseFloat(params.get("height"));

        adNative = TTAdHelper.getAdManager().createAdNative(context);
        // Loading starts in the constructor, so each created view issues one ad request before
        // Flutter asks for its view.
        loadBannerAd(posId);
    }

    @Override
    public View getView() {

        return container;
    }

    @Override
    public void dispose() {

        // If no ad finished loading, expressAd is null and only the container is cleared; an ad
        // that loads later is destroyed on arrival.
        disposed = true;
        container.removeAllViews();
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    private void loadBannerAd(String posId) {

        // Requests a single ad whose express view size is the width and height passed in from
        // Flutter.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

                Log.e("TTadBannerView", "load error : " + code + ", " + message);
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // A null or empty list leaves the container as it was, with no ad stored and
                // nothing for dispose to destroy.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                expressAd = ads.get(0);
                if (disposed) {
                    expressAd.destroy();
                    return;
                }
                bindInteractionListener(expressAd);
                expressAd.render();
            }
        });
    }

    private void bindDislikeCallback(TTNativeExpressAd bannerAd) {
        bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {

                Log.e("TTadBannerView", "dislike = cancel");
            }

            @Override
            public void onSelected(int position, String value) {

                Log.e("TTadBannerView", "dislike = " + value);
                // A dislike choice only removes the rendered view; the ad object stays alive until
                // dispose destroys it.
                container.removeAllViews();
            }
        });
    }

    private void bindInteractionListener(TTNativeExpressAd bannerAd) {
        bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

                Log.e("TTadBannerView", "广告被点击");
                MobclickAgent.onEvent(context, "signAdBanner", "click");
            }

            @Override
            public void onAdShow(View view, int type) {

                Log.e("TTadBannerView", "广告展示");
                // Show and click each send one analytics event under the same event id, told apart
                // by the value "show" or "click".
                MobclickAgent.onEvent(context, "signAdBanner", "show");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

                Log.e("TTadBannerView", "广告渲染失败");
            }

            @Override
            public void onRenderSuccess(View view, float renderWidth, float renderHeight) {

                Log.e("TTadBannerView", "广告渲染成功");
                // Clearing first leaves the rendered ad view as the container's only child.
                container.removeAllViews();
                container.addView(view);
            }
        });
        // The dislike callback is bound here, so only ads that reached the render step get it.
        bindDislikeCallback(bannerAd);
    }
}
