// Stand-in for firebase-inappmessaging's FirebaseInAppMessaging (not served here): keeps the click listeners the app
// registers and hands them back; no messages are fetched or shown, so none is dismissed.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public void addDismissListener(FirebaseInAppMessagingDismissListener listener) {
    }

    public List<FirebaseInAppMessagingClickListener> getClickListeners() {
        return clickListeners;
    }
}
