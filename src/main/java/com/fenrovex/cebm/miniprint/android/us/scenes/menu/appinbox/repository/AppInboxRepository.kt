/*
 * Keeps the app inbox in step between the Leanplum inbox and the local database, and hands both to
 * callers as NotificationViewData. Server messages are fetched by registering a one-shot
 * InboxSyncedCallback and then calling Leanplum.forceContentUpdate; convertInboxMessage drops
 * expired ones on the way. syncInboxData matches the server list against the stored list by
 * lpMessageId and turns the result into delete, add and read-status writes. Reads, bookmarks and
 * read marks go through the lazily created DatabaseManager on ioDispatcher, while list building
 * runs on defaultDispatcher.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.converter.NotificationConverter
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model.CategoryInbox
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils.InboxUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.leanplum.Leanplum
import com.leanplum.LeanplumInboxMessage
import com.leanplum.callbacks.InboxSyncedCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Callers can swap both dispatchers through the constructor; they default to Dispatchers.IO and
 * Dispatchers.Default.
 */
class AppInboxRepository(
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    /**
     * This is created on the first convertInboxMessage call, so PhotoPrinterApplication.instance
     * must already be set by then; it stamps every server message with the current language code.
     */
    private val canonLocationHelper: CanonLocationHelper by lazy {
        CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
    }

    suspend fun getInboxCategories(
        inboxList: List<NotificationViewData>,
        allCategoryName: String
    ): List<CategoryInbox> = withContext(defaultDispatcher) {
        // Blank categories are skipped, and toSet removes duplicates while keeping the order each
        // category first appears: "News", "", "Promo", "News" gives All(true), News(false),
        // Promo(false).
        inboxList
            .filter { notification -> notification.category.isNotBlank() }
            .map { it.category }
            .toSet()
            .map {
                CategoryInbox(it, false)
            }
            .toMutableList()
            .apply {
                // The "all" entry is always put first and is the only one created as selected, so
                // the result is never empty, even for an empty inbox.
                add(0, CategoryInbox(allCategoryName, true))
            }
    }

    /**
     * This is only resolved on first use, so the constructor never touches the database.
     */
    private val databaseManager: DatabaseManager by lazy {
        DatabaseManager.getInstance()
    }

    suspend fun getAllAppInboxDB(): List<NotificationViewData> = withContext(ioDispatcher) {
        databaseManager.getAllInboxMessages().map {
            NotificationConverter.convertEntityToViewData(it)
        }
    }

    suspend fun getInboxMessagesByCategory(
        category: String
    ): List<NotificationViewData> = withContext(ioDispatcher) {
        databaseManager.getInboxMessagesByCategory(category).map {
            NotificationConverter.convertEntityToViewData(it)
        }
    }

    suspend fun syncInboxData(
        serverList: List<NotificationViewData>,
        dbList: List<NotificationViewData>
    ) {
        withContext(defaultDispatcher) {
            val deleteList = mutableListOf<MessageEntity>()
            val addList = mutableListOf<MessageEntity>()
            val updateList = mutableListOf<MessageEntity>()

            // A stored message with no server message of the same lpMessageId is queued for
            // deletion.
            dbList.forEach { dbInbox ->
                val isValid = serverList.firstOrNull { serverInbox ->
                    isSameIDInbox(serverInbox = serverInbox, dbInbox = dbInbox)
                }
                if (isValid == null) {
                    deleteList.add(NotificationViewData.convertToMessageEntity(dbInbox))
                }
            }

            // Example: stored ids {a, b} and server ids {b, c}, where b's isReceived differs, give
            // delete a, add c and update b; a matched message whose read flag is equal produces no
            // write.
            serverList.forEach { serverData ->
                val data = dbList.firstOrNull { dbData ->
                    isSameIDInbox(dbInbox = dbData, serverInbox = serverData)
                }
                if (data == null) {
                    addList.add(NotificationViewData.convertToMessageEntity(serverData))
                } else if (isNotSameIsReadInbox(dbInbox = data, serverInbox = serverData)) {
                    updateList.add(NotificationViewData.convertToMessageEntity(serverData))
                }
            }

            // The database is written only after both lists are fully compared, in the order
            // delete, add, update, and on ioDispatcher; empty lists are still passed through.
            withContext(ioDispatcher) {
                databaseManager.deleteListInbox(deleteList)
                databaseManager.addAppInbox(*addList.toTypedArray())
                databaseManager.updateRedStatusListInbox(updateList)
            }
        }
    }

    private fun isSameIDInbox(
        dbInbox: NotificationViewData,
        serverInbox: NotificationViewData
    ): Boolean {
        return dbInbox.lpMessageId == serverInbox.lpMessageId
    }

    private fun isNotSameIsReadInbox(
        dbInbox: NotificationViewData,
        serverInbox: NotificationViewData
    ): Boolean {
        // isReceived is filled from the Leanplum message's isRead in convertInboxMessage, so this
        // detects a change in read state between server and database.
        return dbInbox.isReceived != serverInbox.isReceived
    }

    suspend fun getAllInboxBookmarkDisplay(): List<NotificationViewData> =
        withContext(ioDispatcher) {
            databaseManager.getAllInboxBookmarks().map {
                NotificationConverter.convertEntityToViewData(it)
            }
        }

    suspend fun getInboxBookmarksByCategory(
        category: String
    ): List<NotificationViewData> = withContext(ioDispatcher) {
        databaseManager.getInboxBookmarksByCategory(category).map {
            NotificationConverter.convertEntityToViewData(it)
        }
    }

    suspend fun updateBookmarkStateInbox(inbox: NotificationViewData) {
        withContext(ioDispatcher) {
            // The row is found by lpMessageId and set to whatever isBookmarked the caller's object
            // currently holds.
            databaseManager.updateBookmarkStateInbox(inbox.isBookmarked, inbox.lpMessageId)
        }
    }

    suspend fun deleteInboxDB(inbox: NotificationViewData) {
        withContext(ioDispatcher) {
            databaseManager.deleteAppInbox(inbox.lpMessageId)
        }
    }

    suspend fun updateReadStatusInbox(inbox: NotificationViewData) {
        withContext(ioDispatcher) {
            // The flag is always written as true; this method cannot mark a message unread.
            databaseManager.updateReadStatusInbox(true, inbox.lpMessageId)
        }
    }

    fun getNumberInboxNotRead(): LiveData<Boolean> {
        // The database query counts rows whose flag is false, and the LiveData reports true while
        // that count is above zero, so it updates whenever the table changes.
        return Transformations.map(databaseManager.getNumberInboxNotRead(false)) { count ->
            count > 0
        }
    }

    suspend fun readLeanPlumInboxMessageById(lpMessageId: String) {
        withContext(ioDispatcher) {
            // The message returned by messageForId is used directly, with no lookup guard.
            Leanplum.getInbox().messageForId(lpMessageId).read()
        }
    }

    suspend fun markAsReadLeanPlumInboxMessageById(lpMessageId: String) {
        withContext(ioDispatcher) {
            Leanplum.getInbox().messageForId(lpMessageId).read()
        }
    }

    /**
     * The handler removes itself on its first callback, so cb fires once per call, and it reads
     * allMessages whatever the success flag says.
     */
    fun getDataChangedInboxMessage(cb: (inboxList: List<NotificationViewData>) -> Unit) {
        Leanplum.getInbox()
            .addSyncedHandler(object : InboxSyncedCallback() {
                override fun onForceContentUpdate(success: Boolean) {
                    Leanplum.getInbox().removeSyncedHandler(this)
                    val inboxMessages = Leanplum.getInbox().allMessages()
                    cb(convertInboxMessage(inboxMessages))
                }
            })
        Leanplum.forceContentUpdate()
    }

    private fun convertInboxMessage(inboxMessages: List<LeanplumInboxMessage>): List<NotificationViewData> {
        val inboxDisplay = mutableListOf<NotificationViewData>()
        inboxMessages.forEach { message ->
            val category = InboxUtils.getInboxServerData(message, "category")
            // Each custom field is read from the message's server data by a fixed key through
            // InboxUtils.
            val detailContentUrl = InboxUtils.getInboxServerData(message, "detailContent")
            val learnMoreTitle = InboxUtils.getInboxServerData(message, "learnMoreTitle")
            val actionTitle = InboxUtils.getInboxServerData(message, "callToActionTitle")
            val expiredDate = InboxUtils.getInboxServerData(message, "expiredDate")

            val learnMoreIcon = InboxUtils.getInboxServerData(message, "learnMoreIcon")
            val callToActionIcon = InboxUtils.getInboxServerData(message, "callToActionIcon")

            // Messages that InboxUtils reports as past expiredDate are left out, so they never
            // reach the database through syncInboxData.
            if (!InboxUtils.isInboxExpiredDate(expiredDate)) {
                // messageId is fixed at -1, url is empty and isBookmarked is false for every
                // server-built entry; sync only compares lpMessageId and isReceived, so bookmarks
                // kept in the database are not overwritten by it.
                inboxDisplay.add(
                    NotificationViewData(
                        messageId = -1,
                        title = message.title,
                        languageCode = canonLocationHelper.getCurrentLanguageCode(),
                        description = message.subtitle,
                        url = "",
                        date = message.deliveryTimestamp,
                        isReceived = message.isRead,
                        imageUrl = message.imageFilePath ?: "",
                        lpMessageId = message.messageId,
                        category = category,
                        expiredDate = expiredDate,
                        learnMoreTitle = learnMoreTitle,
                        detailContent = detailContentUrl,
                        callToActionTitle = actionTitle,
                        isBookmarked = false,
                        learnMoreIcon = learnMoreIcon,
                        callToActionIcon = callToActionIcon
                    )
                )
            }
        }
        return inboxDisplay
    }

    suspend fun fetchInboxMessageFromServer(): List<NotificationViewData> {
        // The whole fetch is limited to 10000 ms, after which withTimeout throws a
        // TimeoutCancellationException to the caller.
        return withTimeout(10000) {
            return@withTimeout suspendCancellableCoroutine { continuation ->
                val handler = object : InboxSyncedCallback() {
                    override fun onForceContentUpdate(success: Boolean) {
                        Leanplum.getInbox().removeSyncedHandler(this)
                        val inboxMessages = Leanplum.getInbox().allMessages()
                        continuation.resume(convertInboxMessage(inboxMessages))
                    }
                }
                Leanplum.getInbox().addSyncedHandler(handler)
                // On timeout or cancellation the handler is removed, so a late sync callback
                // cannot resume a finished continuation.
                continuation.invokeOnCancellation {
                    Leanplum.getInbox().removeSyncedHandler(handler)
                }
                // The handler is registered before the update is forced, so the sync callback
                // cannot fire before anyone is listening.
                Leanplum.forceContentUpdate()
            }
        }
    }
}
