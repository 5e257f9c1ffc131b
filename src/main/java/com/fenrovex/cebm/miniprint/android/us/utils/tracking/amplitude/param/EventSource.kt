/*
 * Lists screens, menus, popups and message channels as constants, each paired with a fixed string
 * value. The value is usually the constant name in camel case without underscores, but not always.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude.param

enum class EventSource(val value: String) {
    PHOTO_EDITING_SCREEN("PhotoEditingScreen"),
    COLLAGE_EDITING_SCREEN("CollageEditingScreen"),
    PRE_CUT_EDITING_SCREEN("PreCutEditingScreen"),
    /**
     * The value here is the plural "PrinterSettingsScreen", so it can't be rebuilt from the
     * constant name; read value instead of converting the name.
     */
    PRINTER_SETTING_SCREEN("PrinterSettingsScreen"),
    HOME_SCREEN("HomeScreen"),
    NAVIGATION_MENU("NavigationMenu"),
    SETTINGS_SCREEN("SettingsScreen"),
    COLLAGE_SELECTOR_SCREEN("CollageSelectorScreen"),
    PRE_CUT_SELECTOR_SCREEN("PreCutSelectorScreen"),
    ALBUM_SCREEN("AlbumScreen"),
    ALBUM_PREVIEW_SCREEN("AlbumPreviewScreen"),
    CAMERA_SCREEN("CameraScreen"),
    PRINTER_LIST_SCREEN("PrinterListScreen"),
    SDCARD_SCREEN("SDCardScreen"),
    PRINTER_INFO_SCREEN("PrinterInfoScreen"),
    PRINT_QUEUE_POPUP("PrintQueuePopup"),
    PUSH_NOTIFICATION("PushNotification"),
    APP_INBOX("AppInbox"),
    PRINT_QUEUE_SCREEN("PrintQueueScreen"),
    PROMOTED_FRAME_SELECTOR_SCREEN("PromotedFrameSelectorScreen"),
    PROMOTED_FRAMES_SCREEN("PromotedFramesScreen"),
    PROMOTED_STICKERS_SCREEN("PromotedStickersScreen"),
    WHATS_NEW_BANNER("WhatsNewBanner")
}
