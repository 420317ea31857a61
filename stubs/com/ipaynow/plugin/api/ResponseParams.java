package com.ipaynow.plugin.api;

/**
 * Stand-in for the payment SDK's result.
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
