package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.content.Intent

/**
 * The number on the app's launcher icon, set through the launchers' badge broadcast. Launchers
 * that show notification dots take the number from the notifications themselves.
 */
class BadgeNumberUtils(private val context: Context) {
    fun setBadgeNumber(number: Int) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
            ?: return
        context.sendBroadcast(Intent(ACTION_BADGE_COUNT_UPDATE).apply {
            putExtra(EXTRA_BADGE_COUNT, number)
            putExtra(EXTRA_PACKAGE_NAME, launcher.packageName)
            putExtra(EXTRA_CLASS_NAME, launcher.className)
        })
    }

    fun clearBadge() = setBadgeNumber(0)

    companion object {
        private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"
        private const val EXTRA_BADGE_COUNT = "badge_count"
        private const val EXTRA_PACKAGE_NAME = "badge_count_package_name"
        private const val EXTRA_CLASS_NAME = "badge_count_class_name"
    }
}
