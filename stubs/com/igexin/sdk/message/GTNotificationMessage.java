package com.igexin.sdk.message;

/**
 * Stand-in for a push SDK message; no message arrives here.
 */
public class GTNotificationMessage {
}
