// Stand-in for firebase-inappmessaging's FirebaseInAppMessaging (not served here): keeps the listeners the app
// registers and hands them back; no messages are fetched or shown.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();
    private final List<FirebaseInAppMessagingDismissListener> dismissListeners = new ArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public void addDismissListener(FirebaseInAppMessagingDismissListener listener) {
        dismissListeners.add(listener);
    }

    public List<FirebaseInAppMessagingClickListener> getClickListeners() {
        return clickListeners;
    }

    public List<FirebaseInAppMessagingDismissListener> getDismissListeners() {
        return dismissListeners;
    }
}
