/*
 * Creates GetLabelCategoriesUseCase objects for Dagger from a coroutine dispatcher provider and a
 * LabelRepository provider. The factory only stores the two providers. Each get call resolves the
 * dispatcher first, then the repository, and passes both to newInstance, which calls the use case
 * constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.usecase;

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository.LabelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetLabelCategoriesUseCase_Factory implements Factory<GetLabelCategoriesUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LabelRepository> labelsRepositoryProvider;

  public GetLabelCategoriesUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LabelRepository> labelsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.labelsRepositoryProvider = labelsRepositoryProvider;
  }

  @Override
  public GetLabelCategoriesUseCase get() {
    return newInstance(dispatcherProvider.get(), labelsRepositoryProvider.get());
  }

  public static GetLabelCategoriesUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LabelRepository> labelsRepositoryProvider) {
    return new GetLabelCategoriesUseCase_Factory(dispatcherProvider, labelsRepositoryProvider);
  }

  // Takes the LabelRepository interface rather than a concrete class, so whichever binding the
  // graph holds for that type is used.
  public static GetLabelCategoriesUseCase newInstance(CoroutineDispatcher dispatcher,
      LabelRepository labelsRepository) {
    return new GetLabelCategoriesUseCase(dispatcher, labelsRepository);
  }
}
