/*
 * Contract for two independent notification groups, marketing and non-marketing, each with a
 * stored on/off flag and separate calls to join or leave its push topics.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data

interface NotificationSettingRepository {
    fun setNonMarketingNotification(isOn: Boolean)
    fun getNonMarketingNotification(): Boolean
    fun subscribeNonMarketingNotification()
    fun unSubscribeNonMarketingNotification()

    fun setMarketingNotification(isOn: Boolean)
    fun getMarketingNotification(): Boolean
    fun subscribeMarketingNotification()
    fun unSubscribeMarketingNotification()
}
