/*
 * Keeps notification settings in two places: the on/off flags live in UserDataDefaults, and the
 * topic names come from the device topic info that SharedPreferenceCommon returns. The set methods
 * only write a flag and never call Firebase, while the subscribe methods never read the flag. So a
 * caller must pair each flag change with the matching subscribe or unsubscribe call. The marketing
 * and non-marketing methods mirror each other and differ only in which flag and topic list they
 * use.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting.data

import android.content.Context
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NotificationSettingRepositoryImpl @Inject constructor(private val userDataDefaults: UserDataDefaults, @ApplicationContext private val context: Context) :
    NotificationSettingRepository {
    override fun setNonMarketingNotification(isOn: Boolean) {
        userDataDefaults.setNonMarketingNotificationOn(isOn)
    }

    override fun getNonMarketingNotification(): Boolean {
        return userDataDefaults.isNonMarketingNotificationOn()
    }

    override fun subscribeNonMarketingNotification() {
        // Topic info is read fresh on every call; if it or its list is null, or the list is empty,
        // nothing is subscribed.
        SharedPreferenceCommon.getTopicDeviceInfo(context)?.nonMarketingTopics?.forEach {
            FirebaseMessaging.getInstance().subscribeToTopic(it)
        }
    }

    override fun unSubscribeNonMarketingNotification() {
        // The Firebase tasks are not awaited, so this returns before the unsubscriptions complete.
        SharedPreferenceCommon.getTopicDeviceInfo(context)?.nonMarketingTopics?.forEach {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
        }
    }

    override fun setMarketingNotification(isOn: Boolean) {
        userDataDefaults.setMarketingNotificationOn(isOn)
    }

    override fun getMarketingNotification(): Boolean {
        return userDataDefaults.isMarketingNotificationOn()
    }

    override fun subscribeMarketingNotification() {
        SharedPreferenceCommon.getTopicDeviceInfo(context)?.marketingTopics?.forEach {
            FirebaseMessaging.getInstance().subscribeToTopic(it)
        }
    }

    override fun unSubscribeMarketingNotification() {
        SharedPreferenceCommon.getTopicDeviceInfo(context)?.marketingTopics?.forEach {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
        }
    }

}
