/*
 * Builds LabelViewModel instances for Dagger from three use-case providers. The constructor or
 * create stores the providers. Each get call asks every provider for a value at that moment and
 * passes the three values, in constructor order, to newInstance, which calls the LabelViewModel
 * constructor. Whether the use cases are shared or new on each call depends on how the providers
 * are bound, not on this class.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.viewmodel;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase.GetLabelCategoriesUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase.GetLabelsByCategoryUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase.GetLabelsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LabelViewModel_Factory implements Factory<LabelViewModel> {
  private final Provider<GetLabelsUseCase> getLabelsUseCaseProvider;

  private final Provider<GetLabelCategoriesUseCase> getLabelCategoriesUseCaseProvider;

  private final Provider<GetLabelsByCategoryUseCase> getLabelsByCategoryUseCaseProvider;

  public LabelViewModel_Factory(Provider<GetLabelsUseCase> getLabelsUseCaseProvider,
      Provider<GetLabelCategoriesUseCase> getLabelCategoriesUseCaseProvider,
      Provider<GetLabelsByCategoryUseCase> getLabelsByCategoryUseCaseProvider) {
    this.getLabelsUseCaseProvider = getLabelsUseCaseProvider;
    this.getLabelCategoriesUseCaseProvider = getLabelCategoriesUseCaseProvider;
    this.getLabelsByCategoryUseCaseProvider = getLabelsByCategoryUseCaseProvider;
  }

  @Override
  public LabelViewModel get() {
    // Providers are resolved on each call, so nothing is cached here, and the argument order must
    // match the LabelViewModel constructor.
    return newInstance(getLabelsUseCaseProvider.get(), getLabelCategoriesUseCaseProvider.get(), getLabelsByCategoryUseCaseProvider.get());
  }

  public static LabelViewModel_Factory create(
      Provider<GetLabelsUseCase> getLabelsUseCaseProvider,
      Provider<GetLabelCategoriesUseCase> getLabelCategoriesUseCaseProvider,
      Provider<GetLabelsByCategoryUseCase> getLabelsByCategoryUseCaseProvider) {
    return new LabelViewModel_Factory(getLabelsUseCaseProvider, getLabelCategoriesUseCaseProvider, getLabelsByCategoryUseCaseProvider);
  }

  /**
   * Static path that skips the providers, usable when the three use cases are already in hand.
   */
  public static LabelViewModel newInstance(GetLabelsUseCase getLabelsUseCase,
      GetLabelCategoriesUseCase getLabelCategoriesUseCase,
      GetLabelsByCategoryUseCase getLabelsByCategoryUseCase) {
    return new LabelViewModel(getLabelsUseCase, getLabelCategoriesUseCase, getLabelsByCategoryUseCase);
  }
}
