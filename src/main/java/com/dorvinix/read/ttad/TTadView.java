/*
 * Registers the factory for the Flutter platform view type TTadFeedView, passing it the
 * registrar's messenger.
 */
package com.dorvinix.read.ttad;

import io.flutter.plugin.common.PluginRegistry;

public class TTadView {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        registrar.platformViewRegistry().registerViewFactory("TTadFeedView", new TTadFactory(registrar.messenger()));
    }
}
