/*
 * Launch screen that decides how the app opens. onCreate closes a second instance and keeps the
 * launch URI's bid parameter. On API 23 and above it runs a permission check (explanatory dialog,
 * system prompt, and a settings detour that re-checks on return) before loadAd; older versions
 * call loadAd directly. loadAd reads a flag from the Flutter preferences and either requests a
 * splash ad with a 1500 ms handler fallback or opens MainActivity at once. Ad errors, timeouts,
 * skips, time-overs, the fallback message and onResume all lead to goToMainActivity.
 */
package com.dorvinix.read;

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

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dorvinix.ddread.ext.TTAdHelper;
import com.dorvinix.ddread.ext.WeakHandler;
import com.dorvinix.read.ext.GetuiIntentService;
import com.dorvinix.read.ext.GetuiPushService;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 开屏广告界面
 */
public class SplashActivity extends AppCompatActivity implements WeakHandler.MessageListener {

    private static final String TAG = "Splash";

    /**
     * On API 23 and above, all three must be granted before loadAd runs.
     */
    String[] permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
    /**
     * The MSG_GO_MAIN sent in loadAd comes back through dispatch, the MessageListener method
     * below.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * 是否是强制跳转
     */
    private boolean mForceGoMain;

    /**
     * Request code for the system permission prompt, matched in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;
    /**
     * Marks the return from the app-details settings screen in onActivityResult.
     */
    private final int mSettingCode = 101;
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    /**
     * Forms the package: URI handed to the app-details settings screen in showSettingDialog.
     */
    private String mPackName = "com.dorvinix.ddread";

    /**
     * 开屏广告加载超时时间
     */
    private static final int AD_TIME_OUT = 1500;
    /**
     * The only message kind that dispatch acts on.
     */
    private static final int MSG_GO_MAIN = 1;
    /**
     * 开屏广告是否已经加载
     */
    private boolean mHasLoaded;
    /**
     * Stays null unless the launch URI has a bid query parameter, and goToMainActivity forwards it
     * only when it is non-null.
     */
    private String schemaBookId;

    /**
     * Latch that makes goToMainActivity start MainActivity at most once, since ad callbacks, the
     * fallback message and onResume can each call it.
     */
    private boolean mHasGoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task, it closes and returns before any layout,
        // ad or push setup. A launch into an existing task therefore adds no second splash or
        // MainActivity.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        MobclickAgent.onEvent(this, "splashEvt", "sys.npb");

        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);


        //获取跳转的页面
        Intent schemaIntent = this.getIntent();
        if (schemaIntent!=null)  {
            // Only an intent with a data URI can carry the book id. For example, a URI whose query
            // is bid=42 sets schemaBookId to "42".
            Uri schemaData = schemaIntent.getData();
            if (schemaData != null) {
              String bid = schemaData.getQueryParameter("bid");
              if (bid != null) {
                  schemaBookId = bid;
              }
            }
        }


        // 如果targetSDKVersion >= 23, 就要申请好权限.
        // 如果您的App targetSDKVersion < 23, 可以只在这里弹开屏广告, 不用申请好权限.
        mTTAdNative = TTAdHelper.getAdManager().createAdNative(this);       //获取TTAdManager对象

        // If the permission path throws, loadAd still runs so the splash does not wait on
        // permissions.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                MobclickAgent.onEvent(this, "splashEvt", "initPermission");
                initPermission();
            } catch (Exception e) {
              loadAd();
            }
        }else {
            loadAd();
        }
      //个推
      PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
      // Push setup runs on every creation that passes the task-root check. GetuiIntentService then
      // receives the client id.
      PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mForceGoMain is set once an ad has loaded. Resuming after that point, such as on return
        // from another screen, drops pending messages and goes to MainActivity.
        if (mForceGoMain) {
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        MobclickAgent.onPageStart("splash");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("splash");
        MobclickAgent.onPause(this);
    }

    /**
     * 设置页面回来
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings re-runs the check. That either loads the ad or shows the
        // permission dialog again.
        if(requestCode == mSettingCode){
            try {
                initPermission();
            }catch (Exception e){

            }
        }
    }

    /**
     * 拦截返回键
     * @param keyCode keyCode
     * @param event event
     * @return 返回键时为true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left before goToMainActivity runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截back键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request started by requestPermission is handled here.
        if(mRequestCode == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllGranted = true;
            boolean shouldShowRequest = false;
            // The scan stops at the first denied permission whose rationale flag is false, which
            // on API 23 and above means the system will not prompt again. A denial with the flag
            // true keeps shouldShowRequest false.
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    isAllGranted = false;
                    if(!shouldShowRequestPermissionRationale(permissions[i])){
                        shouldShowRequest = true;
                        break;
                    }
                }
            }
            // For example, grantResults {GRANTED, DENIED, GRANTED} with the rationale flag true
            // for the denial ends in initPermission, which shows the explanatory dialog again.
            // With the flag false, it shows the settings dialog instead.
            if(isAllGranted){
                loadAd();
            }  else if(shouldShowRequest) {
                showSettingDialog();
            } else {
                initPermission();
            }
        }
    }

    private void loadAd() {
        // 是否加载广告
      boolean allow = false;
      try {
        // Flutter's shared_preferences plugin stores values in this file under keys prefixed with
        // "flutter.", so this reads a value written on the Dart side.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        Map<String, ?> all = sharedPreferences.getAll();
        Object sys_al = all.get("flutter.sys_al");
        // Only a String ending in "1" enables the ad. A missing key, another type, or any
        // exception while reading leaves allow false, which goes straight to MainActivity.
        if (sys_al instanceof  String) {
          allow = ((String) sys_al).endsWith("1");
        } else  {
          allow = false;
        }
      } catch (Exception e) {

      }

      if (allow) {
        // Fallback after AD_TIME_OUT (1500 ms): if no load callback has answered by then,
        // dispatch opens main.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        // The SDK request uses the same AD_TIME_OUT. Whichever of the handler message or an SDK
        // callback comes first decides, and mHasGoMain stops a second start.
        loadSplashAd();
      } else  {
          goToMainActivity();
      }

    }

    private void initPermission() {
        // Below API 23 the method does nothing; onCreate calls loadAd directly on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isAllGranted = true;
            for (String permission : permissions) {
                // One missing grant is enough to show the dialog instead of loading the ad.
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    //存在未授权的权限
                    isAllGranted =false;
                    break;
                }
            }
            if (isAllGranted) {
                loadAd();
            } else {
                //系统权限管理页面未全部允许，弹窗提示授权
                showPermissionDialog();
            }
        }
    }

    /***
     * 第一次权限申请弹窗
     */
    private void showPermissionDialog() {
        // The dialog cannot be cancelled, so its button is the only way forward. The system
        // prompt's answer arrives in onRequestPermissionsResult.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("为保证功能正常使用，请授予设备信息、存储和定位权限")
                .setPositiveButton("下一步", (dialog, which) -> {
                    requestPermission();
                })
                .setCancelable(false)
                .show();
        MobclickAgent.onEvent(this, "splashEvt", "showPermissionDialog"  );

    }

    /**
     * 权限申请失败后提示弹窗
     */
    private void showSettingDialog() {

        // Starting settings with mSettingCode makes the return land in onActivityResult, which
        // checks the permissions again.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您已禁止必备权限，请到设置中开启设备信息、存储和定位权限")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Uri packageURI = Uri.parse("package:" + mPackName);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivityForResult(intent, mSettingCode);
                })
                .setCancelable(false)
                .show();
        MobclickAgent.onEvent(this, "splashEvt", "showSettingDialog"  );

    }

    /**
     * 授权权限
     * 注意：如果您希望让app在第一次启动的时候弹出系统权限申请弹窗，需要在启动的第一个页面发起权限申请，这样才可以正常弹出系统权限申请弹窗哦
     */
    private void requestPermission() {
        // All three are requested together under mRequestCode.
        ActivityCompat.requestPermissions(this, permissions, mRequestCode);
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("837705266")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告,调用开屏广告异步请求接口,对请求回调的广告作渲染处理
        MobclickAgent.onEvent(this, "splashAd", "load"  );
        // onError and onTimeout both set mHasLoaded and leave for MainActivity. A successful load
        // instead cancels the handler fallback and shows the ad.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d(TAG,message);
                // Setting mHasLoaded makes a later MSG_GO_MAIN a no-op in dispatch.
                mHasLoaded = true;
                MobclickAgent.onEvent(getApplicationContext(), "splashAd", "loadError"  );
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                mHasLoaded = true;
                MobclickAgent.onEvent(getApplicationContext(), "splashAd", "loadTimeout"  );
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                MobclickAgent.onEvent(getApplicationContext(), "splashAd", "loadSuccess"  );
                mHasLoaded = true;
                // From here the fallback message is cancelled. Leaving then depends on skip,
                // time-over, or onResume seeing mForceGoMain.
                mForceGoMain = true;
                mHandler.removeCallbacksAndMessages(null);
                // On a null ad the fallback is already cancelled and mForceGoMain is set, so only
                // a later onResume reaches MainActivity.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The container is emptied first so that only the ad view is shown.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                mSplashContainer.addView(view);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "click"  );

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "show"  );
                    }

                    @Override
                    public void onAdSkip() {
                        // Both skip and the end of the ad's display time lead to MainActivity.
                        Log.d(TAG, "onAdSkip");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "skip"  );
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        MobclickAgent.onEvent(getApplicationContext(), "splashAd", "timeOver"  );
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        if(!mHasGoMain) {
          mHasGoMain = true;
          Intent intent = new Intent(this, MainActivity.class);
          // MainActivity's onCreate reads this extra as its book id.
          if (schemaBookId != null) {
              intent.putExtra("bid", schemaBookId);
          }
          startActivity(intent);
          // Finishing removes the splash, so Back from MainActivity does not return here.
          finish();
        }
    }

    /**
     * 处理跳转到首页消息
     *
     * @param msg msg
     */
    @Override
    public void dispatch(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            // Once any ad callback has set mHasLoaded, the message is ignored.
            if (!mHasLoaded) {
                //代码到这里，说明开屏广告加载遇到了问题，跳转到主页面
                Log.d(TAG, "广告已超时，跳到主页面");
                goToMainActivity();
            }
        }
    }

}
