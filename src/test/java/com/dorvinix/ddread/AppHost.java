package com.dorvinix.ddread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, as a launcher does: Robolectric creates App and launches
 * SplashActivity with the launcher intent, or with the deep link given as -Duri. With -Dgrant=true
 * the permissions that the manifest asks for are granted first. It prints what then shows.
 * Run: mvn -q test -Dtest=AppHost [-Duri=ddread://book?bid=42] [-Dgrant=true]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("uri") != null) {
            launch.setData(Uri.parse(System.getProperty("uri")));
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        DartSide.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText()
                    + " / " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        Intent opened = shadowOf(splash).getNextStartedActivity();
        if (opened != null) {
            System.out.println("opened: " + opened.getComponent().getClassName() + " bid=" + opened.getStringExtra("bid"));
        }
    }
}
