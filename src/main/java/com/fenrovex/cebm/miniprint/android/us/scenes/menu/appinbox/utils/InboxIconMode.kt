/*
 * Lowercase strings that getOptionActionIcon compares against its lowercased input to choose an
 * action icon.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils

enum class InboxIconMode(val value: String) {
    VIDEO("video"),
    ARTICLE("article"),
    LANDMARK("landmark"),
    TIP("tip"),
    SHOPPING_CART("shoppingcart")
}
