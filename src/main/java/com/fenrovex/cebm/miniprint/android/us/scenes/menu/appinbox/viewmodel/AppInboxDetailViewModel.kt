/*
 * Forwards inbox actions from a detail screen (bookmark, read status, and two message-id
 * operations) to AppInboxRepository, each in its own coroutine on viewModelScope; a nested Factory
 * builds it with the repository held by Injector.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.Injector
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.repository.AppInboxRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.NotificationViewData
import kotlinx.coroutines.launch

class AppInboxDetailViewModel(
    private val appInboxRepository: AppInboxRepository
) : ViewModel() {
    fun updateBookmarkStatusInbox(inbox: NotificationViewData) {
        // The coroutine is tied to viewModelScope, so it is cancelled when the ViewModel is
        // cleared, and callers get no result or completion signal back.
        viewModelScope.launch {
            appInboxRepository.updateBookmarkStateInbox(inbox)
        }
    }

    fun updateReadStatusInbox(inbox: NotificationViewData) {
        viewModelScope.launch {
            appInboxRepository.updateReadStatusInbox(inbox)
        }
    }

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

    class Factory() : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns this ViewModel whatever modelClass is requested, so the cast to T is
            // unchecked.
            return AppInboxDetailViewModel(
                Injector.appInboxRepository
            ) as T
        }
    }
}
