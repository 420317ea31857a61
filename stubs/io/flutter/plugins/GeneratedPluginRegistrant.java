package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Stand-in for the registrant that Flutter's tooling generates for the Dart side's plugins; none
 * of those plugins is here, so it registers nothing.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
