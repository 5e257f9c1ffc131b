/*
 * Holds the two notification switch flags as immutable state; both default to true.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting

data class NotificationSettingState(
	val isReceiveMarketingNotification: Boolean = true,
	val isNonReceiveMarketingNotification: Boolean = true
)
