package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase that invoke function check exit Layout downloaded in Local
 *
 * @property repository a LayoutEditingRepository object
 */
class CheckExistDownloadedLayout @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val repository: LayoutEditingRepository
) : UseCase<Unit, Boolean>(dispatcher) {

    /**
     * Takes no input; the Boolean comes unchanged from the repository's check for a downloaded
     * layout.
     */
    override suspend fun execute(parameters: Unit): Boolean {
        return repository.checkExistDownloadedLayout()
    }
}
