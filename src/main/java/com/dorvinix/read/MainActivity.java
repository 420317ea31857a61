/*
 * Hosts the Flutter UI. On creation it registers the generated plugins and the app's own plugins,
 * and starts an OAID lookup whose callback fills a static field. It also copies the "bid" intent
 * extra into a static field, and both values are read through static getters.
 */
package com.dorvinix.read;

import android.content.Intent;
import android.os.Bundle;

import com.dorvinix.ddread.device.OaidHelper;
import com.dorvinix.read.ext.PluginRegistrant;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

    private static String oaid ="";
    private static String bookId = "";
    /**
     * The callback writes into the static field, so getOAID returns an empty string until the
     * helper calls back.
     */
    private OaidHelper.OaidCallback oaidListener = value -> oaid = value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three calls share one try, so a throw from either registrant also skips the OAID
        // lookup.
        try {
            GeneratedPluginRegistrant.registerWith(this);
            PluginRegistrant.registerWith(this);
            new OaidHelper(oaidListener).init(getApplicationContext());
        } catch (Exception e) {
            //注册 Plugin 出现异常时忽略
        }

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("bid");
            // Only a non-null extra replaces bookId, so a launch without one keeps whatever an
            // earlier launch in this process stored.
            if (data != null) {
                MainActivity.bookId = data;
            }
        }

    }

    public static String getOAID() {
        return oaid;
    }

    public static String getBookId() {
        return bookId;
    }


}
