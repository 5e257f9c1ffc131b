/*
 * Maps a deep link or app link URL to a DeepLinkMode. The path segment after the base prefix picks
 * the destination, and for three destinations a query value is carried into the mode. A URL that
 * carries neither base prefix, or that names an unknown destination, yields DeepLinkMode.None.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app

object DeepLinkUtils {

    const val BYPASS_DEEPLINK = "miniprint://bypass-connect-printer"
    const val BYPASS_APP_LINK = "https://app.snaplink.example/bypass-connect-printer"
    const val BASE_DEEPLINK = "miniprint://in-app/deeplink/"
    const val BASE_APP_LINK = "https://app.snaplink.example/deeplink/"
    const val BASE_IN_APP_BROWSER_WITH_URL = "miniprint://inapp-browser?url="
    const val BASE_IN_APP_BROWSER_WITH_APP_LINK = "https://app.snaplink.example/inapp-browser?url="
    const val LAYOUT = "layout"
    const val LABEL = "label"

    private const val TYPE_ARGUMENT_DEEPLINK = "type"
    private const val CATEGORY_ARGUMENT_DEEPLINK = "category"

    fun getModeDeeplink(deepLinkURL: String): DeepLinkMode {
        if (deepLinkURL.contains(BASE_DEEPLINK) || deepLinkURL.contains(BASE_APP_LINK)) {
            // substringAfterLast cuts at the last occurrence of the prefix, and
            // substringBefore("?") keeps the whole remainder when there is no query.
            val destination = if (deepLinkURL.contains(BASE_DEEPLINK)) {
                deepLinkURL.substringAfterLast(BASE_DEEPLINK).substringBefore("?")
            } else {
                deepLinkURL.substringAfterLast(BASE_APP_LINK).substringBefore("?")
            }
            // With no "?" in the URL this falls back to the whole URL, so the argument lookups
            // below then search the entire string.
            val arguments = deepLinkURL.substringAfterLast("?")
            return when (destination) {
                DeepLinkDestination.ABOUT_VIEW.value -> DeepLinkMode.AboutView()
                DeepLinkDestination.PHOTO_ALBUM_SCREEN.value -> DeepLinkMode.PhotoAlbumScreen()
                DeepLinkDestination.HOME_SCREEN.value -> DeepLinkMode.HomeScreen()
                DeepLinkDestination.COLLAGE_SCREEN.value -> DeepLinkMode.CollageScreen()
                DeepLinkDestination.PRE_CUT_STICKER_SCREEN.value -> DeepLinkMode.PreCutStickerScreen()
                DeepLinkDestination.SNAP_SCREEN.value -> DeepLinkMode.SnapScreen()
                DeepLinkDestination.SNAP_TO_STICKER_SCREEN.value -> DeepLinkMode.SnapToStickerScreen()
                DeepLinkDestination.PRINT_QUEUE_SCREEN.value -> DeepLinkMode.PrintQueueScreen()
                DeepLinkDestination.PRINT_HISTORY_SCREEN.value -> DeepLinkMode.PrintHistoryScreen()
                DeepLinkDestination.CHOOSE_DEVICE_VIEW.value -> DeepLinkMode.ChooseDeviceView()
                DeepLinkDestination.SETTING_SCREEN.value -> DeepLinkMode.SettingScreen()
                DeepLinkDestination.USE_GUIDE_VIEW.value -> DeepLinkMode.UserGuideScreen()
                DeepLinkDestination.BUY_PAPER_SCREEN.value -> DeepLinkMode.BuyPaperScreen()
                DeepLinkDestination.INBOX_MESSAGE.value -> DeepLinkMode.InboxScreen()
                DeepLinkDestination.MESSAGE_SCREEN.value -> {
                    // Everything after the last "category=" up to the end of the string becomes
                    // the category, including any parameters that follow it. An empty result falls
                    // back to the unfiltered screen.
                    val category = arguments.substringAfterLast(CATEGORY_ARGUMENT_DEEPLINK + "=", "")
                    if (category.isNotEmpty()) {
                        return DeepLinkMode.MessagesFilterCategory(category)
                    }
                    DeepLinkMode.MessagesScreen()
                }
                // Same category rule as the messages branch, choosing between the filtered and
                // plain saved-messages modes.
                DeepLinkDestination.INBOX_SAVED_MESSAGE.value -> {
                    val category = arguments.substringAfterLast(CATEGORY_ARGUMENT_DEEPLINK + "=", "")
                    if (category.isNotEmpty()) {
                        return DeepLinkMode.SavedMessagesFilterCategory(category)
                    }
                    DeepLinkMode.SavedMessagesScreen()
                }
                DeepLinkDestination.LAYOUT_SCREEN.value -> DeepLinkMode.LayoutScreen()
                DeepLinkDestination.LABEL_SCREEN.value -> DeepLinkMode.LabelScreen()
                DeepLinkDestination.REQUEST_LOGIN_SCREEN.value -> {
                    // Reads "type=" the same way: a non-empty value selects the typed login mode,
                    // otherwise the plain one.
                    val type = arguments.substringAfterLast(TYPE_ARGUMENT_DEEPLINK + "=", "")
                    if (type.isNotEmpty()) {
                        return DeepLinkMode.RequestLoginScreenWithType(type)
                    }
                    DeepLinkMode.RequestLoginScreen()
                }
                DeepLinkDestination.WHATS_NEW_MESSAGE.value -> DeepLinkMode.WhatsNewMessage()
                else -> DeepLinkMode.None()
            }
        } else {
            return DeepLinkMode.None()
        }
    }
}
