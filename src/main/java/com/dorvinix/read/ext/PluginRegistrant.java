/*
 * Registers the app's own Flutter plugins, NativeUtils and TTadView, each with a registrar keyed
 * by its full class name. MainActivity calls it after the generated registrant.
 */
package com.dorvinix.read.ext;

import com.dorvinix.read.plugin.NativeUtils;
import com.dorvinix.read.ttad.TTadView;

import io.flutter.plugin.common.PluginRegistry;

public final class PluginRegistrant {
    public static void registerWith(PluginRegistry registry) {

      NativeUtils.registerWith(registry.registrarFor("com.dorvinix.read.plugin.NativeUtils"));

      TTadView.registerWith(registry.registrarFor("com.dorvinix.read.ttad.TTadView"));

    }
}
