/*
 * Loads and shows one rewarded video ad for a Flutter call, then answers that call's result with
 * whether the reward was verified. setup stores the activity and context, substitutes defaults for
 * a missing code id or an empty user id, and calls loadAd. loadAd requests a portrait ad and, once
 * it loads, attaches an interaction listener and shows the ad on the activity. The listener keeps
 * the outcome in checked: onRewardVerify sets it, a skip or video error clears it, and onAdClose
 * answers result with it. A load error answers false instead.
 */
package com.dorvinix.read.ttad;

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

public class TTadRewardVideo {
    /**
     * Static, so all instances share it. It is reset to false at every show, so at close it
     * reflects the callbacks since the latest show.
     */
    private static boolean checked = false;
    private TTAdNative mTTAdNative;
    /**
     * Static and shared. It is set true at each show and false after the first close answer, so
     * onAdClose answers at most once per show.
     */
    private static boolean canResp = true;
    private String TAG = "TTadRewardVideo";
    private Activity mActivity;
    private Context mContext;

    public void setup(Context context, Activity activity, String codeId, String userId, String bookId, String chapterId,
                      String bookName, String rewardName, int rewardAmount, String rewardExtra, MethodChannel.Result result) {
        try {
            mTTAdNative = TTAdHelper.getAdManager().createAdNative(context);
            mActivity = activity;
            mContext = context;
            // A null codeId becomes a literal placeholder id. A userId equal to "" becomes "uid-"
            // plus Math.random(), for example "uid-0.73…". A null userId passes through unchanged,
            // because TextUtils.equals("", null) is false.
            loadAd(
                codeId == null ? "REWARD_VIDEO_CODE_ID" : codeId,
                TextUtils.equals("",userId) ?
                        "uid-"+Math.random() :
                        userId,
                bookId,
                chapterId,
                bookName,
                rewardName,
                rewardAmount,
                rewardExtra,
                result
            );
        } catch (Exception ex) {
            // result is answered from onAdClose or a load error, so a failure here leaves it
            // unanswered.
            Log.e(TAG, "TTadRewardVideo setup error");
        }
    }

    /**
     * 加载广告
     *
     */
    private void loadAd(String codeId, String userId, String bookId, String chapterId, String bookName,
                        String rewardName, int rewardAmount, String rewardExtra, MethodChannel.Result result) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(userId)//用户id,必传参数
                .setRewardName(rewardName) //奖励名称
                .setRewardAmount(rewardAmount)  //奖励数量
                .setMediaExtra(rewardExtra) //附加参数
                .setOrientation(1) //期望视频的播放方向：1 为竖屏
                .build();
        //调用loadRewardVideoAd请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // No listener has been attached yet, so no close callback can follow a load error, and
            // this false is the only answer for the call.
            @Override
            public void onError(int code, String message) {
                checked=false;
                Log.e(TAG, message);
                result.success(false);
            }

            //视频广告素材加载到内存后的回调
            @Override
            public void onRewardVideoCached() {
                // Only logged. The ad is shown from onRewardVideoAdLoad, not from this callback.
                Log.e(TAG, "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕后展示广告
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "rewardVideoAd loaded");
                // The listener is attached before showRewardVideoAd, so the show callback cannot
                // be missed.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Example sequence: show sets checked false and canResp true, verify(true)
                        // sets checked true, close answers true and sets canResp false, and a
                        // second close answers nothing.
                        checked=false;
                        canResp = true;
                        // Any exception while reporting is ignored, so the state reset above
                        // always stands.
                        try {
                            Map<String, String> params = new HashMap<>();
                            Map<String, String> trace = new HashMap<>();
                            params.put("udid", userId);
                            params.put("bid", bookId);
                            params.put("bname", bookName);
                            MobclickAgent.onEvent(mContext, "rewardVideoShow", params);

                            trace.put("bookId",bookId);
                            trace.put("chapterId",chapterId);
                            // Reward-video trace actions are "10" for show, "11" for bar click and
                            // "12" for verify, all with type "1".
                            trace.put("action","10");
                            trace.put("position",codeId);
                            trace.put("type","1");
                            trace.put("evtName","adTrace");
                            EventStreamHandler.sendEvent(trace);

                        } catch (Exception e) {

                        }
                        Log.e(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        try {
                            Map<String, String> params = new HashMap<>();
                            Map<String, String> trace = new HashMap<>();
                            params.put("udid", userId);
                            params.put("bid", bookId);
                            params.put("bname", bookName);
                            MobclickAgent.onEvent(mContext, "rewardVideoClick", params);

                            trace.put("bookId",bookId);
                            trace.put("chapterId",chapterId);
                            trace.put("action","11");
                            trace.put("position",codeId);
                            trace.put("type","1");
                            trace.put("evtName","adTrace");
                            EventStreamHandler.sendEvent(trace);

                        } catch (Exception e) {

                        }
                        Log.e(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.e(TAG, "onAdClose");
                        if(canResp){
                            try {
                                // If result.success throws, the exception is swallowed and canResp
                                // is still cleared below.
                                result.success(checked);
                            } catch (Exception e){

                            }
                            canResp = false;
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.e(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "onVideoError");
                        // Clears any earlier verification. If verify(true) came first and this
                        // callback follows, the close answers false.
                        checked=false;
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        try {
                            Map<String, String> params = new HashMap<>();
                            Map<String, String> trace = new HashMap<>();
                            params.put("udid", userId);
                            params.put("bid", bookId);
                            params.put("bname", bookName);
                            MobclickAgent.onEvent(mContext, "rewardVideoDone", params);

                            trace.put("bookId",bookId);
                            trace.put("chapterId",chapterId);
                            trace.put("action","12");
                            trace.put("position",codeId);
                            trace.put("type","1");
                            trace.put("evtName","adTrace");
                            EventStreamHandler.sendEvent(trace);

                        } catch (Exception e) {

                        }
                        Log.e(TAG, "onRewardVerify:" + (rewardVerify ? "ok" : "fail"));
                        // The verify event is reported whether or not verification passed. Only
                        // this assignment carries the outcome to onAdClose.
                        checked = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "onSkippedVideo");
                        // A skip cancels the reward, even if a verification was recorded earlier.
                        checked=false;
                    }
                });
                // The ad is shown on the stored activity as soon as it loads.
                ad.showRewardVideoAd(mActivity);
            }
        });
    }
}
