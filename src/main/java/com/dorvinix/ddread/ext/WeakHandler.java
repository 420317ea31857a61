/*
 * Passes each non-null message to a listener held only through a weak reference, so the handler
 * does not keep the listener reachable. Once the listener is collected, messages are dropped.
 */
package com.dorvinix.ddread.ext;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private final WeakReference<MessageListener> listenerRef;

    /**
     * Uses Handler's no-argument constructor, so it binds to the Looper of the thread that creates
     * it.
     */
    public WeakHandler(MessageListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.dispatch(msg);
        }
    }

    public interface MessageListener {
        void dispatch(Message msg);
    }
}
