/*
 * Returns every label read from the local database through the label repository, running via the
 * UseCase base.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository.LabelRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Use case for fetching labelInfos.
 */
class GetLabelsUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val labelsRepository: LabelRepository
) : UseCase<Unit, List<LayoutLabelInfo>>(dispatcher) {

    /**
     * No null fallback is applied here, unlike the categories use case.
     */
    override suspend fun execute(parameters: Unit): List<LayoutLabelInfo> = labelsRepository.getLabelsFromDB()

}
