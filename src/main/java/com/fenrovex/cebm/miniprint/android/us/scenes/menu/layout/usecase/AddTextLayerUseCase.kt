package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase: add a Layer type text
 *
 * @property layoutRepository the layout repository which provide the method to add layout type text
 */
class AddTextLayerUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val layoutRepository: LayoutEditingRepository,
) : UseCase<AddTextLayerUseCase.Parameter, FontEntity?>(dispatcher) {

    /**
     * The repository returns a FontEntity for the added layer rather than the layer itself, and
     * that entity is the result of this use case.
     */
    override suspend fun execute(parameters: Parameter): FontEntity? {
        return layoutRepository.addTextLayer(parameters.textLayer)
    }

    /**
     * Wraps the layer so the UseCase base class gets a single parameter type.
     */
    data class Parameter(
        val textLayer: LayoutConfigEntity,
    )
}
