package com.ipaynow.plugin.api;

/**
 * Stand-in for the payment SDK's result receiver.
 */
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
