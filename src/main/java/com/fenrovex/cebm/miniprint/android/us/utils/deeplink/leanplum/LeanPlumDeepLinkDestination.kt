/*
 * Lists the path segments that getModeLeanPlumDeeplink accepts after the in-app deep link prefix.
 * Each value is compared exactly and case-sensitively, so a link must use the string, such as
 * "settings-screen", not the constant's name.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.deeplink.leanplum

enum class LeanPlumDeepLinkDestination(val value: String) {
    ABOUT_VIEW("about-screen"),
    HOME_SCREEN("home-screen"),
    PHOTO_ALBUM_SCREEN("photo-album-screen"),
    COLLAGE_SCREEN("collage-screen"),
    PRE_CUT_STICKER_SCREEN("precut-sticker-screen"),
    SNAP_SCREEN("snap-screen"),
    SNAP_TO_STICKER_SCREEN("snap-to-sticker-screen"),
    PRINT_QUEUE_SCREEN("print-queue-screen"),
    PRINT_HISTORY_SCREEN("print-history-screen"),
    CHOOSE_DEVICE_VIEW("choose-device-view"),
    SETTING_SCREEN("settings-screen"),
    USE_GUIDE_VIEW("user-guide-screen"),
    BUY_PAPER_SCREEN("buy-paper-screen"),
    INBOX_MESSAGE("inbox-screen"),
    LAYOUT_SCREEN("layout-screen"),
    LABEL_SCREEN("label-screen")
}
