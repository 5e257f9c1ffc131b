/*
 * Reads the layout label categories from the local database through the repository. It takes no
 * input (Unit) and passes on a nullable list.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

class GetLayoutCategoriesUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val layoutsRepository: LayoutEditingRepository
) : UseCase<Unit, List<LayoutLabelCategory>?>(dispatcher) {
    /**
     * Returns whatever the repository yields, including null, with no filtering or sorting here.
     */
    override suspend fun execute(parameters: Unit): List<LayoutLabelCategory>? {
        return layoutsRepository.getLayoutCategoriesFromDB()
    }
}
