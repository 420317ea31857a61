/*
 * Imitates Flutter's older host activity, but its FlutterView runs no Dart code, and each
 * registrarFor call returns a new registrar backed by that view.
 */
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.FlutterView;

/**
 * Stand-in for the Flutter engine's host activity: it shows a FlutterView, which no Dart code
 * draws here, and hands registrars on to the plugins.
 */
public class FlutterActivity extends Activity implements PluginRegistry {

    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterActivity.this;
            }

            @Override
            public Context context() {
                return getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return flutterView;
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return flutterView.getPlatformViewRegistry();
            }
        };
    }
}
