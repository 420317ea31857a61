package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.utils.UMUtils;

/**
 * Stand-in for the analytics SDK's set-up: nothing is sent anywhere, it only logs.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("MobclickAgent", "init deviceType=" + deviceType + " channel=" + UMUtils.getChannelByXML(context));
    }
}
