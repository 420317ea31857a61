/*
 * Stands in for Flutter in tests by building a resumed MainActivity and reaching what its Flutter
 * view registered: the native_utils method handler, the dorvinix/EvtChannel stream handler and the
 * platform view factories. It passes itself as the MethodChannel.Result, so answers pile up in
 * answers, and it records streamed events while listening. After each call or view creation it
 * idles the main looper so that posted work finishes before the test looks.
 */
package com.dorvinix.ddread;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Plays the Dart side of the channels and platform views that MainActivity registers. */
final class DartSide implements MethodChannel.Result {
    /**
     * setup() takes the activity through create, start and resume before any channel is used.
     */
    final MainActivity activity;
    /**
     * Never cleared, so it holds every answer from every call made through this instance.
     */
    final List<Object> answers = new ArrayList<>();
    /**
     * Filled only between listen(true) and listen(false).
     */
    final List<Map<String, String>> events = new ArrayList<>();
    /**
     * Stays true once set; nothing resets it.
     */
    boolean notImplemented;

    DartSide(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    DartSide() {
        // An empty Intent carries no extras, so nothing like a bid reaches MainActivity.
        this(new Intent());
    }

    /** Calls a native_utils method and returns its last answer, if any. */
    Object call(String method, Object arguments) {
        activity.getFlutterView().getMethodCallHandler("native_utils")
                .onMethodCall(new MethodCall(method, arguments), this);
        // Answers posted to the main looper arrive only after this idle.
        idle();
        // The last answer overall: a call that answers nothing returns an earlier call's answer.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    @SuppressWarnings("unchecked")
    void listen(boolean on) {
        if (on) {
            // The unchecked cast assumes every event is a string-keyed map of strings.
            activity.getFlutterView().getStreamHandler("dorvinix/EvtChannel")
                    .onListen(null, event -> events.add((Map<String, String>) event));
        } else {
            activity.getFlutterView().getStreamHandler("dorvinix/EvtChannel").onCancel(null);
        }
    }

    /**
     * Every view gets id 1.
     */
    PlatformView createView(String viewType, Map<String, String> params) {
        PlatformView view = activity.getFlutterView().getPlatformViewRegistry().getFactory(viewType)
                .create(activity, 1, params);
        idle();
        return view;
    }

    @Override
    public void success(Object result) {
        answers.add(result);
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }

    static void idle() {
        // Runs tasks already due without moving the clock; idleFor below moves the clock so
        // delayed tasks such as timeouts also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view under root that shows the given text. */
    static void click(View root, String text) {
        // Throws AssertionError so that a missing label fails the test with the text in the
        // message.
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals also matches styled CharSequence text; the depth-first search returns the
        // first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
