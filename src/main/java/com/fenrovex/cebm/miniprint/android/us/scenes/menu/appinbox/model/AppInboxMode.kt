/*
 * Enumerates the inbox tabs, pairing each tab's title string resource with its icon drawable
 * resource; declaration order gives ordinals MESSAGES 0 and BOOK_MARK 1.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenrovex.cebm.miniprint.android.us.R

enum class AppInboxMode(@StringRes val nameItem: Int, @DrawableRes val icon: Int) {
    MESSAGES(
        R.string.appInboxMessagesTabTitle,
        R.drawable.selected_icon_app_inbox_tab_layout_messages
    ),
    BOOK_MARK(
        R.string.appInboxSavedMessagesTabTitle,
        R.drawable.selected_icon_app_inbox_tab_layout_bookmark
    ),
}
