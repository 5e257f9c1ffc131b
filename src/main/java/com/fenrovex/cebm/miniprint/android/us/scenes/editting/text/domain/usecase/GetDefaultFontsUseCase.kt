/*
 * Use case with no input that returns the FontDefault list from FontsRepository.getDefaultFonts
 * unchanged; the dispatcher goes only to the UseCase base class, and the repository is the only
 * state it keeps.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository.FontsRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class GetDefaultFontsUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val fontsRepository: FontsRepository
) : UseCase<Unit, List<FontDefault>>(dispatcher) {

    override suspend fun execute(parameters: Unit): List<FontDefault> {
        return fontsRepository.getDefaultFonts()
    }
}
