/*
 * Launches SplashActivity from the launcher intent, optionally with a deep link, and checks its
 * gate. Missing permissions lead to an explanation dialog and a request with code 100, or to the
 * app settings screen with code 101. Granted permissions lead to exactly one start of
 * MainActivity, carrying any bid from the link, and to finishing. It also checks the splash ad,
 * which the sys_al value written to shared preferences switches on. launch idles the main looper
 * so dialogs and starts posted during setup are visible to the checks.
 */
package com.dorvinix.ddread;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: it must equal the requested array, and each grant-result array below lines up
     * with it index by index.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION};
    /**
     * Compared verbatim with the dialog message.
     */
    private static final String EXPLANATION = "为保证功能正常使用，请授予设备信息、存储和定位权限";

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launchIntent(String uri) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setData returns the same intent, so a deep link replaces nothing else in the launcher
        // intent.
        return uri == null ? intent : intent.setData(Uri.parse(uri));
    }

    private SplashActivity launch(String uri) {
        // setup runs create, start and resume; the idle lets posted dialogs and activity starts
        // happen first.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launchIntent(uri)).setup().get();
        DartSide.idle();
        return splash;
    }

    /** Checks the dialog that shows; pressed, its button is clicked. */
    private static void dialogShows(String message, boolean pressed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        if (pressed) {
            // Pressing runs the positive button's handler, and the idle lets anything it posts
            // run.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DartSide.idle();
        }
    }

    private static Intent openedMain(Activity splash) {
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // getNextStartedActivity consumes the queue, so a second null proves MainActivity was
        // started exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return main;
    }

    private void allowAd(String sysAl) {
        // commit writes synchronously, so the value is stored before the next launch reads it.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.sys_al", sysAl).commit();
    }

    @Test
    public void deepLinkBidReachesGetBookIdOfMainActivity() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The deep link's bid query value must become the bid extra, which MainActivity then
        // answers to getBookId.
        Intent main = openedMain(launch("ddread://book?bid=b42"));
        assertEquals("b42", main.getStringExtra("bid"));
        assertEquals("b42", new DartSide(main).call("getBookId", null));
    }

    @Test
    public void pushClientIdIsAnsweredByGetPushInfo() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch(null);
        Map<?, ?> pushInfo = (Map<?, ?>) new DartSide().call("getPushInfo", null);
        // clientId must be 32 lowercase hex characters.
        assertTrue(((String) pushInfo.get("clientId")).matches("[0-9a-f]{32}"));
    }

    @Test
    public void missingPermissionExplainsThenRequestsWithCode100() {
        SplashActivity splash = launch(null);
        // With no permissions granted nothing opens until the dialog is pressed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialogShows(EXPLANATION, true);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void deniedWithRationaleExplainsAgainAndGrantedOpensMain() {
        SplashActivity splash = launch(null);
        Dialog first = ShadowDialog.getLatestDialog();
        // With rationale allowed for the denied permission, a new explanation dialog appears
        // instead of the settings path.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertNotSame(first, ShadowDialog.getLatestDialog());
        dialogShows(EXPLANATION, false);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Request code 99 is ignored even with all three granted; only 100 with all granted opens
        // main.
        splash.onRequestPermissionsResult(99, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        openedMain(splash);
    }

    @Test
    public void deniedWithoutRationaleOpensSettingsWithCode101AndRechecksOnReturn() {
        SplashActivity splash = launch(null);
        // The second permission is denied without rationale, which leads to the settings dialog.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        dialogShows("您已禁止必备权限，请到设置中开启设备信息、存储和定位权限", true);
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.dorvinix.ddread"), settings.intent.getData());
        // Consumes the settings start from the plain queue too, so openedMain below sees the
        // MainActivity start first.
        shadowOf(splash).getNextStartedActivity();

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The result code is RESULT_CANCELED, yet main opens because the permissions are checked
        // again on return.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        openedMain(splash);
    }

    @Test
    public void backKeyIsConsumed() {
        SplashActivity splash = launch(null);
        // Returning true with the activity not finishing shows the back key is swallowed.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void launchIntoExistingTaskFinishesAtOnce() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launchIntent(null));
        // Set before create, so onCreate sees a non-root task, finishes at once, and shows no
        // dialog and starts nothing.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.create().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashAdShowsInContainerAndSkipOpensMainOnce() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // "01" ends in 1, so the ad shows.
        allowAd("01");
        SplashActivity splash = launch("ddread://book?bid=b7");
        FrameLayout container = splash.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        // After 1500 ms the ad is still up and main has not opened.
        DartSide.idleFor(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());

        DartSide.click(container, "跳过");
        assertEquals("b7", openedMain(splash).getStringExtra("bid"));
        // A further 5000 ms adds no second start, so skip and the timeout open main only once
        // together.
        DartSide.idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashAdTimeOverOrResumeOpensMain() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // "1" also ends in 1; the first launch is left for 5000 ms to time out.
        allowAd("1");
        SplashActivity timedOut = launch(null);
        DartSide.idleFor(5000);
        openedMain(timedOut);

        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, launchIntent(null)).setup();
        DartSide.idle();
        // Pausing and resuming opens main without waiting for the timeout.
        controller.pause().resume();
        openedMain(controller.get());
    }

    @Test
    public void noSplashAdUnlessSysAlEndsIn1() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // "10" ends in 0, so main opens at once and the container stays empty.
        allowAd("10");
        SplashActivity splash = launch(null);
        openedMain(splash);
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.splash_container)).getChildCount());
    }
}
