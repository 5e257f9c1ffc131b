/*
 * Callbacks for inbox views: two act on a message id string, and two report read-status or
 * bookmark changes for a notification that may be null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData

interface InboxViewInteraction {

    fun readLeanPlumMessage(lpMessageId: String)

    fun markAsReadLeanPlumMessage(lpMessageId: String)

    fun onUpdateReadStatus(inbox: NotificationViewData?)

    fun onChangeBookmarkStatus(inbox: NotificationViewData?)
}
