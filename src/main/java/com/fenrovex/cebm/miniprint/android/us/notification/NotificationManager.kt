/*
 * Connects the notification server, Firebase Cloud Messaging, the Room message table and the
 * platform notification and alarm services through one object built from a Context. The
 * registration calls post device or printer data, save the returned topics to shared preferences
 * and subscribe to them, subject to the user's marketing switches. Message lists are fetched a
 * page at a time and merged into the database by updateNotificationDB. The read, delete and count
 * calls then work on the stored rows of whichever language is current at each call. Push data is
 * shown through one notification channel, and each reminder is a PendingIntent whose request code
 * decides whether a later call replaces or cancels it.
 */
package com.fenrovex.cebm.miniprint.android.us.notification

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.notification.model.GroupMessageItem
import com.fenrovex.cebm.miniprint.android.us.notification.model.MessageItem
import com.fenrovex.cebm.miniprint.android.us.notification.model.TopicDeviceInfo
import com.fenrovex.cebm.miniprint.android.us.notification.model.TopicPrinterInfo
import com.fenrovex.cebm.miniprint.android.us.notification.model.TopicTutorialInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APIConstant
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.CloudAPIError
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.NetworkRequest
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.RequestMethod
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * The app's side of the notification server: device and printer registration (the topics they
 * return are kept and subscribed), the server's messages stored in the Room database for the
 * current language, push messages shown as system notifications, and the come-back and
 * charge-printer reminders set with AlarmManager.
 */
class NotificationManager(private val context: Context) {

    /**
     * saveTopicDeviceInfo is called once for each of these values, with the same parsed reply each
     * time.
     */
    enum class TopicNotification { NORMAL_NOTIFICATION, MARKETING_NOTIFICATION, NON_MARKETING_NOTIFICATION }

    companion object {
        const val DEVICE_PATH = "/mob/v3/notification/device"
        const val PRINTER_PATH = "/mob/v3/notification/printer"
        const val NOTIFICATIONS_PATH = "/mob/v3/notification/messages"
        const val PARAM_PAGE = "page"
        const val PARAM_PER_PAGE = "per_page"
        const val PARAM_LANGUAGE_CODE = "language_code"
        const val PARAM_REGION_CODE = "region_code"
        const val READ_NOTIFICATION_ONLINE = "read_noti_online"
        const val ALERT_ACTION = "com.fenrovex.cebm.miniprint.android.us.BroadcastReceiver"
        const val ALERT_REQUEST_CODE = 10
        const val CHANNEL_ID = "NOTIFICATION_CHANGE_ID"
        /**
         * 30 days is 2,592,000,000 ms, which is above Int's maximum of 2,147,483,647, so these use
         * Long literals; one day is 86,400,000 ms.
         */
        const val ONE_MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000
        const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000
    }

    /**
     * These are getters, not stored values: each use reads the current database instance, language
     * and region, so a language or region change applies from the next call.
     */
    private val database get() = DatabaseManager.getInstance()

    private val languageCode get() = SharedPreferenceCommon.getLanguageCode(context)

    private val regionCode get() = CanonLocationHelper.getInstances(context).region.code

    /** True while the unread count of the current language's messages is above zero. */
    val numberNotificationNotRead: LiveData<Boolean>
        get() = Transformations.map(database.getNumberNewNotification(languageCode)) { it > 0 }

    /**
     * Registers this device's token; the server answers with the device's topics (kept and
     * subscribed, marketing ones only while switched on) and whether to read messages online.
     */
    fun postDeviceInfoToServer(callback: (Boolean) -> Unit) {
        // The token is fetched asynchronously, and a failed fetch still sends the registration
        // with an empty token.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result ?: "" else ""
            NetworkRequest.Builder<JSONObject>()
                .setUrl(APIConstant.serverUrl + DEVICE_PATH)
                .setRequestMethod(RequestMethod.POST)
                .setBody {
                    // The request builds the body lazily, so languageCode and regionCode are read
                    // at that moment.
                    JSONObject().put(TopicDeviceInfo.DEVICE_TOKEN_KEY, token)
                        .put(PARAM_REGION_CODE, regionCode)
                        .put(TopicDeviceInfo.LANGUAGE_CODE, languageCode)
                        .put("os", "android").toString()
                }
                .setParsingJsonObjectFunction { it }
                .setOnCompletionListener({ reply ->
                    val device = TopicDeviceInfo.convertFromJsonObject(reply)
                    TopicNotification.values().forEach {
                        SharedPreferenceCommon.saveTopicDeviceInfo(context, device, it)
                    }
                    // The tutorial topics are parsed from the same reply as the device topics.
                    SharedPreferenceCommon.saveTopicTutorialInfo(context, TopicTutorialInfo.convertFromJsonObject(reply))
                    subscribe(device.topics, device.marketingTopics, device.nonMarketingTopics)
                    // The flag defaults to true when the reply omits it; any request error gives
                    // false.
                    callback(reply.optBoolean(READ_NOTIFICATION_ONLINE, true))
                }, { callback(false) })
                .build()
                .request()
        }
    }

    /** Registers the connected printer; the printer's topics are kept and subscribed. */
    fun sendPrinterInfoToServer(printer: PrinterInfo) {
        // Failures are dropped: the error listener is empty and no callback reports back.
        NetworkRequest.Builder<TopicPrinterInfo>()
            .setUrl(APIConstant.serverUrl + PRINTER_PATH)
            .setRequestMethod(RequestMethod.POST)
            .setBody { PrinterInfo.convertToJson(printer) }
            .setParsingJsonObjectFunction(TopicPrinterInfo.Companion::convertFromJsonObject)
            .setOnCompletionListener({
                SharedPreferenceCommon.saveTopicsPrinterInfo(context, it)
                // Each topic is wrapped in a one-item list, and subscribe drops the empty names.
                subscribe(listOf(it.topic), listOf(it.marketingTopic), listOf(it.nonMarketingTopic))
            }, {})
            .build()
            .request()
    }

    private fun subscribe(topics: List<String>, marketing: List<String>, nonMarketing: List<String>) {
        val messaging = FirebaseMessaging.getInstance()
        val defaults = UserDataDefaults.getInstance()
        // Plain topics are always subscribed. The other two groups are subscribed only if their
        // switch is on at this moment, and nothing here unsubscribes when a switch is off.
        topics.filter { it.isNotEmpty() }.forEach { messaging.subscribeToTopic(it) }
        if (defaults.isMarketingNotificationOn()) marketing.filter { it.isNotEmpty() }.forEach { messaging.subscribeToTopic(it) }
        if (defaults.isNonMarketingNotificationOn()) nonMarketing.filter { it.isNotEmpty() }.forEach { messaging.subscribeToTopic(it) }
    }

    /** Drops every topic of the old region, the device's and the printer's. */
    fun unSubscribeToTopicChangeRegion() {
        val messaging = FirebaseMessaging.getInstance()
        // When no device info is stored, only the printer's topics are dropped.
        SharedPreferenceCommon.getTopicDeviceInfo(context)?.let { device ->
            (device.topics + device.marketingTopics + device.nonMarketingTopics)
                .filter { it.isNotEmpty() }.forEach { messaging.unsubscribeFromTopic(it) }
        }
        val printer = SharedPreferenceCommon.getTopicPrinterInfo(context)
        listOf(printer.topic, printer.marketingTopic, printer.nonMarketingTopic)
            .filter { it.isNotEmpty() }.forEach { messaging.unsubscribeFromTopic(it) }
    }

    /** One page of the server's messages for the current language; the callback gets the list or the error. */
    fun getListNotification(page: Int, perPage: Int, callback: (ArrayList<MessageItem>?, CloudAPIError?) -> Unit) {
        NetworkRequest.Builder<GroupMessageItem>()
            .setUrl(APIConstant.serverUrl + NOTIFICATIONS_PATH)
            .setParameters {
                // Fills the parameter map that is passed in and returns it; the numbers are sent
                // as strings.
                it.apply {
                    put(PARAM_PAGE, page.toString())
                    put(PARAM_PER_PAGE, perPage.toString())
                    put(PARAM_LANGUAGE_CODE, languageCode)
                    put(PARAM_REGION_CODE, regionCode)
                }
            }
            .setParsingJsonObjectFunction(GroupMessageItem.Companion::convertFromJsonObject)
            .setOnCompletionListener({ callback(it.datas, null) }, { callback(null, it) })
            .build()
            .request()
    }

    /**
     * No cancellation handler is registered, so cancelling the caller leaves the request running,
     * and its later resume is ignored.
     */
    suspend fun getNotificationsFromServer(page: Int, perPage: Int): Pair<ArrayList<MessageItem>?, CloudAPIError?> =
        suspendCancellableCoroutine { cont ->
            getListNotification(page, perPage) { list, error -> cont.resume(Pair(list, error)) }
        }

    /**
     * Stores the server's messages: new ones are added, ones already stored keep their read and
     * deleted state, and stored ones the server no longer lists are removed.
     */
    fun updateNotificationDB(list: ArrayList<MessageItem>, completion: () -> Unit) {
        // Reads the stored rows of every language. Messages are matched by id and language
        // together, so the same id in two languages counts as two messages.
        val stored = database.getListMessages().filterNotNull()
        val serverIds = list.map { it.messageID to it.languageCode }.toSet()
        // Removal is limited to the current language and to rows whose lpMessageId is empty.
        // Example: with (5, en) and (6, en) stored and (5, en) and (7, en) from the server, 6 is
        // deleted, 7 is added, and 5 is left untouched with its read state.
        stored.filter { it.languageCode == languageCode && (it.messageID to it.languageCode) !in serverIds && it.lpMessageId.isEmpty() }
            .forEach { database.deleteMessage(it.messageID ?: return@forEach) }
        // Built from the rows read before the deletion. The deleted rows are not in the server
        // list, so the set of added messages is unchanged.
        val storedIds = stored.map { it.messageID to it.languageCode }.toSet()
        val added = list.filter { (it.messageID to it.languageCode) !in storedIds }
            .map { MessageItem.convertToMessageEntity(it) }
        // All new rows are inserted in one call.
        if (added.isNotEmpty()) database.addMessages(*added.toTypedArray())
        // Runs synchronously on the caller's thread, including the database work.
        completion()
    }

    fun syncNotificationsData(serverNotifications: ArrayList<MessageItem>): Boolean {
        // The result is always true, and the completion passed in does nothing.
        updateNotificationDB(serverNotifications) {}
        return true
    }

    /** The current language's stored messages not deleted, newest first. */
    fun getListMessageNotificationDB(): ArrayList<NotificationViewData> =
        database.getListMessagesByLanguage(languageCode).filterNotNull()
            .filter { it.lpMessageId.isEmpty() }
            .sortedByDescending { it.createdDate }
            .mapTo(ArrayList()) { toViewData(it) }

    /**
     * Null fields get fixed fallbacks: id -1, empty strings, the current time and not received.
     */
    private fun toViewData(entity: MessageEntity) = NotificationViewData(
        entity.messageID ?: -1, entity.title ?: "", entity.languageCode ?: "", entity.detail ?: "",
        entity.detailUrl ?: "", entity.createdDate ?: java.util.Date(), entity.isReceived ?: false,
        entity.imageUrl ?: ""
    )

    fun readMessage(messageId: Int) {
        database.changeReadStatusMessage(messageId, true)
    }

    fun updateNotificationRecevied(messageId: Int) {
        database.updateReceivedNotification(messageId)
    }

    fun readAllNotification() {
        database.readAllNotification()
    }

    /**
     * Counts every stored row of the language, including the ones the list filters out by
     * lpMessageId; a null isReceived counts as not received.
     */
    fun getNumberNotificationNotRecevied(): Int =
        database.getListMessagesByLanguage(languageCode).count { it?.isReceived != true }

    /** Marks the message deleted, so the next sync does not bring it back. */
    fun deleteNotification(messageId: Int) {
        database.removeMessage(messageId)
    }

    fun deleteAllMessage() {
        database.deleteAllMessage()
    }

    /**
     * Clears layouts and labels together with their categories.
     */
    fun deleteAllLayoutLabel() {
        database.deleteAllLayout()
        database.deleteAllLayoutCategory()
        database.deleteAllLabel()
        database.deleteAllLabelCategory()
    }

    fun isAppForeground(): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Checks only this process, found by pid; a null process list or any importance other than
        // foreground gives false.
        return activityManager.runningAppProcesses?.any {
            it.pid == Process.myPid() && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }

    /** Shows a push message; a tap opens the app at its url. */
    fun handleDataMessage(title: String, body: String, smallImageUrl: String, largeImageUrl: String, url: String, name: String) {
        val intent = Intent(context, PhotoPrinterActivity::class.java)
            .setAction("notification.intent.activity.new.notification")
            .putExtra(CFirebaseMessagingService.URL_NOTIFICATION, url)
            .putExtra(CFirebaseMessagingService.NOTIFICATION_NAME, name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The low 32 bits of the current time serve as both the notification id and the request
        // code, so each message gets its own notification and PendingIntent instead of replacing
        // the previous one.
        val id = System.currentTimeMillis().toInt()
        post(id, title, body, PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
    }

    private fun post(id: Int, title: String, body: String, tap: PendingIntent) {
        val system = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // Channels exist only from Android O; creating one with an id that already exists does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            system.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, android.app.NotificationManager.IMPORTANCE_HIGH))
        }
        // Auto-cancel removes the notification when it is tapped.
        system.notify(id, NotificationCompat.Builder(context, CHANNEL_ID).setContentTitle(title).setContentText(body)
            .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setContentIntent(tap).build())
    }

    /** (Re)sets the come-back reminder, one month from now, for NotificationBroadcastReceiver. */
    fun setNotificationAlertOneMonth() {
        val intent = Intent(context, NotificationBroadcastReceiver::class.java).setAction(ALERT_ACTION)
        // The fixed request code and action make this the same PendingIntent on every call, so the
        // new alarm replaces any earlier one.
        val pending = PendingIntent.getBroadcast(context, ALERT_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ONE_MONTH_MILLIS, pending)
    }

    /**
     * A printer that disconnects gets a charge reminder a day later for NotificationPrinterReceiver;
     * one that connects has its pending reminder cancelled.
     */
    fun handleShowNotificationVoltagePrinter(macAddress: String, isConnected: Boolean) {
        // -1 means no reminder is pending for this printer.
        val stored = database.getIdPrinterIINotification(macAddress)
        // Cancelling first keeps at most one reminder per printer, and a reconnecting printer
        // stops right after the cancel.
        if (stored != -1) cancelNotificationVoltagePrinter(stored, macAddress)
        // Only printers stored in the database get a reminder.
        if (isConnected || database.getPrinter(macAddress) == null) return
        // Seconds since the epoch serve as the request code. The code is stored so that
        // cancelNotificationVoltagePrinter can rebuild a matching PendingIntent later.
        val id = (System.currentTimeMillis() / 1000).toInt()
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ONE_DAY_MILLIS, printerIntent(id, macAddress))
        database.setIdPrinterIINotification(macAddress, id)
    }

    /**
     * PendingIntents match on request code and intent but not on extras, so the stored id finds
     * the alarm; the stored id is then reset to -1.
     */
    fun cancelNotificationVoltagePrinter(notificationId: Int, macAddress: String) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(printerIntent(notificationId, macAddress))
        database.setIdPrinterIINotification(macAddress, -1)
    }

    private fun printerIntent(id: Int, macAddress: String): PendingIntent {
        val intent = Intent(context, NotificationPrinterReceiver::class.java)
            .setAction(NotificationPrinterReceiver.PRINTER_ACTION_INTENT)
            .putExtra(NotificationPrinterReceiver.PRINTER_II_EXTRA_INTENT_KEY, macAddress)
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
