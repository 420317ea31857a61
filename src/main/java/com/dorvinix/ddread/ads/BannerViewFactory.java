/*
 * Creates a BannerView for each Flutter request, passing the creation arguments decoded by the
 * standard codec as a string map and the activity captured from the registrar at construction.
 */
package com.dorvinix.ddread.ads;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class BannerViewFactory extends PlatformViewFactory {

    private Activity activity;

    public BannerViewFactory(PluginRegistry.Registrar registrar) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = registrar.activity();
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {

        Map<String, String> params = (Map) args;
        return new BannerView(context, activity, params);
    }
}
