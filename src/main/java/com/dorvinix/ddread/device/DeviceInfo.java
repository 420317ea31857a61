/*
 * Collects device and app facts into maps for callers: identifiers, app version, hardware names
 * and a last known position. getDeviceInfo is the main entry; it calls the private version and id
 * helpers and reads the OAID from MainActivity. getDeviceId falls back step by step from a
 * telephony id to the Android id, then the OAID, then a random UUID, and tags each source with a
 * prefix. The helpers turn expected lookup failures into empty strings or 0.0 coordinates rather
 * than throwing.
 */
package com.dorvinix.ddread.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dorvinix.ddread.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Any exception from the settings lookup is swallowed and the initial value is returned.
     */
    private static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception err) {
        }
        return id;
    }

    /**
     * The id's prefix names its source: the raw telephony id, "ksa_" plus the Android id, "kso_"
     * plus the OAID, or "ksu_" plus a random UUID.
     */
    @SuppressLint("HardwareIds")
    private static String getDeviceId(Context context) {
        String deviceId = "";
        String androidId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without the READ_PHONE_STATE grant, the telephony id is skipped and the Android id
            // fallback below takes over.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getImei exists from API 26; older releases use getDeviceId instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
            } else {
                deviceId = "";
            }
        } catch (Exception err) {
            // Any exception from the telephony calls also leaves the id empty, so the fallbacks
            // still run.
            deviceId = "";
        }

        // A null telephony id, as on a device without a modem, counts as empty.
        if (TextUtils.isEmpty(deviceId)) {
            // 获取失败，androidId替代
            androidId = getAndroidId(context);
            // An empty Android id leaves the bare prefix "ksa_", which is exactly what the next
            // check tests for. A null one gives "ksa_null" and is kept.
            deviceId = "ksa_" + androidId;
        }

        // 如果获取不到，获取oaid或uuid
        if (TextUtils.equals(deviceId, "ksa_")) {
            String oaid = "";
            try {
                // An exception from getOaid is swallowed, which leaves oaid unchanged so the UUID
                // branch below runs.
                oaid = MainActivity.getOaid();
            } catch (Exception err) {
            }

            // Only an empty Android id reaches here. An OAID "abc" gives "kso_abc"; a null OAID
            // gives "kso_null".
            if (!TextUtils.equals(oaid, "")) {
                deviceId = "kso_" + oaid;
            } else {
                // Nothing caches this UUID, so each call that reaches this branch returns a
                // different id.
                deviceId = "ksu_" + UUID.randomUUID().toString();
            }
        }

        return deviceId;
    }

    /**
     * Every path, including the catch, puts both "lat" and "lng", and each failure puts 0.0 for
     * both. Only cached fixes are read, and no new location request is made.
     */
    public static Map<String, Double> getLocation(Context context) {
        Map<String, Double> latLng = new HashMap<>();
        try {
            // 获取位置服务
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 查找到服务信息
            List<String> providers = locationManager.getProviders(true);
            // Either fine or coarse location permission is enough; holding neither yields 0.0, 0.0.
            Location location = null;
            // 获取GPS信息
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                // 获取GPS信息
                if (providers.size() > 0) {
                    // Among the enabled providers, keeps the fix with the smallest accuracy radius
                    // whatever its age. For example, a 20 m fix from one provider beats a 500 m
                    // fix from another.
                    for (String provider : providers) {
                        Location l = locationManager.getLastKnownLocation(provider);

                        if (l == null) {
                            continue;
                        }

                        if (location == null || l.getAccuracy() < location.getAccuracy()) {
                            location = l;
                        }
                    }

                    if (location != null) {
                        latLng.put("lat", location.getLatitude());
                        latLng.put("lng", location.getLongitude());
                    } else {
                        latLng.put("lat", 0.0);
                        latLng.put("lng", 0.0);
                    }
                } else {
                    latLng.put("lat", 0.0);
                    latLng.put("lng", 0.0);
                }
            } else {
                latLng.put("lat", 0.0);
                latLng.put("lng", 0.0);
            }
        } catch (Exception err) {
            latLng.put("lat", 0.0);
            latLng.put("lng", 0.0);
        }
        return latLng;
    }

    /**
     * Builds a new map on each call, so "did" can differ between calls when it comes from a random
     * UUID. Unlike inside getDeviceId, the "oaid" lookup here has no try, so an exception from
     * getOaid reaches the caller.
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        //获取系统变量
        info.put("os", "android");
        info.put("vn", getVersionName(context));
        info.put("vc", getVersionCode(context));
        info.put("did", getDeviceId(context));
        info.put("oaid", MainActivity.getOaid());
        info.put("androidid", getAndroidId(context));
        info.put("model", Build.MODEL);
        info.put("mn", Build.MANUFACTURER);
        info.put("brand", Build.BRAND);

        return info;
    }

    /**
     * 版本号
     */
    private static String getVersionCode(Context context) {
        String versionCode = "";
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);
            // The int versionCode becomes its decimal text. On NameNotFoundException, this method
            // and getVersionName print the trace and return their initial empty value.
            versionCode = packInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本name
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
