/*
 * Stand-in for Firebase Performance Monitoring's OkHttp wrapper (firebase-perf, which no registry here serves):
 * the members the code calls. Monitoring is not reproduced: each call runs through OkHttp as it is.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
