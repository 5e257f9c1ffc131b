/*
 * Returns the labels of one category by delegating to the label repository, with the dispatcher
 * handed to the UseCase base.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository.LabelRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Use case for fetching labelInfos of a category.
 */
class GetLabelsByCategoryUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val labelRepository: LabelRepository
) : UseCase<Int, List<LayoutLabelInfo>>(dispatcher) {

    /**
     * The integer parameter is passed unchanged as the category key, and the repository's list is
     * returned as is.
     */
    override suspend fun execute(parameters: Int): List<LayoutLabelInfo> = labelRepository.getLabelsByCategory(parameters)

}
