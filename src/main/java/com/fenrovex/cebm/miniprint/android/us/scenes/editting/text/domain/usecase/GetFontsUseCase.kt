/*
 * Use case with no input that returns the Font list from FontsRepository.getFontsFromDB without
 * filtering or mapping; the injected dispatcher goes straight to the UseCase base constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class GetFontsUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val fontsRepository: FontsRepository
) : UseCase<Unit, List<Font>>(dispatcher) {

    override suspend fun execute(parameters: Unit): List<Font> {
        return fontsRepository.getFontsFromDB()
    }
}
