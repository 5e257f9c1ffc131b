/*
 * Event carrying a cloud API failure, which may be null, for the notifications list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.notification.list

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError

data class NotificationsCloudError(val cloudError: CloudAPIError?) : NotificationsEvent
