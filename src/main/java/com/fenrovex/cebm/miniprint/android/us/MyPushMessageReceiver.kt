package com.fenrovex.cebm.miniprint.android.us

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.baidu.android.pushservice.PushMessageReceiver
import com.fenrovex.cebm.miniprint.android.us.notification.NotificationManager
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

/**
 * Only notification arrival and click reach the rest of the app; every other push callback just
 * logs its arguments.
 */
class MyPushMessageReceiver : PushMessageReceiver() {
    /**
     * @param context
     * *
     * @param errorCode Return code 0 indicates success
     * *
     * @param appid     The assigned App ID
     * *
     * @param userId    The BPush user id assigned to the device
     * *
     * @param channelId The BPush channel id
     * *
     * @param requestId  http Request id
     */
    override fun onBind(context: Context, errorCode: Int, appid: String?, userId: String?, channelId: String?, requestId: String?) {
        // An errorCode of 0 means the bind succeeded; any other value is logged here and otherwise
        // ignored.
        val responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId
        DebugLog.d(responseString)
        if (errorCode == 0) {
            DebugLog.d("errorCode " + errorCode)
        }
    }

    /**
     * Receive transparent message

     * @param context
     * *
     * @param message
     * *
     * @param customContentString
     */
    override fun onMessage(context: Context, message: String?, customContentString: String?) {
        val messageString = "onMessage=\"" + message + "\" customContentString=" + customContentString
        DebugLog.d(messageString)
    }

    /**
     * Receive notifications
     *
     * @param context
     * @param title
     * @param description
     * @param customContentString
     */
    override fun onNotificationArrived(context: Context, title: String?, description: String?, customContentString: String?) {
        val notifyString = ("onNotificationArrived  title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString)
        DebugLog.d(notifyString)
        // Arrival only asks a foreground app to refresh, so a notification that arrives while the
        // app is in the background triggers nothing here.
        handleUpdateNotification(context)
    }

    /**
     * Notification clicked

     * @param context
     * *
     * @param title
     * *
     * @param description
     * *
     * @param customContentString
     */
    override fun onNotificationClicked(context: Context, title: String?, description: String?, customContentString: String?) {
        val notifyString = "onNotificationClicked title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString
        DebugLog.d(notifyString)
        handleCLickNotification(context)

    }

    /**
     * setTags() callback

     * @param context
     * *
     * @param errorCode
     * *
     * @param successTags
     * *
     * @param failTags
     * *
     * @param requestId
     */
    override fun onSetTags(context: Context, errorCode: Int, successTags: List<String>, failTags: List<String>, requestId: String?) {
        val responseString = "onSetTags errorCode=" + errorCode + " successTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId
        DebugLog.d(responseString)
    }

    /**
     * delTags() callback

     * @param context
     * *
     * @param errorCode
     * *
     * @param successTags
     * *
     * @param failTags
     * *
     * @param requestId
     */
    override fun onDelTags(context: Context, errorCode: Int, successTags: List<String>, failTags: List<String>, requestId: String?) {
        val responseString = "onDelTags errorCode=" + errorCode + " successTags=" + successTags + " failTags=" + failTags + " requestId=" + requestId
        DebugLog.d(responseString)
    }

    /**
     * listTags() callback

     * @param context
     * *
     * @param errorCode
     * *
     * @param tags
     * *
     * @param requestId
     */
    override fun onListTags(context: Context, errorCode: Int, tags: List<String>, requestId: String?) {
        val responseString = "onListTags errorCode=" + errorCode + " tags=" + tags
        DebugLog.d(responseString)
    }

    /**
     * Unbind callback

     * @param context
     * *
     * @param errorCode
     * *
     * @param requestId
     */
    override fun onUnbind(context: Context, errorCode: Int, requestId: String?) {
        val responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId
        DebugLog.d(responseString)
        if (errorCode == 0) {
            // Unbind succeeded
            DebugLog.d("errorCode " + errorCode)


        }
    }


    private fun handleUpdateNotification(context: Context) {
        DebugLog.d("updateContent")
        val notificationManager = NotificationManager(context)
        // The broadcast is local to this process, so it is sent only when the app is in the
        // foreground and a listener can be registered.
        if (notificationManager.isAppForeground()) {
            // This action string must match the one the in-app listener registers for, or the
            // refresh is silently dropped.
            val intent = Intent("notification.intent.activity")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * A click first refreshes a running app, then always opens PhotoPrinterActivity, whether or
     * not the app was in the foreground.
     */
    private fun handleCLickNotification(context: Context) {
        DebugLog.d("clickContent")
        val notificationManager = NotificationManager(context)
        if (notificationManager.isAppForeground()) {
            val intent = Intent("notification.intent.activity")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        val intentMain = Intent(context, PhotoPrinterActivity::class.java)
        // The receiver's context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // here or startActivity throws.
        intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // This separate action lets the activity tell a launch from a notification click apart
        // from a normal start.
        intentMain.action = "notification.intent.activity.new.notification"
        context.startActivity(intentMain)
    }


}
