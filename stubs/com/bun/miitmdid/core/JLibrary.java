package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Device stand-in for the OAID SDK's native loader: there is no native library to load here.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
