/*
 * Adds nothing to PushService; all behavior is inherited.
 */
package com.dorvinix.ddread.ext;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
