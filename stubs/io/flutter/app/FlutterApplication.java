package io.flutter.app;

import android.app.Application;

/**
 * Stand-in for the Flutter engine's application class: the engine can't be had here, so there is
 * nothing to start before the app's own onCreate.
 */
public class FlutterApplication extends Application {
}
