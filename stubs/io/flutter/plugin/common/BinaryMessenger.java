package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's messenger: channels hand their handlers to it by name.
 */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
