/*
 * Connects a Flutter method channel named native_utils to native device lookups, analytics, ads
 * and payment. registerWith creates one handler bound to the registrar's activity and stores the
 * registrar's context in a static field that every branch reads, so it must run before any call
 * arrives. onMethodCall dispatches on the method name. The lookup branches answer result at once,
 * while the reward-video, payment and scheme-check branches hand result to a helper that answers
 * it. Unknown names get notImplemented.
 */
package com.dorvinix.read.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvinix.ddread.device.AppUpdater;
import com.dorvinix.ddread.device.DeviceInfo;
import com.dorvinix.read.MainActivity;
import com.dorvinix.read.ext.PushInfo;
import com.dorvinix.read.ext.Umeng;
import com.dorvinix.read.ttad.TTadRewardVideo;
import com.ipaynow.plugin.api.IpaynowPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class NativeUtils implements MethodChannel.MethodCallHandler {
    private final Activity mActivity;
    /**
     * Static, so it is shared by every instance, and each registerWith call overwrites it with the
     * latest registrar's context.
     */
    private static Context mContext;

    /**
     * Private, so the only way to get a handler is through registerWith, which pairs it with a
     * channel.
     */
    private NativeUtils(Activity activity) {
        this.mActivity = activity;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "native_utils");
        channel.setMethodCallHandler(new NativeUtils(registrar.activity()));
        mContext = registrar.context();
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "getNativeInfo":
                result.success(DeviceInfo.getDeviceInfo(mContext));
                break;
            case "getGeoLoc":
                result.success(DeviceInfo.getLocation(mContext));
                break;
            case "getPushInfo":
                result.success(PushInfo.get());
                break;
            case "getChannel":
                result.success(Umeng.getChannel(mContext));
                break;
            case "getBookId":
                result.success(MainActivity.getBookId());
                break;
            case "umPage":
                // Reads two named entries from the argument map. Either may be null if the Dart
                // side omits it.
                Umeng.umPage(call.<String>argument("name"), call.<String>argument("action"));
                break;
            case "umEventLabel":
                // The whole argument map is passed through as is. call.arguments must be a Map, or
                // the cast throws ClassCastException inside the handler.
                Umeng.umEventLabel(mContext, (Map) call.arguments);
                break;
            case "umEventExt":
                Umeng.umEventExt(mContext, (Map) call.arguments);
                break;
            case "umEventDur":
                Umeng.umEventDur(mContext, (Map) call.arguments);
                break;
            case "rewardVideo":
                String codeId = call.<String>argument("codeId");
                String userId = call.<String>argument("userId");

                String bookId = call.<String>argument("bookId");
                String chapterId = call.<String>argument("chapterId");
                String bookName = call.<String>argument("bookName");

                String rewardName = call.<String>argument("rewardName");
                String rewardExtra = call.<String>argument("rewardExtra");
                // The value is unboxed to int, so rewardAmount must be present and an integer in
                // the argument map.
                int rewardAmount = call.<Integer>argument("rewardAmount");
                // A new instance is created for each call, and it keeps this call's result until
                // the ad closes or fails to load.
                TTadRewardVideo ttAdVideo = new TTadRewardVideo();
                // result is not answered here; TTadRewardVideo replies once the ad closes or fails to load.
                ttAdVideo.setup(mContext,mActivity,codeId,userId,bookId,chapterId,bookName,rewardName,rewardAmount,rewardExtra,result);
                break;
            case "updateApp":
                AppUpdater.update(call.<String>argument("apkUrl"));
                break;
            case "ipaynow":
                ipaynow(call.<String>argument("requestParams"),result);
                break;
            case "checkAliPay":
                checkAliPay(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }


    /**
     * Answers true when the package manager resolves an activity for a VIEW intent on the scheme
     * URI, which means some installed app handles that scheme. Any exception during the lookup
     * answers false, and result is answered exactly once either way.
     */
    private void checkAliPay(MethodChannel.Result result) {
        boolean ok;
        try {
            String url = "alipays://platformapi/startApp";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ok = intent.resolveActivity(mContext.getPackageManager()) != null;
        } catch (Exception ex) {
            ok = false;
        }
        result.success(ok);
    }

    // 现在支付
    private void ipaynow(String requestParams, final MethodChannel.Result result) {
        // Binds the payment plugin to the current activity and starts payment with the raw
        // requestParams string. The call returns before payment finishes, and result is answered
        // later from the receiver.
        IpaynowPlugin.getInstance()
                .init(mActivity)
                .setMiniProgramEnv(0)//设置小程序环境
                .setCallResultReceiver(responseParams -> {
                    Map<String,String> cbMap = new HashMap<>();
                    // Each of the three values may be null, and HashMap accepts null values. If
                    // reading responseParams throws, the map holds only the entries put so far,
                    // and result is still answered with it.
                    try {
                        cbMap.put("respCode", responseParams.respCode);
                        cbMap.put("errorCode", responseParams.errorCode);
                        cbMap.put("respMsg", responseParams.respMsg);
                    } catch (Exception e) {

                    }
                    result.success(cbMap);
                })//设置结果回调接收器，接收插件支付结果
                .pay(requestParams);//请求支付
    }
}
