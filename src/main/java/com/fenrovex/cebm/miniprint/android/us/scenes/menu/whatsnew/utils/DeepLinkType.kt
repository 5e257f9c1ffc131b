package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils

/**
 * Each kind of link carries a fixed Int code from 0 to 2.
 */
enum class DeepLinkType(val type: Int) {
    NONE_URL(0),        // Not valid or no url
    NORMAL_URL(1),      // Normal url like https://www.google.com
    DEEPLINK_URL(2)     // Deeplink url like miniprint://
}
