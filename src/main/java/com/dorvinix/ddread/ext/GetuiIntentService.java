/*
 * Receives push SDK callbacks as a GTIntentService subclass. Only the client id callback does
 * anything: it stores the id in ParamStore under "clientId" and logs it. Every other callback is
 * empty.
 */
package com.dorvinix.ddread.ext;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Each new id replaces the stored one, so readers of ParamStore.getEntries see only the
        // latest.
        ParamStore.put("clientId", clientid);
        Log.e("GTIntentService", "onReceiveClientId -> clientId = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
