package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase: get layouts from layouts' repo
 *
 * @property layoutsRepository the repository which provides the method to get layouts
 */
class GetLayoutsUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val layoutsRepository: LayoutEditingRepository
) : UseCase<Unit, List<LayoutLabelInfo>?>(dispatcher) {
    /**
     * Returns every layout the repository reads from the database, with no category filter;
     * callers must handle a null result.
     */
    override suspend fun execute(parameters: Unit): List<LayoutLabelInfo>? {
        return layoutsRepository.getLayoutsFromDB()
    }
}
