// Stand-in for the old Weibo SDK's WbConnectErrorMessage (absent from io.github.sinaweibosdk:core 11.x): an
// authorization error's code and message.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "WbConnectErrorMessage{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
