// Stand-in for the old Weibo SDK's SsoHandler (absent from io.github.sinaweibosdk:core 11.x; sign-in is not
// rebuilt): keeps the listener authorize is given and answers it from the result authorizeCallBack hands on.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener authListener) {
        listener = authListener;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(Oauth2AccessToken.parseAccessToken(data.getExtras()));
        } else {
            listener.onCancel();
        }
    }
}
