/*
 * Names where an event came from, such as a screen, popup, banner, notification or button, and
 * gives each source a label string. Most labels are the constant name in PascalCase with the
 * underscores dropped, so PHOTO_EDITING_SCREEN gives PhotoEditingScreen, and no two labels are the
 * same.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class EventSource(val value: String) {
    PHOTO_EDITING_SCREEN("PhotoEditingScreen"),
    COLLAGE_EDITING_SCREEN("CollageEditingScreen"),
    PRE_CUT_EDITING_SCREEN("PreCutEditingScreen"),
    /**
     * This label breaks the naming pattern: it reads PrinterSettingsScreen, with an added s.
     */
    PRINTER_SETTING_SCREEN("PrinterSettingsScreen"),
    HOME_SCREEN("HomeScreen"),
    NAVIGATION_MENU("NavigationMenu"),
    SETTINGS_SCREEN("SettingsScreen"),
    COLLAGE_SELECTOR_SCREEN("CollageSelectorScreen"),
    PRE_CUT_SELECTOR_SCREEN("PreCutSelectorScreen"),
    ALBUM_SCREEN("AlbumScreen"),
    CAMERA_SCREEN("CameraScreen"),
    PRINTER_LIST_SCREEN("PrinterListScreen"),
    /**
     * Here SDCARD gives SDCardScreen, which keeps SD in capitals rather than writing Sdcard.
     */
    SDCARD_SCREEN("SDCardScreen"),
    PRINTER_INFO_SCREEN("PrinterInfoScreen"),
    PRINT_QUEUE_POPUP("PrintQueuePopup"),
    PUSH_NOTIFICATION("PushNotification"),
    APP_INBOX("AppInbox"),
    PRINT_QUEUE_SCREEN("PrintQueueScreen"),
    PROMOTED_FRAME_SELECTOR_SCREEN("PromotedFrameSelectorScreen"),
    PROMOTED_FRAMES_SCREEN("PromotedFramesScreen"),
    PROMOTED_STICKERS_SCREEN("PromotedStickersScreen"),
    WHATS_NEW_BANNER("WhatsNewBanner"),
    LAYOUT_EDITING_SCREEN("LayoutEditingScreen"),
    LABEL_EDITING_SCREEN("LabelEditingScreen"),
    LAYOUT_SELECTOR_SCREEN("LayoutSelectorScreen"),
    LABEL_SELECTOR_SCREEN("LabelSelectorScreen"),
    LAYOUT_TEMPLATE_LIST_SCREEN("LayoutTemplateListScreen"),
    COLLAGE_TEMPLATE_LIST_SCREEN("CollageTemplateListScreen"),
    LAUNCH_APP("LaunchApp"),
    LOGIN_BUTTON("LoginButton"),
    EXCLUSIVE_LAYOUT("ExclusiveLayout"),
    EXCLUSIVE_LABEL("ExclusiveLabel"),
    NATIVE_LOGIN_SCREEN("NativeLoginScreen"),
    PASSWORD_CHANGE_SCREEN("PasswordChangeScreen"),
    CREATE_ACCOUNT_VIEW("CreateAccountView"),
    PREVIEW_MULTI_IMAGE("PreviewMultiImage"),
    SWITCH_ACCOUNT("SwitchAccount"),
    /**
     * The trailing comma lets new entries be added after this one without editing this line.
     */
    EXTEND("Extend"),
}
