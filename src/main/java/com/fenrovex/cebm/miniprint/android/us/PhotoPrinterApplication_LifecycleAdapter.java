/*
 * Forwards lifecycle events to PhotoPrinterApplication: ON_START calls onAppForegrounded and
 * ON_STOP calls onAppBackgrounded, while every other event does nothing.
 */
package com.fenrovex.cebm.miniprint.android.us;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

//@formatter:off
public class PhotoPrinterApplication_LifecycleAdapter implements GeneratedAdapter {
    final PhotoPrinterApplication mReceiver;

    PhotoPrinterApplication_LifecycleAdapter(PhotoPrinterApplication receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No receiver method is tied to ON_ANY, so the onAny pass returns at once and only the
        // event-specific pass does any work.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // Without a logger the call always goes ahead; with one, approveCall lets a given name
            // and call type through only once for that logger.
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                mReceiver.onAppBackgrounded();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                mReceiver.onAppForegrounded();
            }
            return;
        }
    }
}
//@formatter:on
