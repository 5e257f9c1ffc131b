/*
 * A view contract that adds callbacks for notification count updates and their failures.
 */
package com.fenrovex.cebm.miniprint.android.us

import com.fenrovex.cebm.miniprint.android.us.scenes.base.NFCReaderView

interface IMainView : NFCReaderView {
    fun onUpdateNotificationFail()
    fun onUpdateNotification(numberNewNotification: Int, idType: Int)
}
