/*
 * Sends native events to Flutter over the "dorvinix/EvtChannel" event channel. register binds a
 * handler to the view, and the sink Flutter hands over in onListen is kept in a static field, so
 * sendEvent can be called from anywhere. Events sent before onListen or after onCancel are
 * dropped, because the sink is null then.
 */
package com.dorvinix.ddread.channel;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.FlutterView;

public class EventStreamHandler implements EventChannel.StreamHandler {

    private static EventChannel.EventSink eventSink;

    private EventStreamHandler(FlutterView flutterView) {
        EventChannel eventChannel = new EventChannel(flutterView, "dorvinix/EvtChannel");
        eventChannel.setStreamHandler(this);

    }
    public static void register(FlutterView flutterView) {
        new EventStreamHandler(flutterView);
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        EventStreamHandler.eventSink = eventSink;
    }

    public static void sendEvent(Object data){
        if(eventSink!=null){
            Log.d("EvtChannel", "success:"+data.toString());
            eventSink.success(data);
        }
    }
}
