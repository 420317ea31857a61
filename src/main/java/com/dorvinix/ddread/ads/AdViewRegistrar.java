/*
 * Registers the feed and banner ad platform-view factories under the view type names the Flutter
 * side uses to create them.
 */
package com.dorvinix.ddread.ads;

import io.flutter.plugin.common.PluginRegistry;

public class AdViewRegistrar {

    public static void registerViews(PluginRegistry.Registrar registrar) {
        registrar.platformViewRegistry().registerViewFactory(
                "TTadFeedView", new FeedViewFactory(registrar));
        registrar.platformViewRegistry().registerViewFactory(
            "TTadBannerView", new BannerViewFactory(registrar));
    }
}
