// Stand-in for Baidu push's PushManager (the Baidu push SDK is not served here): keeps the tags the app sets and
// deletes, and hands them back; nothing is sent to a push server.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
    private static final Set<String> tags = new LinkedHashSet<>();

    public static synchronized void setTags(Context context, List<String> newTags) {
        tags.addAll(newTags);
    }

    public static synchronized void delTags(Context context, List<String> oldTags) {
        tags.removeAll(oldTags);
    }

    public static synchronized List<String> getTags() {
        return new ArrayList<>(tags);
    }
}
