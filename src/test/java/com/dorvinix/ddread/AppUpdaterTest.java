/*
 * Starts a JDK HttpServer on a free local port with one path that serves bytes and one that
 * answers 404. It then triggers updateApp through DartSide for each path. Because download runs on
 * a worker thread, the test waits on a latch, sleeps and polls, idling the main looper each round
 * so the posted install can run. It then checks the installer intent and the file on disk.
 */
package com.dorvinix.ddread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    @Test
    public void updateAppInstallsDownloadedApkAndNothingOn404() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] served = "PK new version".getBytes(StandardCharsets.UTF_8);
        CountDownLatch missingServed = new CountDownLatch(1);
        // Port 0 lets the OS pick a free port, which is read back when building base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The declared length equals the body length, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            // Counted down after the reply is sent; the client may still be handling it, hence the
            // sleep that follows.
            missingServed.countDown();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            DartSide dart = new DartSide();
            File apk = new File(app.getFilesDir(), "apk/update.apk");

            dart.call("updateApp", Map.of("apkUrl", base + "/missing.apk"));
            // The await result is ignored; the extra 500 ms lets the worker see the 404 and log it
            // before the checks.
            missingServed.await(10, TimeUnit.SECONDS);
            Thread.sleep(500);
            DartSide.idle();
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(apk.exists());

            dart.call("updateApp", Map.of("apkUrl", base + "/app.apk"));
            Intent installer = null;
            // Polls for up to 200 × 50 ms = 10 s, idling each round so the posted install can
            // start the activity.
            for (int i = 0; i < 200 && installer == null; i++) {
                Thread.sleep(50);
                DartSide.idle();
                installer = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(installer);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The authority is the package name plus ".fileprovider"; the apk/update.apk path must
            // match where download wrote.
            assertEquals("content://com.dorvinix.ddread.fileprovider/apk/update.apk", installer.getData().toString());
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, installer.getFlags());
            // The saved file must match the served bytes exactly.
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
