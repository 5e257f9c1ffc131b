package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError

/**
 * NotificationsEvent case that carries a cloud API error, which may be null.
 */
data class NotificationsCloudError(val cloudError: CloudAPIError?): NotificationsEvent
