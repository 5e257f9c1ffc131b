/*
 * Builds LayoutEditingViewModel instances for Dagger from six use-case providers. The constructor
 * and the static create method only store the providers, and nothing is resolved until get() runs.
 * get() then calls each provider's get() in the constructor's parameter order and passes the
 * results to newInstance. newInstance makes the plain constructor call, so code that already holds
 * the six use cases can build the view model without providers.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.AddTextLayerUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.CheckExistDownloadedLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetFilterLayoutUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetLayoutCategoriesUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetLayoutsByCategoryUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.usecase.GetLayoutsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LayoutEditingViewModel_Factory implements Factory<LayoutEditingViewModel> {
  /**
   * Every provider field is read again on each get() call, so whether two view models share a use
   * case depends on how that provider is scoped, not on this factory.
   */
  private final Provider<AddTextLayerUseCase> addTextLayerUseCaseProvider;

  private final Provider<GetLayoutsUseCase> getLayoutsUseCaseProvider;

  private final Provider<GetLayoutCategoriesUseCase> getLayoutCategoriesUseCaseProvider;

  private final Provider<GetLayoutsByCategoryUseCase> getLayoutsByCategoryUseCaseProvider;

  private final Provider<CheckExistDownloadedLayout> checkExistDownloadedLayoutUseCaseProvider;

  private final Provider<GetFilterLayoutUseCase> getFilterLayoutUseCaseProvider;

  public LayoutEditingViewModel_Factory(
      Provider<AddTextLayerUseCase> addTextLayerUseCaseProvider,
      Provider<GetLayoutsUseCase> getLayoutsUseCaseProvider,
      Provider<GetLayoutCategoriesUseCase> getLayoutCategoriesUseCaseProvider,
      Provider<GetLayoutsByCategoryUseCase> getLayoutsByCategoryUseCaseProvider,
      Provider<CheckExistDownloadedLayout> checkExistDownloadedLayoutUseCaseProvider,
      Provider<GetFilterLayoutUseCase> getFilterLayoutUseCaseProvider) {
    this.addTextLayerUseCaseProvider = addTextLayerUseCaseProvider;
    this.getLayoutsUseCaseProvider = getLayoutsUseCaseProvider;
    this.getLayoutCategoriesUseCaseProvider = getLayoutCategoriesUseCaseProvider;
    this.getLayoutsByCategoryUseCaseProvider = getLayoutsByCategoryUseCaseProvider;
    this.checkExistDownloadedLayoutUseCaseProvider = checkExistDownloadedLayoutUseCaseProvider;
    this.getFilterLayoutUseCaseProvider = getFilterLayoutUseCaseProvider;
  }

  @Override
  public LayoutEditingViewModel get() {
    // The six arguments must stay in the order newInstance and the view model constructor declare.
    // Providers are called left to right, and if one throws, no view model is built and the later
    // providers are not called.
    return newInstance(addTextLayerUseCaseProvider.get(), getLayoutsUseCaseProvider.get(), getLayoutCategoriesUseCaseProvider.get(), getLayoutsByCategoryUseCaseProvider.get(), checkExistDownloadedLayoutUseCaseProvider.get(), getFilterLayoutUseCaseProvider.get());
  }

  public static LayoutEditingViewModel_Factory create(
      Provider<AddTextLayerUseCase> addTextLayerUseCaseProvider,
      Provider<GetLayoutsUseCase> getLayoutsUseCaseProvider,
      Provider<GetLayoutCategoriesUseCase> getLayoutCategoriesUseCaseProvider,
      Provider<GetLayoutsByCategoryUseCase> getLayoutsByCategoryUseCaseProvider,
      Provider<CheckExistDownloadedLayout> checkExistDownloadedLayoutUseCaseProvider,
      Provider<GetFilterLayoutUseCase> getFilterLayoutUseCaseProvider) {
    // Returns a fresh factory on each call, since each one holds the providers passed in; unlike
    // the key factory, it has no shared instance.
    return new LayoutEditingViewModel_Factory(addTextLayerUseCaseProvider, getLayoutsUseCaseProvider, getLayoutCategoriesUseCaseProvider, getLayoutsByCategoryUseCaseProvider, checkExistDownloadedLayoutUseCaseProvider, getFilterLayoutUseCaseProvider);
  }

  public static LayoutEditingViewModel newInstance(AddTextLayerUseCase addTextLayerUseCase,
      GetLayoutsUseCase getLayoutsUseCase, GetLayoutCategoriesUseCase getLayoutCategoriesUseCase,
      GetLayoutsByCategoryUseCase getLayoutsByCategoryUseCase,
      CheckExistDownloadedLayout checkExistDownloadedLayoutUseCase,
      GetFilterLayoutUseCase getFilterLayoutUseCase) {
    // Builds the view model directly and keeps no reference to it, so each call yields a separate
    // instance.
    return new LayoutEditingViewModel(addTextLayerUseCase, getLayoutsUseCase, getLayoutCategoriesUseCase, getLayoutsByCategoryUseCase, checkExistDownloadedLayoutUseCase, getFilterLayoutUseCase);
  }
}
