/*
 * Receives Getui push SDK callbacks as the intent service registered in SplashActivity. Only the
 * client-id callback acts: it stores the id in PushInfo under "clientId" and logs it, and the
 * other callbacks are empty.
 */
package com.dorvinix.read.ext;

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
  public void onReceiveMessageData(Context context, GTTransmitMessage msg) {}

  @Override
  public void onReceiveOnlineState(Context context, boolean online) {}

  @Override
  public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {}

  @Override
  public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {}

  @Override
  public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {}

  @Override
  public void onReceiveClientId(Context context, String clientid) {
    // Each new id overwrites the previous value under the same key.
    PushInfo.setPushInfo("clientId", clientid);
    Log.e("GTIntentService", "onReceiveClientId -> " + "clientId = " + clientid);
  }
}
