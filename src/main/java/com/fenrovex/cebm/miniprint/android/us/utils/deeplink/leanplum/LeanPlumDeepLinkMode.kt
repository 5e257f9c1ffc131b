/*
 * Holds the result of parsing a deep link: one subclass per destination screen, plus None for
 * links that lack the prefix or name an unknown segment. Each subclass here leaves param at its
 * default null, so callers tell destinations apart by type alone.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.deeplink.leanplum

sealed class LeanPlumDeepLinkMode(val param: String? = null) {
    class AboutView : LeanPlumDeepLinkMode()
    class HomeScreen : LeanPlumDeepLinkMode()
    class PhotoAlbumScreen : LeanPlumDeepLinkMode()
    class CollageScreen : LeanPlumDeepLinkMode()
    class PreCutStickerScreen : LeanPlumDeepLinkMode()
    class SnapScreen : LeanPlumDeepLinkMode()
    class SnapToStickerScreen : LeanPlumDeepLinkMode()
    class PrintQueueScreen : LeanPlumDeepLinkMode()
    class PrintHistoryScreen : LeanPlumDeepLinkMode()
    class ChooseDeviceView : LeanPlumDeepLinkMode()
    class SettingScreen : LeanPlumDeepLinkMode()
    class UserGuideScreen : LeanPlumDeepLinkMode()
    class BuyPaperScreen : LeanPlumDeepLinkMode()
    class InboxScreen : LeanPlumDeepLinkMode()
    class LayoutScreen : LeanPlumDeepLinkMode()
    class LabelScreen : LeanPlumDeepLinkMode()
    class None : LeanPlumDeepLinkMode()
}
