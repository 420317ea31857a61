/*
 * Gives NativeUtilsHandler and AdViewRegistrar each the registrar the PluginRegistry returns for
 * that class's own key string.
 */
package com.dorvinix.ddread.ext;

import com.dorvinix.ddread.channel.NativeUtilsHandler;
import com.dorvinix.ddread.ads.AdViewRegistrar;

import io.flutter.plugin.common.PluginRegistry;

public final class PluginRegistrant {
    public static void registerPlugins(PluginRegistry registry) {
        NativeUtilsHandler.register(registry.registrarFor("com.dorvinix.read.plugin.NativeUtils"));
        AdViewRegistrar.registerViews(registry.registrarFor("com.dorvinix.read.ttad.TTadView"));
    }
}
