/*
 * Backs the app inbox screen by loading inbox messages, bookmarks and categories through
 * AppInboxRepository and publishing them as LiveData. A load starts in handleGetAppInboxData,
 * which fetches from the server when a network is available, syncs that list into the local
 * database and then always displays what the database holds. Category selection is kept in
 * currentCategory, and the later message and bookmark reloads filter by it. Failures are logged
 * and published as empty lists instead of being thrown. Bookmark and read-status updates are sent
 * to the repository without refreshing any list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.Injector
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.model.CategoryInbox
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.repository.AppInboxRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.NetworkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppInboxViewModel(
    private val appInboxRepository: AppInboxRepository
) : ViewModel() {

    // Inbox Data
    private val _inboxMessages = MutableLiveData<List<NotificationViewData>>()
    val inboxMessages: LiveData<List<NotificationViewData>> get() = _inboxMessages
    private val _inboxBookmarks = MutableLiveData<List<NotificationViewData>>()
    val inboxBookmarks: LiveData<List<NotificationViewData>> get() = _inboxBookmarks
    private val _inboxCategories = MutableLiveData<List<CategoryInbox>>()
    val inboxCategories: LiveData<List<CategoryInbox>> get() = _inboxCategories

    // UI
    private val _isShowLoading = MutableLiveData<Boolean>()
    val isShowLoading: LiveData<Boolean> get() = _isShowLoading

    /**
     * Lazy, but currentCategory's initializer reads allCategoryName, so both values are built
     * while the view model is constructed.
     */
    private val canonLocationHelper: CanonLocationHelper by lazy {
        CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
    }
    /**
     * Categories are matched by display name, so any category whose name equals this localized
     * title is treated as the "all" category.
     */
    private val allCategoryName: String by lazy {
        canonLocationHelper.getLocalizedString(R.string.appInboxAllCategoryTitle)
    }

    private var currentCategory: String = allCategoryName

    /**
     * The loading flag is set with value, which LiveData only allows on the main thread, so this
     * must be called from the main thread.
     */
    fun handleGetAppInboxData() {
        _isShowLoading.value = true
        viewModelScope.launch {
            if (!NetworkUtils.isNetworkAvailable()) {
                // If there is no internet, only show data from the database
                getAndDisplayInboxData()
                return@launch
            }

            // A failed server fetch becomes an empty list, so the sync below still runs and the
            // database contents are still shown.
            val inboxServers = try {
                withContext(Dispatchers.IO) {
                    appInboxRepository.fetchInboxMessageFromServer()
                }
            } catch (e: Exception) {
                DebugLog.e("LeanPlum Fetch Inbox From Server Error: $e")
                FirebaseHelper.log(e)
                emptyList()
            }

            handleSyncAndDisplayInboxData(inboxServers)
        }
    }

    /**
     * Even when the sync fails and empty lists are posted, getAndDisplayInboxData still runs
     * afterwards and may replace them with database data. Because it ends by setting the loading
     * flag with value, callers must resume on the main thread.
     */
    suspend fun handleSyncAndDisplayInboxData(serverInboxList: List<NotificationViewData>) {
        try {
            // Sync db & server inbox data
            val localInboxList = appInboxRepository.getAllAppInboxDB()
            appInboxRepository.syncInboxData(serverInboxList, localInboxList)
        } catch (e: Exception) {
            DebugLog.e("LeanPlum Sync Inbox Data Error: $e")
            FirebaseHelper.log(e)
            _inboxCategories.postValue(emptyList())
            _inboxMessages.postValue(emptyList())
        }
        getAndDisplayInboxData()
    }

    suspend fun getAndDisplayInboxData() {
        try {
            // Get all data from the database and display
            val inboxList = appInboxRepository.getAllAppInboxDB()
            // The repository builds the category list from the same rows that are posted below,
            // using allCategoryName as the label for the unfiltered category.
            val categories = appInboxRepository.getInboxCategories(inboxList, allCategoryName)
            _inboxMessages.postValue(inboxList)
            _inboxCategories.postValue(categories)
        } catch (e: Exception) {
            DebugLog.e("LeanPlum Get Inbox From DB Error: $e")
            FirebaseHelper.log(e)
            _inboxCategories.postValue(emptyList())
            _inboxMessages.postValue(emptyList())
        }
        // This runs after both the success and failure paths, so the spinner is always cleared.
        // The lists go through postValue, so observers may see the flag change before the new
        // lists arrive.
        _isShowLoading.value = false
    }

    /**
     * currentCategory is updated before the launch, so later calls to showInboxMessagesData or
     * showInboxBookmarksData use the new category even while this load is still running.
     */
    fun getInboxByCategory(categoryInbox: CategoryInbox, cb: (isShowHeader: Boolean) -> Unit) {
        currentCategory = categoryInbox.name
        viewModelScope.launch {
            try {
                if (categoryInbox.name == allCategoryName) {
                    _inboxMessages.postValue(appInboxRepository.getAllAppInboxDB())
                    _inboxBookmarks.postValue(appInboxRepository.getAllInboxBookmarkDisplay())
                } else {
                    _inboxMessages.postValue(appInboxRepository.getInboxMessagesByCategory(categoryInbox.name))
                    _inboxBookmarks.postValue(appInboxRepository.getInboxBookmarksByCategory(categoryInbox.name))
                }
            } catch (e: Exception) {
                DebugLog.e("LeanPlum Get Inbox By Category Error: $e")
                FirebaseHelper.log(e)
                _inboxMessages.postValue(emptyList())
                _inboxBookmarks.postValue(emptyList())
            }
        }
        // The callback runs right away, not after the load, and gets true only for the "all"
        // category. For example, picking "All" passes true and any other category passes false.
        cb(currentCategory == allCategoryName)
    }

    /**
     * Reloads only the messages for the category last chosen in getInboxByCategory, or for all
     * categories before any choice is made.
     */
    fun showInboxMessagesData() {
        viewModelScope.launch {
            try {
                if (currentCategory == allCategoryName) {
                    _inboxMessages.postValue(appInboxRepository.getAllAppInboxDB())
                } else {
                    _inboxMessages.postValue(appInboxRepository.getInboxMessagesByCategory(currentCategory))
                }
            } catch (e: Exception) {
                DebugLog.e("LeanPlum Show Inbox Message Data Error: $e")
                FirebaseHelper.log(e)
                _inboxMessages.postValue(emptyList())
            }
        }
    }

    fun showInboxBookmarksData() {
        _isShowLoading.value = true
        viewModelScope.launch {
            try {
                if (currentCategory == allCategoryName) {
                    _inboxBookmarks.postValue(appInboxRepository.getAllInboxBookmarkDisplay())
                } else {
                    _inboxBookmarks.postValue(
                        appInboxRepository.getInboxBookmarksByCategory(currentCategory)
                    )
                }
                // Sets the flag directly with value, so this relies on viewModelScope resuming on
                // the main thread.
                _isShowLoading.value = false
            } catch (e: Exception) {
                DebugLog.e("LeanPlum Show Inbox Bookmark Data Error: $e")
                FirebaseHelper.log(e)
                _inboxBookmarks.postValue(emptyList())
                _isShowLoading.value = false
            }
        }
    }

    /**
     * Only the stored state is changed here. The shown lists stay the same until one of the show
     * or get methods runs again.
     */
    fun updateBookmarkStatusInbox(inbox: NotificationViewData) {
        viewModelScope.launch {
            appInboxRepository.updateBookmarkStateInbox(inbox)
        }
    }

    fun updateReadStatusInbox(inbox: NotificationViewData) {
        viewModelScope.launch {
            appInboxRepository.updateReadStatusInbox(inbox)
        }
    }

    /**
     * Passes the id straight to the repository without checking it, and changes no LiveData.
     */
    fun readLeanPlumInboxMessageById(lpMessageId: String) {
        viewModelScope.launch {
            appInboxRepository.readLeanPlumInboxMessageById(lpMessageId)
        }
    }

    fun markAsReadLeanPlumInboxMessageById(lpMessageId: String) {
        viewModelScope.launch {
            appInboxRepository.markAsReadLeanPlumInboxMessageById(lpMessageId)
        }
    }

    /**
     * The cast is unchecked because every requested modelClass gets an AppInboxViewModel built
     * from Injector's shared repository.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AppInboxViewModel(
                appInboxRepository = Injector.appInboxRepository
            ) as T
        }
    }
}
