/*
 * Application subclass that, on process start, sets up multidex and then initialises analytics,
 * crash collection, device-identifier lookup and the ad helper before any activity runs.
 */
package com.dorvinix.ddread;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.dorvinix.ddread.ext.TTAdHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.app.FlutterApplication;

public class App extends FlutterApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // One try block covers all SDK setup, so an exception from any call silently skips every
        // call after it.
        try {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
            // 崩溃收集
            MobclickAgent.setCatchUncaughtExceptions(true);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);//统计页面方式
            //获取OAID等标识参数
            JLibrary.InitEntry(this);

            TTAdHelper.init(this);
        }catch (Exception ignored){}
    }
}
