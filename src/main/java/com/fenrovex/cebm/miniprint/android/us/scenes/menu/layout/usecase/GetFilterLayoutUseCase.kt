/*
 * Loads one stored effect by its integer ID through the repository's database lookup, using the
 * dispatcher handed to the UseCase base class. The result is null whenever the repository returns
 * null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase: get filter from layouts' repo
 *
 * @property layoutsRepository the repository which provides the method to get layouts
 */
class GetFilterLayoutUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val layoutsRepository: LayoutEditingRepository
) : UseCase<GetFilterLayoutUseCase.Parameter, EffectEntity?>(dispatcher) {
    override suspend fun execute(parameters: Parameter): EffectEntity? {
        return layoutsRepository.getFilterFromDB(parameters.effectID)
    }

    /**
     * Wraps the single effectID so it fits the one-parameter execute signature.
     */
    data class Parameter(
        val effectID: Int
    )
}
