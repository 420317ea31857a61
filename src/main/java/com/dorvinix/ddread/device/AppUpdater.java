/*
 * update runs download on a new worker thread and, only if it returns, posts install to the main
 * looper. Network and file I/O stay off the UI thread, while the installer activity is started
 * from it. download writes into filesDir/apk/update.apk, and install exposes that file to the
 * installer through a FileProvider content URI built from the package name.
 */
package com.dorvinix.ddread.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dorvinix.ddread.channel.NativeUtilsHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK into the app's own storage off the main thread, then hands it to the system
 * installer. A failed download is logged and installs nothing.
 */
public class AppUpdater {

    private static final String logTag = "AppUpdater";

    public static void update(final String apkUrl) {
        // Read once on the calling thread, so the worker and the posted install share this
        // context.
        final Context context = NativeUtilsHandler.getAppContext();
        new Thread(() -> {
            try {
                File apk = download(apkUrl, new File(context.getFilesDir(), "apk"));
                // install is posted rather than called, so it runs later on the main thread and
                // anything it throws is outside this catch.
                new Handler(Looper.getMainLooper()).post(() -> install(context, apk));
            } catch (Exception e) {
                Log.e(logTag, "download failed: " + apkUrl, e);
            }
        }).start();
    }

    private static File download(String apkUrl, File dir) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            // Checked before any directory or file is made, so a 404 creates no update.apk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            dir.mkdirs();
            File apk = new File(dir, "update.apk");
            // FileOutputStream truncates, so each successful download replaces the previous
            // update.apk.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return apk;
        } finally {
            connection.disconnect();
        }
    }

    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK permits the start from
        // a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
