/*
 * Empty subclass of the Getui PushService, passed to PushManager.initialize in SplashActivity.
 */
package com.dorvinix.read.ext;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {

}
