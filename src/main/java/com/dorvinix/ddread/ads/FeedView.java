/*
 * Shows one native express feed ad in a white container that Flutter embeds as a platform view,
 * and reports its show and click events both to analytics and over the event stream back to
 * Flutter with the book and chapter ids. The constructor parses the params and starts the load;
 * the load callback stores the first ad, binds listeners and renders it, and a successful render
 * places the ad view in the container. dispose and the load callback share the disposed flag and
 * expressAd field, so whichever of them runs second destroys the ad.
 */
package com.dorvinix.ddread.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorvinix.ddread.channel.EventStreamHandler;
import com.dorvinix.ddread.ext.TTAdHelper;
import com.umeng.analytics.MobclickAgent;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FeedView implements PlatformView {

    private TTAdNative adNative;
    private FeedContainer container;
    private Activity activity;
    private Context context;

    private TTNativeExpressAd expressAd;
    private boolean disposed;

    private String bookId;
    private String chapterId;
    private String posId;
    private float width;
    private float height;

    FeedView(final Context context, Activity activity, Map<String, String> params) {

        this.context = context;
        this.activity = activity;

        container = new FeedContainer(context);
        container.setBackgroundColor(Color.WHITE);

        adNative = TTAdHelper.getAdManager().createAdNative(context);
        // bookId and chapterId may be absent; they are only copied into trace events, where a
        // missing one becomes a null map value.
        bookId = params.get("bookId");
        chapterId = params.get("chapterId");
        posId = params.get("posId");
        // width and height must be present as number strings; parseFloat throws otherwise, before
        // any ad is requested.
        width = Float.parseFloat(params.get("width"));
        height = Float.parseFloat(params.get("height"));
        loadFeedAd(posId);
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

    private void loadFeedAd(String posId) {

        // Same slot shape as the banner view: one ad, express size from the Flutter params, image
        // size fixed at 640 by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();

        // Uses the native express load call rather than the banner express load, with the same
        // listener flow as the banner view.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
                Log.e("TTadFeed", "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // Nothing is stored for a null or empty list, so dispose then has no ad to
                // destroy.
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
                Log.e("TTadFeed", "onNativeExpressAdLoad");
            }
        });
    }

    private void bindDislikeCallback(TTNativeExpressAd feedAd) {
        feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {

                Log.e("TTadFeed", "dislike = cancel");
            }

            @Override
            public void onSelected(int position, String value) {

                Log.e("TTadFeed", "dislike = " + value);
                container.removeAllViews();
            }
        });
    }

    private void bindInteractionListener(TTNativeExpressAd feedAd) {
        feedAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

                // Each callback builds two fresh maps: one analytics event carrying only the
                // action, and one trace sent to Flutter.
                Map<String, String> eventMap = new HashMap<>();
                Map<String, String> trackInfo = new HashMap<>();
                eventMap.put("action", "click");
                MobclickAgent.onEvent(context, "adBanner", eventMap);

                trackInfo.put("evtName", "adTrace");
                trackInfo.put("bookId", bookId);
                trackInfo.put("chapterId", chapterId);
                // In these traces action 2 is a click and 1 a show, with type 2 for the feed ad;
                // the reward video sends type 1 with actions 10 to 12.
                trackInfo.put("action", "2");
                trackInfo.put("position", posId);
                trackInfo.put("type", "2");
                EventStreamHandler.sendEvent(trackInfo);

                Log.e("TTadFeed", "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {

                Map<String, String> eventMap = new HashMap<>();
                Map<String, String> trackInfo = new HashMap<>();
                eventMap.put("action", "show");
                MobclickAgent.onEvent(context, "adBanner", eventMap);

                trackInfo.put("evtName", "adTrace");
                trackInfo.put("bookId", bookId);
                trackInfo.put("chapterId", chapterId);
                trackInfo.put("action", "1");
                trackInfo.put("position", posId);
                trackInfo.put("type", "2");
                EventStreamHandler.sendEvent(trackInfo);

                Log.e("TTadFeed", "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

                Log.e("TTadFeed", "广告渲染失败");
            }

            @Override
            public void onRenderSuccess(View view, float renderWidth, float renderHeight) {

                // Replaces any earlier content so the container holds only the rendered ad view.
                container.removeAllViews();
                container.addView(view);
                Log.e("TTadFeed", "广告渲染成功");
            }
        });
        bindDislikeCallback(feedAd);
    }

    // Keeps touch events inside the ad view so the Flutter side does not intercept them
    private class FeedContainer extends FrameLayout {

        public FeedContainer(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Runs for each event of a gesture before the children see it, since a parent resets
            // the disallow flag when a new gesture begins.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean hasWindowFocus() {
            // Reports the container as always having window focus, regardless of the actual window
            // state.
            return true;
        }
    }
}
