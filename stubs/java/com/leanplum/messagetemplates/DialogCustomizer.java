// Stand-in for leanplum-messagetemplates' DialogCustomizer (not served here): the hooks the app implements for
// each message template's dialog.
package com.leanplum.messagetemplates;

import android.app.Dialog;
import android.view.View;

public interface DialogCustomizer {
    void customizeCenterPopup(Dialog messageBox, View content);

    void customizeInterstitial(Dialog messageBox, View content);

    void customizeWebInterstitial(Dialog messageBox, View content);

    void customizeRichInterstitial(Dialog messageBox, View content);

    void customizeBanner(Dialog messageBox, View content);
}
