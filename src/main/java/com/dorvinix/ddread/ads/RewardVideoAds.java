/*
 * Loads and plays a rewarded video, then answers the Flutter method call with whether the reward
 * was verified. showRewardVideo fills in defaults and calls loadRewardVideo, whose load callback
 * attaches the interaction listener and shows the ad at once. Two static flags carry state between
 * callbacks: onAdShow resets them, onRewardVerify, onSkippedVideo and onVideoError set the
 * verified flag, and onAdClose replies once with its value. A load error replies false right away.
 * The show, click and verify callbacks also send analytics events and adTrace events to Flutter.
 */
package com.dorvinix.ddread.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dorvinix.ddread.channel.EventStreamHandler;
import com.dorvinix.ddread.ext.TTAdHelper;
import com.umeng.analytics.MobclickAgent;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAds {

    private TTAdNative adNative;
    private Activity activity;
    private Context context;
    private String logTag = "TTadRewardVideo";

    /**
     * Static, so the value is shared by all instances and calls; it is read only when the ad
     * closes.
     */
    private static boolean rewardVerified = false;
    /**
     * True until onAdClose has answered; onAdShow sets it back so each shown ad gets one reply.
     */
    private static boolean resultPending = true;

    public void showRewardVideo(
            Context context,
            final Activity activity,
            String posId,
            String uid,
            String bookId,
            String chapterId,
            String bookName,
            String rewardName,
            int rewardAmount,
            String extra,
            MethodChannel.Result result) {

        // The catch only logs and does not reply to result, so a setup exception leaves the
        // Flutter call unanswered from here.
        try {
            this.adNative = TTAdHelper.getAdManager().createAdNative(context);
            this.activity = activity;
            this.context = context;

            // 如果posId为空，使用默认广告位
            if (null == posId) {
                posId = "YOUR_REWARD_VIDEO_CODE_ID";
            }
            // uid为空时生成随机uid
            if (TextUtils.equals("", uid)) {
                // Math.random yields a double, so the id looks like "uid-0.7312..." and differs on
                // each call.
                uid = "uid-" + Math.random();
            }
            loadRewardVideo(posId,  uid, bookId, chapterId, bookName, rewardName, rewardAmount, extra, result);

        } catch (Exception ex) {

            Log.e(logTag, "TTadRewardVideo setup error");
        }

    }

    /**
     * rewardName, rewardAmount and extra go only into the slot, so they need not be final like the
     * values the callbacks capture.
     */
    private void loadRewardVideo(final String posId, final String uid, final String bookId, final String chapterId, final String bookName, String rewardName, int rewardAmount, String extra, final MethodChannel.Result result) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(uid)
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setMediaExtra(extra)
                .setOrientation(1)
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                // No ad will show or close, so the result is answered here.
                rewardVerified = false;
                Log.e(logTag, message);
                result.success(false);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {

                Log.e(logTag, "rewardVideoAd loaded");
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                        // Resetting both flags at show time makes the close reply depend only on
                        // callbacks of this showing.
                        rewardVerified = false;
                        resultPending = true;
                        try {

                            Map<String, String> eventMap = new HashMap<>();
                            Map<String, String> trackInfo = new HashMap<>();
                            eventMap.put("udid", uid);
                            eventMap.put("bid", bookId);
                            eventMap.put("bname", bookName);
                            MobclickAgent.onEvent(context, "rewardVideoShow", eventMap);

                            trackInfo.put("evtName", "adTrace");
                            trackInfo.put("bookId", bookId);
                            trackInfo.put("chapterId", chapterId);
                            trackInfo.put("action", "10");
                            trackInfo.put("position", posId);
                            trackInfo.put("type", "1");
                            EventStreamHandler.sendEvent(trackInfo);
                        } catch (Exception ex) { }
                        Log.e(logTag, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                        try {

                            Map<String, String> eventMap = new HashMap<>();
                            Map<String, String> trackInfo = new HashMap<>();
                            eventMap.put("udid", uid);
                            eventMap.put("bid", bookId);
                            eventMap.put("bname", bookName);
                            MobclickAgent.onEvent(context, "rewardVideoClick", eventMap);

                            trackInfo.put("evtName", "adTrace");
                            trackInfo.put("bookId", bookId);
                            trackInfo.put("chapterId", chapterId);
                            trackInfo.put("action", "11");
                            trackInfo.put("position", posId);
                            trackInfo.put("type", "1");
                            EventStreamHandler.sendEvent(trackInfo);
                        } catch (Exception ex) { }
                        Log.e(logTag, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {

                        Log.e(logTag, "onAdClose");
                        // Flutter allows one reply per result, and this flag stops a second close
                        // callback from answering again.
                        if (resultPending) {
                            try {
                                // Replies with the last value set: true only if onRewardVerify
                                // reported verified and no skip or video error came after it.
                                result.success(rewardVerified);
                            } catch(Exception ex) { }
                            resultPending = false;
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                        Log.e(logTag, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {

                        Log.e(logTag, "onVideoError");
                        rewardVerified = false;
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int amount, String name) {

                        try {

                            Map<String, String> eventMap = new HashMap<>();
                            Map<String, String> trackInfo = new HashMap<>();
                            eventMap.put("udid", uid);
                            eventMap.put("bid", bookId);
                            eventMap.put("bname", bookName);
                            MobclickAgent.onEvent(context, "rewardVideoDone", eventMap);

                            trackInfo.put("evtName", "adTrace");
                            trackInfo.put("bookId", bookId);
                            trackInfo.put("chapterId", chapterId);
                            // Action 12 marks the reward callback, next to 10 for show and 11 for
                            // click; type 1 marks the reward-video trace.
                            trackInfo.put("action", "12");
                            trackInfo.put("position", posId);
                            trackInfo.put("type", "1");
                            EventStreamHandler.sendEvent(trackInfo);
                        } catch (Exception ex) { }
                        Log.e(logTag, "onRewardVerify:" + (verified ? "ok" : "fail"));
                        // Set outside the try, so the verified value is recorded even when
                        // tracking throws.
                        rewardVerified = verified;
                    }

                    @Override
                    public void onSkippedVideo() {

                        Log.e(logTag, "onSkippedVideo");
                        rewardVerified = false;
                    }
                });

                // Shows as soon as the ad loads, using the activity stored by showRewardVideo.
                rewardVideoAd.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {

                Log.e(logTag, "rewardVideoAd video cached");
            }
        });
    }
}
