/*
 * Callback interface through which a view reports that an inbox notification has changed.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.listener

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData

interface InboxDetailViewListener {
    fun inboxChanged(inbox: NotificationViewData)
}
