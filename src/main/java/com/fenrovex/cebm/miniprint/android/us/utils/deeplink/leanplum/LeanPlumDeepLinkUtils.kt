/*
 * Turns a deep link string into a LeanPlumDeepLinkMode by cutting out the segment after the in-app
 * prefix and matching it against the LeanPlumDeepLinkDestination values.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.deeplink.leanplum

import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.leanplum.LeanPlumDeepLinkDestination.*
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.leanplum.LeanPlumDeepLinkMode.*

object LeanPlumDeepLinkUtils {

    // Prefix a link must contain to count as an in-app destination. It is searched for anywhere in
    // the string, not only at the start.
    const val BASE_LEAN_PLUM_DEEPLINK: String = "miniprint://in-app/deeplink/"
    private const val CATEGORY_ARGUMENT_DEEPLINK: String =
        "category"

    fun getModeLeanPlumDeeplink(deepLinkURL: String): LeanPlumDeepLinkMode {
        if (!deepLinkURL.contains(BASE_LEAN_PLUM_DEEPLINK)) {
            return LeanPlumDeepLinkMode.None()
        }

        val destinationName =
            deepLinkURL.substringAfterLast(BASE_LEAN_PLUM_DEEPLINK).substringBefore("?")
        val params = deepLinkURL.substringAfterLast("?")

        // An unmatched segment, including an empty one, returns None.
        return when (destinationName) {
            ABOUT_VIEW.value -> AboutView()
            PHOTO_ALBUM_SCREEN.value -> PhotoAlbumScreen()
            HOME_SCREEN.value -> HomeScreen()
            COLLAGE_SCREEN.value -> CollageScreen()
            PRE_CUT_STICKER_SCREEN.value -> PreCutStickerScreen()
            SNAP_SCREEN.value -> SnapScreen()
            SNAP_TO_STICKER_SCREEN.value -> SnapToStickerScreen()
            PRINT_QUEUE_SCREEN.value -> PrintQueueScreen()
            PRINT_HISTORY_SCREEN.value -> PrintHistoryScreen()
            CHOOSE_DEVICE_VIEW.value -> ChooseDeviceView()
            SETTING_SCREEN.value -> SettingScreen()
            USE_GUIDE_VIEW.value -> UserGuideScreen()
            BUY_PAPER_SCREEN.value -> BuyPaperScreen()
            INBOX_MESSAGE.value -> InboxScreen()
            LAYOUT_SCREEN.value -> LayoutScreen()
            LABEL_SCREEN.value -> LabelScreen()
            else -> LeanPlumDeepLinkMode.None()
        }
    }
}
