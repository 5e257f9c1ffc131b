// Stand-in for leanplum-messagetemplates' MessageTemplates (not served here): keeps the dialog customizer the app
// sets and hands it back; no templates are shown.
package com.leanplum.messagetemplates;

public class MessageTemplates {
    private static DialogCustomizer customizer;

    public static void setCustomizer(DialogCustomizer dialogCustomizer) {
        customizer = dialogCustomizer;
    }

    public static DialogCustomizer getCustomizer() {
        return customizer;
    }
}
