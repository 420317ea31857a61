package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Device stand-in for the OAID SDK. The device's OAID is the system property "oaid": where it is
 * set, InitSdk answers 0 and hands it to the listener; where it isn't, the device is unsupported.
 */
public class MdidSdk {
    static final int SUCCESS = 0;
    static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        final String oaid = System.getProperty("oaid");
        if (oaid == null || oaid.isEmpty()) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        listener.OnSupport(true, () -> oaid);
        return SUCCESS;
    }
}
