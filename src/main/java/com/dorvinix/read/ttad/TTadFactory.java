/*
 * Registered under a view type, create turns each Flutter request into a new TTadFeedView. It
 * hands that view the shared BinaryMessenger, the view id and the creation args that
 * StandardMessageCodec decoded, cast unchecked to a string map.
 */
package com.dorvinix.read.ttad;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Creates one TTadFeedView per Flutter platform-view request from its creation params.
 */
public class TTadFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;

    public TTadFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        return new TTadFeedView(context, messenger, id, (Map<String, String>) args);
    }
}
