/*
 * Checks each native_utils method through DartSide while Robolectric shadows set what the device
 * reports. The shadows cover permissions, the telephony id, ANDROID_ID, location fixes, resolvable
 * intents and the log. The oaid system property and MainActivity's static oaid are reset before
 * each test. Some tests read results from the answers collected by DartSide; others read analytics
 * calls from the captured log under their tag. Several tests reuse one DartSide across calls,
 * which shows the native side recomputes values per call.
 */
package com.dorvinix.ddread;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsHandlerTest {
    /**
     * Shared by all shadows, so granted permissions and settings apply to every DartSide built in
     * the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The OAID is set on the device by a test alone, and MainActivity keeps what it was told. */
    @Before
    public void forgetOaid() throws ReflectiveOperationException {
        System.clearProperty("oaid");
        Field oaid = MainActivity.class.getDeclaredField("oaid");
        oaid.setAccessible(true);
        // The field is static, so a value stored by one test would otherwise carry into the next;
        // reflection reaches it.
        oaid.set(null, "");
    }

    /**
     * Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException. A HashMap
     * is used so expected maps compare by content with whatever map type the handler answers.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns only message text from the captured log under the analytics tag, in the order
     * logged.
     */
    private static List<String> analytics() {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void getNativeInfoTellsPackageDeviceAndOaid() {
        // Set before the DartSide is built, so the activity can pick it up.
        System.setProperty("oaid", "oaid-7");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        Map<?, ?> info = (Map<?, ?>) new DartSide().call("getNativeInfo", null);
        assertEquals("android", info.get("os"));
        assertEquals("1.0.0", info.get("vn"));
        assertEquals("1", info.get("vc"));
        // With no READ_PHONE_STATE grant, did falls to ANDROID_ID with a prefix: "a1" gives
        // "ksa_a1".
        assertEquals("ksa_a1", info.get("did"));
        assertEquals("oaid-7", info.get("oaid"));
        assertEquals("a1", info.get("androidid"));
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(Build.MANUFACTURER, info.get("mn"));
        assertEquals(Build.BRAND, info.get("brand"));
    }

    @Test
    public void deviceIdFallsBackFromTelephonyToAndroidIdToOaidToUuid() {
        DartSide dart = new DartSide();
        // One DartSide answers differently across the first three calls, so did is worked out on
        // each call rather than cached.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        // With the permission and an IMEI, did is the IMEI unprefixed.
        assertEquals("860000000000001", ((Map<?, ?>) dart.call("getNativeInfo", null)).get("did"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        assertEquals("ksa_a1", ((Map<?, ?>) dart.call("getNativeInfo", null)).get("did"));

        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // A 36-character run of hex digits and dashes, the length of a standard UUID string, after
        // the ksu_ prefix.
        assertTrue(((String) ((Map<?, ?>) dart.call("getNativeInfo", null)).get("did")).matches("ksu_[0-9a-f-]{36}"));

        // The OAID case runs last, since once set it would be chosen ahead of the UUID step; a
        // fresh DartSide is built after setting it.
        System.setProperty("oaid", "oaid-9");
        assertEquals("kso_oaid-9", ((Map<?, ?>) new DartSide().call("getNativeInfo", null)).get("did"));
    }

    @Test
    public void getGeoLocGivesMostAccurateFixWithEitherPermission() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS gets accuracy 5 and network gets 50; a smaller value is more accurate, so GPS should
        // win once allowed.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(provider.equals(LocationManager.GPS_PROVIDER) ? 31.2 : 39.9);
            fix.setLongitude(provider.equals(LocationManager.GPS_PROVIDER) ? 121.5 : 116.4);
            fix.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 50);
            shadowOf(locations).setProviderEnabled(provider, true);
            shadowOf(locations).setLastKnownLocation(provider, fix);
        }
        DartSide dart = new DartSide();
        // Without any location permission the answer is 0.0, 0.0 even though fixes exist.
        assertEquals(args("lat", 0.0, "lng", 0.0), dart.call("getGeoLoc", null));
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // Coarse alone is enough, and the 5-accuracy GPS fix (31.2, 121.5) beats the network fix
        // (39.9, 116.4).
        assertEquals(args("lat", 31.2, "lng", 121.5), dart.call("getGeoLoc", null));
    }

    @Test
    public void getChannelReadsManifestChannel() {
        assertEquals("official", new DartSide().call("getChannel", null));
    }

    @Test
    public void umPageEndsOpenPageFirstAndIgnoresEndOfAnotherPage() {
        DartSide dart = new DartSide();
        ShadowLog.clear();
        dart.call("umPage", args("name", "shelf", "action", "start"));
        dart.call("umPage", args("name", "reader", "action", "start"));
        dart.call("umPage", args("name", "shelf", "action", "end"));
        dart.call("umPage", args("name", "reader", "action", "end"));
        dart.call("umPage", args("name", "reader"));
        // Trace: start shelf logs pageStart shelf. Starting reader first ends shelf, then logs
        // pageStart reader. end shelf is ignored, since reader is open. end reader logs pageEnd
        // reader. The call without an action logs nothing.
        assertEquals(List.of("pageStart shelf", "pageEnd shelf", "pageStart reader", "pageEnd reader"), analytics());
        // umPage never answers.
        assertTrue(dart.answers.isEmpty());
    }

    @Test
    public void umEventsAreRecordedAndWrongTypesDropped() {
        DartSide dart = new DartSide();
        ShadowLog.clear();
        dart.call("umEventLabel", args("name", "share", "label", "wechat"));
        dart.call("umEventExt", args("name", "buy", "params", Map.of("bid", "b1")));
        dart.call("umEventDur", args("name", "read", "params", Map.of("bid", "b1"), "dur", 30));
        // A string params value and a string dur are the wrong types, so both calls record no
        // event.
        dart.call("umEventExt", args("name", "buy", "params", "bid=b1"));
        dart.call("umEventDur", args("name", "read", "params", Map.of(), "dur", "30"));
        assertEquals(List.of("event share label=wechat", "event buy {bid=b1}", "event read {bid=b1} value=30"), analytics());
        // Each dropped call logs once under this tag, giving two entries.
        assertEquals(2, ShadowLog.getLogsForTag("UMLog.Utils").size());
    }

    @Test
    public void ipaynowAnswersPaymentResultMap() {
        Map<?, ?> result = (Map<?, ?>) new DartSide().call("ipaynow", args("requestParams", "mhtOrderNo=1"));
        // Exactly three keys; respCode is compared literally and errorCode and respMsg only
        // checked for presence.
        assertEquals(3, result.size());
        assertEquals("02", result.get("respCode"));
        assertTrue(result.containsKey("errorCode") && result.containsKey("respMsg"));
    }

    @Test
    public void checkAliPayTellsWhetherAnAppHandlesAlipays() {
        DartSide dart = new DartSide();
        assertEquals(false, dart.call("checkAliPay", null));
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayEntry";
        // checkAliPay turns true only once some activity resolves the VIEW intent for this URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        assertEquals(true, dart.call("checkAliPay", null));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        DartSide dart = new DartSide();
        dart.call("getBattery", null);
        // An unknown method reports notImplemented and sends no success.
        assertTrue(dart.notImplemented);
        assertTrue(dart.answers.isEmpty());
    }
}
