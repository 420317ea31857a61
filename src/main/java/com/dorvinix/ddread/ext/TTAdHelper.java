/*
 * Wraps TTAdSdk so that its initialization runs once, guarded by a static flag, and checks that
 * flag before handing out the ad manager. init must run before getAdManager, which otherwise
 * throws a RuntimeException.
 */
package com.dorvinix.ddread.ext;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告帮助类
 */
public class TTAdHelper {

    private static boolean init = false;

    /**
     * 获取对象
     */
    public static TTAdManager getAdManager() {
        if (!init) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * 初始化
     */
    private static void initIfNeed(final Context context) {
        if (!init) {
            TTAdSdk.init(context, buildConfig(context));
            // The flag is set only after TTAdSdk.init returns, so if init throws, a later call
            // tries again.
            init = true;
        }
    }

    public static void init(final Context context) {
        initIfNeed(context);
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .appName("点点读书")
                .titleBarTheme(1)
                .directDownloadNetworkType(4
                        , 5)
                .build();
    }
}
