/*
 * Stand-in for Firebase Performance Monitoring's OkHttp wrapper (firebase-perf, which no registry here
 * serves): the members the app's code calls. Monitoring is not reproduced: the call is run as it is.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback responseCallback) {
        call.enqueue(responseCallback);
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
