// Stand-in for Baidu push's PushManager (the Baidu push SDK is not served here): the tag calls the app makes;
// no push server is reached, so the tags go nowhere.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
    public static void setTags(Context context, List<String> newTags) {
    }

    public static void delTags(Context context, List<String> oldTags) {
    }
}
