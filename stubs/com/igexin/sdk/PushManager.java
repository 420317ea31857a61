package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push SDK: the push server can't be had here. Given an intent service after
 * initialize, it registers the device and hands the client id to that service's
 * onReceiveClientId on the main looper. The id is made once per install and kept in the app's
 * storage, as the server would assign it.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    private Context context;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends PushService> pushService) {
        this.context = context;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        if (this.context == null) {
            return;
        }
        final Context appContext = this.context;
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences prefs = appContext.getSharedPreferences("push_client", Context.MODE_PRIVATE);
            String clientId = prefs.getString("clientId", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("clientId", clientId).apply();
            }
            try {
                intentService.newInstance().onReceiveClientId(appContext, clientId);
            } catch (ReflectiveOperationException e) {
                Log.e("PushManager", "cannot create " + intentService.getName(), e);
            }
        });
    }
}
