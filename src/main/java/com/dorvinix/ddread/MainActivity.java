/*
 * Flutter host activity that registers the generated and custom plugins and the event channel,
 * starts an OAID lookup, and records a book id passed in by the launching intent. Both values live
 * in static fields so channel handlers can read them without an activity reference, and onDestroy
 * clears the book id.
 */
package com.dorvinix.ddread;

import android.content.Intent;
import android.os.Bundle;

import com.dorvinix.ddread.channel.EventStreamHandler;
import com.dorvinix.ddread.device.OaidHelper;
import com.dorvinix.ddread.ext.PluginRegistrant;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

    private static String oaid = "";
    private static String bookId = "";
    /**
     * Kept as a field so the helper's callback writes straight into the static oaid; until it
     * reports, getOaid returns the initial empty value.
     */
    private OaidHelper.OaidCallback oaidListener = value -> oaid = value;

    public static String getBookId() {
        return bookId;
    }

    public static String getOaid() {
        return oaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            //自动注册 plugins
            GeneratedPluginRegistrant.registerWith(this);
            PluginRegistrant.registerPlugins(this);
            EventStreamHandler.register(getFlutterView());

            // The callback stores whatever the helper reports into the static oaid.
            new OaidHelper(oaidListener).init(getApplicationContext());
        } catch (Exception ignored) {
        }

        // Runs outside the try, so the bid extra is still read even if plugin or OAID setup
        // throws; a missing extra keeps the earlier value.
        Intent intent = getIntent();
        if(intent!=null){
            String bid = intent.getStringExtra("bid");
            if(bid!=null) {
                bookId = bid;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bookId = "";
    }
}
