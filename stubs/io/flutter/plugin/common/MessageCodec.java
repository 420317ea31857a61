package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's message codec: no message crosses to Dart here.
 */
public interface MessageCodec<T> {
}
