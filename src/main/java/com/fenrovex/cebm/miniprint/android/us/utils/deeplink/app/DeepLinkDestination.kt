/*
 * Pairs each deep-link destination with a fixed string held in the read-only property value. All
 * twenty constants have distinct values, so one value string matches at most one constant.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app

enum class DeepLinkDestination(val value: String) {
    ABOUT_VIEW(value = "about-screen"),
    HOME_SCREEN(value = "home-screen"),
    PHOTO_ALBUM_SCREEN(value = "photo-album-screen"),
    COLLAGE_SCREEN(value = "collage-screen"),
    PRE_CUT_STICKER_SCREEN(value = "precut-sticker-screen"),
    SNAP_SCREEN(value = "snap-screen"),
    SNAP_TO_STICKER_SCREEN(value = "snap-to-sticker-screen"),
    PRINT_QUEUE_SCREEN(value = "print-queue-screen"),
    PRINT_HISTORY_SCREEN(value = "print-history-screen"),
    CHOOSE_DEVICE_VIEW(value = "choose-device-view"),
    SETTING_SCREEN(value = "settings-screen"),
    /**
     * USE_GUIDE_VIEW holds user-guide-screen and MESSAGE_SCREEN holds messages-screen, so a
     * constant's name and its value do not always match word for word.
     */
    USE_GUIDE_VIEW(value = "user-guide-screen"),
    BUY_PAPER_SCREEN(value = "buy-paper-screen"),
    MESSAGE_SCREEN(value = "messages-screen"),
    INBOX_MESSAGE(value = "inbox-screen"),
    INBOX_SAVED_MESSAGE(value = "saved-messages-screen"),
    LAYOUT_SCREEN(value = "layout-screen"),
    LABEL_SCREEN(value = "label-screen"),
    REQUEST_LOGIN_SCREEN(value = "request-login-screen"),
    WHATS_NEW_MESSAGE(value = "whats-new");
}
