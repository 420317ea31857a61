package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Billing stand-in for the payment SDK: no payment can be made here, so every pay answers unpaid
 * through the result receiver, on the main looper.
 */
public class IpaynowPlugin {
    static final String RESP_CODE_FAIL = "02";

    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public IpaynowPlugin init(Activity activity) {
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String requestParams) {
        final ReceivePayResult target = receiver;
        final ResponseParams unpaid = new ResponseParams();
        unpaid.respCode = RESP_CODE_FAIL;
        unpaid.errorCode = "UNPAID";
        unpaid.respMsg = "payment service not available";
        new Handler(Looper.getMainLooper()).post(() -> target.onIpaynowTransResult(unpaid));
    }
}
