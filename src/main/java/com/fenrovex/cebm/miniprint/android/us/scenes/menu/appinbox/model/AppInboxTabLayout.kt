/*
 * Holds a single shared, mutable list of tabs in order: messages first, then bookmarks.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model

object AppInboxTabLayout {

    val data = arrayListOf(
        AppInboxMode.MESSAGES,
        AppInboxMode.BOOK_MARK,
    )
}
