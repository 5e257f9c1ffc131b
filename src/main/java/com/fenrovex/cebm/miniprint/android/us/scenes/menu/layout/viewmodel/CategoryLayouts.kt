/*
 * Loads layouts, either all of them or one category's, and on success replaces the view model's
 * state with them.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.data
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.succeeded
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetLayoutsByCategoryUseCase

internal suspend fun LayoutEditingViewModel.getLayoutsByCategoryCoroutine(category: Int?) {
    // Both null and -1 mean "no category", so all layouts are fetched.
    val result = if (category == null || category == -1) {
        getLayoutsUseCase(Unit)
    } else {
        getLayoutsByCategoryUseCase(GetLayoutsByCategoryUseCase.Parameter(category))
    }
    // A failed result leaves the state unchanged, and a null payload becomes an empty list.
    if (result.succeeded) dispatchState(currentState.copy(false, (result.data ?: arrayListOf()).toMutableList()))
}
