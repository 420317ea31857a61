/*
 * Handles the "native_utils" method channel, through which Dart reads device, location, push,
 * channel and book-id data, sends analytics events, shows reward videos, starts app updates and
 * payments, and checks for Alipay. register must run before any call arrives, because it stores
 * the registrar's context in the static field that the branches and getAppContext use. Most
 * branches reply with result.success at once; the analytics and updateApp branches send no reply,
 * and rewardVideo and ipaynow pass result on to the ad or payment code.
 */
package com.dorvinix.ddread.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvinix.ddread.MainActivity;
import com.dorvinix.ddread.ads.RewardVideoAds;
import com.dorvinix.ddread.device.AppUpdater;
import com.dorvinix.ddread.device.DeviceInfo;
import com.dorvinix.ddread.ext.ParamStore;
import com.dorvinix.ddread.ext.UmengHelper;
import com.ipaynow.plugin.api.IpaynowPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class NativeUtilsHandler implements MethodChannel.MethodCallHandler {
    /**
     * Static so getAppContext can expose it to other classes; each register call overwrites it.
     */
    private static Context appContext;
    /**
     * Passed to the reward-video and payment code, which take an Activity rather than the
     * application context.
     */
    private final Activity activity;

    public static void register(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "native_utils");
        channel.setMethodCallHandler(new NativeUtilsHandler(registrar.activity()));
        appContext = registrar.context();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private NativeUtilsHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getNativeInfo": {
                result.success(DeviceInfo.getDeviceInfo(appContext));
                break;
            }
            case "getGeoLoc": {
                result.success(DeviceInfo.getLocation(appContext));
                break;
            }
            case "getPushInfo": {
                result.success(ParamStore.getEntries());
                break;
            }
            case "getChannel": {
                result.success(UmengHelper.getChannel(appContext));
                break;
            }
            // Returns the bid MainActivity read from its intent; empty if none was given or after
            // MainActivity was destroyed.
            case "getBookId": {
                result.success(MainActivity.getBookId());
                break;
            }
            // This branch and the umEvent branches never call result, so no reply value is sent
            // back to Dart.
            case "umPage": {
                UmengHelper.trackPage(call.argument("name"), call.argument("action"));
                break;
            }
            case "umEventLabel": {
                // The whole argument object is passed through; the cast expects Dart to have sent
                // a map.
                UmengHelper.trackEventLabel(appContext, (Map)call.arguments);
                break;
            }
            case "umEventExt": {
                UmengHelper.trackEventExt(appContext, (Map)call.arguments);
                break;
            }
            case "umEventDur": {
                UmengHelper.trackEventValue(appContext, (Map)call.arguments);
                break;
            }
            case "rewardVideo": {
                String codeId = call.argument("codeId");
                String userId = call.argument("userId");
                String bookId = call.argument("bookId");
                String chapterId = call.argument("chapterId");
                String bookName = call.argument("bookName");
                String rewardName = call.argument("rewardName");
                String extra = call.argument("rewardExtra");
                // rewardAmount must arrive as an integer; unboxing a missing value throws here,
                // before any ad is requested.
                int amount = call.argument("rewardAmount");

                // A new instance per call; result goes along so the reply comes from the
                // reward-video code, not from this switch.
                final RewardVideoAds videoAds = new RewardVideoAds();
                videoAds.showRewardVideo(appContext, activity, codeId, userId, bookId, chapterId, bookName, rewardName, amount, extra, result);
                break;
            }
            case "updateApp": {
                String apkUrl = call.argument("apkUrl");
                // No reply is sent for updateApp.
                AppUpdater.update(apkUrl);
                break;
            }
            case "ipaynow": {
                String params = call.argument("requestParams");
                startIpaynowPay(params, result);
                break;
            }
            case "checkAliPay": {
                checkAliPay(result);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    private void checkAliPay(MethodChannel.Result result) {
        boolean installed = false;
        try {
            String url = "alipays://platformapi/startApp";
            final Uri aliPayUri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, aliPayUri);
            if(intent.resolveActivity(appContext.getPackageManager()) != null) {
                installed = true;
            }
        }catch (Exception ignored){ }
        result.success(installed);
    }

    private void startIpaynowPay(String requestParams, MethodChannel.Result result) {
        // Starts the payment on the host activity with the params string from Dart; the receiver
        // turns the response into a map of respCode, errorCode and respMsg and returns it to Dart.
        IpaynowPlugin.getInstance()
                .init(activity)
                .setMiniProgramEnv(0)
                .setCallResultReceiver(r -> {
                    Map<String,Object> obj = new HashMap<>();
                    // If reading a field throws, the map keeps the entries added before it and is
                    // still sent.
                    try {
                        obj.put("respCode", r.respCode);
                        obj.put("errorCode", r.errorCode);
                        obj.put("respMsg", r.respMsg);
                    } catch (Exception ignored) {
                    }
                    result.success(obj);
                })
                .pay(requestParams);
    }
}
