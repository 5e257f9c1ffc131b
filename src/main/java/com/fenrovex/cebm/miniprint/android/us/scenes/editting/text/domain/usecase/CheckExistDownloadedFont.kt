/*
 * Use case with no input that hands its dispatcher to the UseCase base class and returns the
 * repository's checkExistDownloadedFont answer unchanged as a Boolean.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class CheckExistDownloadedFont @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val repository: FontsRepository
) : UseCase<Unit, Boolean>(dispatcher) {

    override suspend fun execute(parameters: Unit): Boolean {
        return repository.checkExistDownloadedFont()
    }
}
