/*
 * Returns the label categories read from the local database through the label repository, with the
 * dispatcher handed to the UseCase base.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository.LabelRepository
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Use case for fetching label categories.
 */
class GetLabelCategoriesUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val labelsRepository: LabelRepository
) : UseCase<Unit, List<LayoutLabelCategory>>(dispatcher) {

    /**
     * A null repository result becomes an empty list, so callers never receive null.
     */
    override suspend fun execute(parameters: Unit): List<LayoutLabelCategory> = labelsRepository.getLabelCategoriesFromDB().orEmpty()

}
