package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.UseCase
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.repository.LayoutEditingRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase: get Layouts by Category from layouts' repo
 *
 * @property layoutsRepository the repository which provide the method to get layouts
 */
class GetLayoutsByCategoryUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
    private val layoutsRepository: LayoutEditingRepository
) : UseCase<GetLayoutsByCategoryUseCase.Parameter, List<LayoutLabelInfo>?>(dispatcher) {
    /**
     * category is an integer key passed unchanged to the repository; the result is nullable, so
     * callers must tell null from an empty list.
     */
    override suspend fun execute(parameters: Parameter): List<LayoutLabelInfo>? {
        return layoutsRepository.getLayoutByCategory( parameters.category)
    }

    data class Parameter(
        val category: Int
    )
}
