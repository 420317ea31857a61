/*
 * Implements a Flutter platform view that loads one feed ad and shows it inside a white
 * FrameLayout. The constructor reads adType, bookId, chapterId and posId from the creation params
 * and starts loading at once. When the ad arrives, the listener inflates a lite or full layout
 * into the container, and bindData fills in the text, images and call-to-action button, then
 * registers the views so the ad SDK handles clicks. Show and click callbacks report to the
 * analytics agent and send adTrace events through EventStreamHandler, tagged with the book,
 * chapter and slot id. The noScroll flag, written by the load listener and read by the container,
 * decides whether touches are kept from the parent.
 */
package com.dorvinix.read.ttad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dorvinix.ddread.channel.EventStreamHandler;
import com.dorvinix.ddread.ext.TTAdHelper;
import com.dorvinix.read.R;
import com.umeng.analytics.MobclickAgent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TTadFeedView implements PlatformView {
    private static final String TAG = "TTadFeed";
    private Context mContext;
    private TTFrameLayout mTTadFeed;
    private TTAdNative mTTAdNative;
    /**
     * Assigned in bindData to the layout's call-to-action button, and cleared before each new
     * bind.
     */
    private Button mCreativeButton;

    private String mBookId;
    private String mChapterId;
    private String mCodeId;
    /**
     * The value "lite" selects the compact layout. Any other value, including null, selects the
     * full layout.
     */
    private String mAdType;

    /**
     * Starts true, so touches are claimed even before the load finishes. A load error sets it
     * false and a successful load sets it true.
     */
    private Boolean noScroll = true;

    @Override
    public View getView() {
        return mTTadFeed;
    }

    @Override
    public void dispose() {
        // Only the inflated ad children are removed. The container itself is still what getView
        // returns.
        mTTadFeed.removeAllViews();
    }

    /**
     * Container that the view returns. It reads noScroll on every touch and reports the window as
     * focused.
     */
    private class TTFrameLayout extends FrameLayout {
        public TTFrameLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (noScroll) {
                // While noScroll is true, every event of each gesture asks the parent not to
                // intercept it, so a scrolling ancestor does not take touches that land on the ad.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean hasWindowFocus() {
            // Always reports focus, so anything that queries this view's window focus sees it as
            // focused wherever it is embedded.
            return true;
        }
    }

    TTadFeedView(Context context, BinaryMessenger messenger, int id, Map<String, String> params) {
        mContext = context;
        mTTadFeed = new TTFrameLayout(context);
        mTTadFeed.setBackgroundColor(Color.WHITE);
        // Each feed view gets its own ad loader, created from the shared ad manager.
        mTTAdNative = TTAdHelper.getAdManager().createAdNative(mContext);
        // Any exception while reading params or starting the load is only logged, which leaves an
        // empty white view. A null params map ends up here too.
        try {
            mAdType = params.get("adType");
            mBookId = params.get("bookId");
            mChapterId = params.get("chapterId");
            // posId is used both as the slot code id for the request and as the position field of
            // every trace event.
            mCodeId = params.get("posId");
            loadTTAd(mCodeId);
        } catch (Exception ex) {
            Log.e(TAG, "Load Error");
        }
    }

    private void loadTTAd(String codeId) {
        //feed广告请求类型参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        // The request asks for one ad, sized 640 by 320, with deep links allowed. The listener
        // runs later, after the constructor has returned.
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load releases touches so the parent can scroll past the empty view
                // again.
                noScroll = false;
                Log.e(TAG, "load error : " + code + ", " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // With no ads, nothing is inflated and noScroll keeps its previous value.
                if (ads == null || ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                    return;
                }
                // Only the first ad is used, which matches setAdCount(1).
                TTFeedAd ad = ads.get(0);
                noScroll = true;

                if(ad == null) return;
                if (TextUtils.equals(mAdType, "lite")) {
                    // Passing the container as root attaches the inflated layout to it, so
                    // bindData can find the layout's children by id through the container.
                    LayoutInflater.from(mContext).inflate(R.layout.native_ad_lite, mTTadFeed);
                } else {
                    LayoutInflater.from(mContext).inflate(R.layout.native_ad, mTTadFeed);
                }
                // bindData assigns the button again, so clearing it here only matters when mode 5
                // skips binding.
                if (mCreativeButton != null) {
                    mCreativeButton = null;
                }
                // 5: 视频广告，不绑定
                if (ad.getImageMode() != 5) {
                    bindData(mTTadFeed, ad);
                    Log.e(TAG, "load success-imageMode:" + ad.getImageMode());
                }
            }
        });
    }

    /**
     * Both layouts must define tv_native_ad_desc, tv_native_ad_title and btn_native_creative,
     * because these are looked up unconditionally. The ad title goes into the view with id
     * tv_native_ad_desc, and the description goes into tv_native_ad_title.
     */
    private void bindData(View adView, TTFeedAd ad) {
        //图文
        TextView adTitleView = adView.findViewById(R.id.tv_native_ad_desc);
        adTitleView.setText(ad.getTitle());
        TextView adSubTitleView = adView.findViewById(R.id.tv_native_ad_title);
        adSubTitleView.setText(ad.getDescription());

        //获取广告图片素材，isValid()判断图片是否有效
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            // Only the first image is used. A missing or invalid image leaves the image view with
            // whatever the layout gave it.
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView imageView = adView.findViewById(R.id.iv_native_image);
                // Glide loads the URL asynchronously into the view, so the image can appear after
                // bindData has returned.
                Glide.with(mContext).load(image.getImageUrl()).into(imageView);
            }
        }

        //获取广告图标图片素材，isValid()判断图标是否有效
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView adLogoView = adView.findViewById(R.id.iv_native_icon);
            Glide.with(mContext).load(icon.getImageUrl()).into(adLogoView);
        }


        mCreativeButton = adView.findViewById(R.id.btn_native_creative);
        // 交互类型：2 浏览器，3 落地页，4 下载，5 拨打电话
        switch (ad.getInteractionType()) {
            case 4:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即下载");
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            case 3:
            case 2:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
                Log.e(TAG, "交互类型异常");
        }
        //可点击的view
        List<View> clickViews = new ArrayList<>();
        // The whole ad view counts as a click target, while the button is listed separately as the
        // creative view.
        clickViews.add(adView);

        //创意按钮默认系统click事件
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mCreativeButton);

        //需要监听native广告view中的哪些view点击交由sdk处理
        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // A click sends an adBanner event with action click, and an adTrace event with
                // action "2" and type "2". Feed ads use type "2", while reward videos send type
                // "1".
                if (ad != null) {
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> trace = new HashMap<>();
                    params.put("title", ad.getTitle());
                    params.put("desc", ad.getDescription());
                    params.put("action", "click");
                    MobclickAgent.onEvent(mContext, "adBanner", params);

                    trace.put("bookId",mBookId);
                    trace.put("chapterId",mChapterId);
                    trace.put("action","2");
                    trace.put("position",mCodeId);
                    trace.put("type","2");
                    trace.put("evtName","adTrace");
                    EventStreamHandler.sendEvent(trace);

                    Log.e(TAG, "广告" + ad.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // Sends exactly the same events as a general click, so the two click kinds cannot
                // be told apart downstream.
                if (ad != null) {
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> trace = new HashMap<>();
                    params.put("title", ad.getTitle());
                    params.put("desc", ad.getDescription());
                    params.put("action", "click");
                    MobclickAgent.onEvent(mContext, "adBanner", params);

                    trace.put("bookId",mBookId);
                    trace.put("chapterId",mChapterId);
                    trace.put("action","2");
                    trace.put("position",mCodeId);
                    trace.put("type","2");
                    trace.put("evtName","adTrace");
                    EventStreamHandler.sendEvent(trace);

                    Log.e(TAG, "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // A show uses action "show" for analytics and action "1" for the adTrace event.
                if (ad != null) {
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> trace = new HashMap<>();
                    params.put("title", ad.getTitle());
                    params.put("desc", ad.getDescription());
                    params.put("action", "show");
                    MobclickAgent.onEvent(mContext, "adBanner", params);

                    trace.put("bookId",mBookId);
                    trace.put("chapterId",mChapterId);
                    trace.put("action","1");
                    trace.put("position",mCodeId);
                    trace.put("type","2");
                    trace.put("evtName","adTrace");
                    EventStreamHandler.sendEvent(trace);

                    Log.e(TAG, "广告" + ad.getTitle() + "展示");
                }
            }
        });
    }
}
