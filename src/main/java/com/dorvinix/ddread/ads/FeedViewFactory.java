/*
 * Builds a FeedView per Flutter creation request, casting the codec-decoded arguments to a string
 * map and handing over the activity taken from the registrar when the factory was made.
 */
package com.dorvinix.ddread.ads;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class FeedViewFactory extends PlatformViewFactory {

    private Activity activity;

    public FeedViewFactory(PluginRegistry.Registrar registrar) {

        super(StandardMessageCodec.INSTANCE);
        this.activity = registrar.activity();
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {

        Map<String, String> params = (Map<String, String>) args;
        return new FeedView(context, activity, params);
    }

}
