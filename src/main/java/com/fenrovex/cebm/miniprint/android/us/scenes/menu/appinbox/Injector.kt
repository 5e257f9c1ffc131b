/*
 * Holds single shared instances for the app inbox screens: an AppInboxRepository built lazily on
 * first access, and one factory each for the list and detail view models.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.repository.AppInboxRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.viewmodel.AppInboxDetailViewModel
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.viewmodel.AppInboxViewModel

object Injector {
	internal val appInboxRepository: AppInboxRepository by lazy {
		AppInboxRepository()
	}

	internal val appInboxMainVMFactory = AppInboxViewModel.Factory()
	internal val appInboxDetailVMFactory = AppInboxDetailViewModel.Factory()
}
