/*
 * Models deep-link targets as a closed set of subclasses that share one nullable param. Each
 * subclass is a class rather than an object, so every construction makes a new instance and two
 * HomeScreen() values are not equal. Callers therefore tell them apart with is checks in a when.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app

sealed class DeepLinkMode(val param: String?) {
    class None: DeepLinkMode(param = null)

    class HomeScreen: DeepLinkMode(param = null)
    class PhotoAlbumScreen: DeepLinkMode(param = null)
    class CollageScreen: DeepLinkMode(param = null)
    class PreCutStickerScreen: DeepLinkMode(param = null)
    class SnapScreen: DeepLinkMode(param = null)
    class SnapToStickerScreen: DeepLinkMode(param = null)
    class PrintQueueScreen: DeepLinkMode(param = null)
    class PrintHistoryScreen: DeepLinkMode(param = null)
    class AboutView : DeepLinkMode(param = null)
    class SettingScreen : DeepLinkMode(param = null)
    class ChooseDeviceView : DeepLinkMode(param = null)
    class BuyPaperScreen : DeepLinkMode(param = null)
    class SavedMessagesScreen : DeepLinkMode(param = null)
    class MessagesScreen : DeepLinkMode(param = null)
    class WhatsNewMessage : DeepLinkMode(param = null)
    class InboxScreen : DeepLinkMode(param = null)
    class UserGuideScreen : DeepLinkMode(param = null)
    class LayoutScreen : DeepLinkMode(param = null)
    class LabelScreen : DeepLinkMode(param = null)
    class RequestLoginScreen : DeepLinkMode(param = null)
    /**
     * Only these last three subclasses set param. Their constructor argument is not kept as a
     * property of its own, so it is read back through param, which for these three is never null.
     */
    class RequestLoginScreenWithType(type: String) : DeepLinkMode(param = type)
    class MessagesFilterCategory(category: String) : DeepLinkMode(param = category)
    class SavedMessagesFilterCategory(category: String) : DeepLinkMode(param = category)
}
