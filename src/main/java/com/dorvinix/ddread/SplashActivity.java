/*
 * Launch screen that puts a permission check before entry to MainActivity, then either shows a
 * splash ad or goes straight on, depending on a flag the Flutter side saved in shared preferences.
 * The flow runs onCreate → checkPermissions on API 23+ → rationale or settings dialogs as needed →
 * checkAdAndNavigate → loadSplashAd, with a 1.5 s handler message as a fallback deadline. Every
 * exit goes through navigateToMain, whose mainOpened guard makes repeat calls from ad callbacks,
 * the timer and onResume harmless. A book id from the launch URI is passed on to MainActivity as
 * the bid extra.
 */
package com.dorvinix.ddread;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dorvinix.ddread.ext.GetuiIntentService;
import com.dorvinix.ddread.ext.GetuiPushService;
import com.dorvinix.ddread.ext.TTAdHelper;
import com.dorvinix.ddread.ext.WeakHandler;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends AppCompatActivity implements WeakHandler.MessageListener {

    /**
     * Delivers the delayed what == 1 message to dispatch, which leaves the splash if the ad SDK
     * has not answered in time.
     */
    private final WeakHandler timeoutHandler = new WeakHandler(this);
    private FrameLayout splashContainer;
    /**
     * Set once an ad arrives; from then on onResume treats any resume of this activity as the
     * moment to move on.
     */
    private boolean adLoaded;
    private boolean mainOpened;
    /**
     * True once the SDK has answered in any way (error, timeout or load), so the fallback timer
     * does nothing after a response.
     */
    private boolean adFinished;
    private TTAdNative adNative;
    private String bookId;

    /**
     * All three must be granted before the ad step runs; the same array goes to requestPermissions
     * under request code 100.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private String packageName = "com.dorvinix.ddread";


    /**
     * Only the first call starts MainActivity and finishes the splash; mainOpened turns every
     * later call into a no-op.
     */
    private void navigateToMain(){
        if(!mainOpened) {
            mainOpened = true;
            Intent homeIntent = new Intent(this, MainActivity.class);
            if (bookId != null) {
                homeIntent.putExtra("bid", bookId);
            }
            startActivity(homeIntent);
            finish();
        }
    }

    /**
     * On API 23+ shows the rationale dialog if any listed permission is missing, otherwise moves
     * on to the ad step; below API 23 it does nothing.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //Android 6.0申请权限
            int permissionCheck = PackageManager.PERMISSION_GRANTED;
            // Stops at the first missing permission, since one denial is enough to show the
            // dialog.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionCheck = PackageManager.PERMISSION_DENIED;
                    break;
                }
            }
            if ( permissionCheck != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                // 权限已申请，启动应用
                checkAdAndNavigate();
            }
        }
    }

    private void checkAdAndNavigate() {
        boolean loadAd = false;
        try{
            // The Flutter shared_preferences plugin stores its values in this file with keys
            // prefixed by "flutter.".
            SharedPreferences sp = getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            Object sysAl = sp.getAll().get("flutter.sys_al");
            // Only a String ending in "1" enables the ad, e.g. "1" or "01"; a missing key, another
            // type or any read failure leaves loadAd false and goes straight to MainActivity.
            if ((sysAl instanceof String) && ((String)sysAl).endsWith("1")) {
                loadAd =true;
            }
        }catch (Exception ignored){}

        if(loadAd) {
            // Armed before the load starts: if no SDK callback sets adFinished within 1500 ms,
            // dispatch navigates on.
            timeoutHandler.sendEmptyMessageDelayed(1, 1500);
            loadSplashAd();
        }else{
            navigateToMain();
        }
    }

    /**
     * Requests one splash ad and ties each outcome to navigateToMain: an error or load timeout
     * leaves at once, while a loaded ad is shown in splashContainer and leaves when the user skips
     * it or its countdown ends.
     */
    private void loadSplashAd() {
        //获取SplashAd实例
        // Also passed as the SDK load timeout, so both deadlines are 1.5 s.
        int AD_TIME_OUT = 1500;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("837705266")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        MobclickAgent.onEvent(this, "splashAd", "load");
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("Splash", message);
                adFinished = true;
                MobclickAgent.onEvent(getApplicationContext(), "splashAd", "loadError");
                navigateToMain();
            }

            @Override
            public void onTimeout() {
                adFinished = true;
                MobclickAgent.onEvent(getApplicationContext(), "splashAd", "loadTimeout");
                navigateToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                MobclickAgent.onEvent(getApplicationContext(), "splashAd", "loadSuccess");
                adFinished = true;
                adLoaded = true;
                // Cancels the fallback so dispatch cannot close the splash while the ad is on
                // screen; its listener decides when to leave.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }

                //获取SplashView
                View view = ad.getSplashView();
                // Cleared first so the container holds only this ad's view.
                splashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                splashContainer.addView(view);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // A click only logs; if the activity is later resumed, onResume sees
                        // adLoaded and moves on.
                        Log.d("Splash", "onAdClicked");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("Splash", "onAdShow");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "show");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("Splash", "onAdSkip");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "skip");
                        // Skip and countdown end are the two ad events that leave the splash; show
                        // and click only log.
                        navigateToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("Splash", "onAdTimeOver");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "timeOver");
                        navigateToMain();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /**
     * Request code 100 routes the answer to onRequestPermissionsResult.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    /**
     * setCancelable(false) keeps back or an outside tap from closing it; the single button leads
     * to the system permission request.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("为保证功能正常使用，请授予设备信息、存储和定位权限");
        builder.setPositiveButton("下一步", (dialog, which) -> requestPermissions());
        builder.setCancelable(false);
        builder.show();
        MobclickAgent.onEvent(this, "splashEvt", "showPermissionDialog");
    }

    /**
     * Shown when a denied permission can no longer be requested; opens this package's app-details
     * settings under request code 101, and onActivityResult rechecks on return.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您已禁止必备权限，请到设置中开启设备信息、存储和定位权限");
        builder.setPositiveButton("去设置", (dialog, which) -> {
            // 跳转到系统设置页面
            Uri uri = Uri.parse("package:" + packageName);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivityForResult(intent, 101);
        });
        builder.setCancelable(false);
        builder.show();
        MobclickAgent.onEvent(this, "splashEvt", "showSettingDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Rechecks from scratch: still-missing permissions bring the rationale dialog back,
        // otherwise the ad step runs.
        if (requestCode == 101) {
            try {
                checkPermissions();
            }catch (Exception ignored){}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the splash is not the task root, such as on a relaunch into a running task, it
        // finishes at once without starting the flow again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        MobclickAgent.onEvent(this, "splashEvt", "sys.npb");

        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.splash_container);

        // A bid query parameter on the launch URI becomes the bid extra for MainActivity; without
        // one bookId stays null and no extra is added.
        Intent intent = getIntent();
        if(intent!=null){
            Uri uri = intent.getData();
            if(uri!=null) {
                String bid = uri.getQueryParameter("bid");
                if(bid!=null) {
                    bookId = bid;
                }
            }
        }

        // Created before the permission step because checkAdAndNavigate can run synchronously from
        // here and loadSplashAd uses adNative.
        adNative = TTAdHelper.getAdManager().createAdNative(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                MobclickAgent.onEvent(this, "splashEvt", "initPermission");
                checkPermissions();
            }catch (Exception ignored){
                checkAdAndNavigate();
            }
        }else{
            checkAdAndNavigate();
        }

        //注册个推服务
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true consumes the back key, so super.onKeyDown never receives it.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // 不执行父类点击事件
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume to time the "splash" page.
        MobclickAgent.onPageEnd("splash");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        // Results for any other request code are ignored.
        if (100 != requestCode)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean openSettings = false;
            boolean buildDialog = false;

            // Walks results in order; a denial whose rationale is no longer shown means only
            // settings can grant it, so the loop stops there. Example: [granted, denied with
            // rationale, granted] sets only buildDialog, so checkPermissions shows the rationale
            // dialog again.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    buildDialog = true;
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        openSettings = true;
                        break;
                    }
                }
            }
            if (openSettings) {
                showSettingsDialog();
            } else if (buildDialog) {
                checkPermissions();
            } else {
                checkAdAndNavigate();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an ad has loaded, any resume leaves for MainActivity; the handler is cleared first
        // so dispatch cannot fire afterwards.
        if(adLoaded){
            timeoutHandler.removeCallbacksAndMessages(null);
            navigateToMain();
        }
        MobclickAgent.onPageStart("splash");
        MobclickAgent.onResume(this);
    }

    @Override
    public void dispatch(Message message) {
        // what == 1 is the only message posted, by checkAdAndNavigate.
        if(message.what == 1) {
            //如果广告没有返回，直接跳过
            if (!adFinished) {
                Log.d("Splash", "广告已超时，跳到主页面");
                navigateToMain();
            }
        }
    }
}
