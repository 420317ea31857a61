package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's platform view registry: it keeps the factories by view type,
 * where the Dart side (here, a test) asks for them.
 */
public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
