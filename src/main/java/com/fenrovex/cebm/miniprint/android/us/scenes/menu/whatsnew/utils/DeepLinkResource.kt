package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils

/**
 * Where an opened deeplink came from, one value per entry point.
 */
enum class DeepLinkResource {
    WHATS_NEW_BANNER,   // The deeplink from whats-new banner
    PUSH_NOTIFICATION,  // The deeplink from push notification
    APP_INBOX,          // The deeplink from app inbox
}
