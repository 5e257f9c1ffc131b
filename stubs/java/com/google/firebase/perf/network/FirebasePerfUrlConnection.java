/*
 * Stand-in for Firebase Performance Monitoring's URL-connection wrapper (firebase-perf, which no registry here
 * serves): the member the cloud code calls. Monitoring is not reproduced: the connection is handed back as it is.
 */
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object wrappedUrlConnection) {
        return wrappedUrlConnection;
    }
}
