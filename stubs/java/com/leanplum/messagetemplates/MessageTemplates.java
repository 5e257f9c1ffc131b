// Stand-in for leanplum-messagetemplates' MessageTemplates (not served here): the call that sets the app's dialog
// customizer; no templates are shown, so no dialog is customized.
package com.leanplum.messagetemplates;

public class MessageTemplates {
    public static void setCustomizer(DialogCustomizer dialogCustomizer) {
    }
}
