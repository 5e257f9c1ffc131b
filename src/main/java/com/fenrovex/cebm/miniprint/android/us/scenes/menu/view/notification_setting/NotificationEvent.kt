/*
 * Defines an interface with no members for notification-setting events.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting

interface NotificationEvent
