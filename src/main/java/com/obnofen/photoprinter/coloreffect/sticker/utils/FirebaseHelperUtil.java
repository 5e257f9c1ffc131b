/*
 * Routes exception logging through a static, replaceable proxy; nothing is logged until some code
 * assigns it.
 */
package com.obnofen.photoprinter.coloreffect.sticker.utils;

public class FirebaseHelperUtil {

    public static Proxy proxy;

    public static void log(Exception exception) {
        // Reading the field once keeps the null check and the call on the same instance even if
        // the field is reassigned meanwhile.
        Proxy proxy = FirebaseHelperUtil.proxy;
        if (proxy != null) {
            proxy.log(exception);
        }
    }

    public interface Proxy {
        void log(Exception exception);
    }
}
