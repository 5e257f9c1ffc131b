/*
 * Creates GetLabelsByCategoryUseCase objects for Dagger from a coroutine dispatcher provider and a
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
public final class GetLabelsByCategoryUseCase_Factory implements Factory<GetLabelsByCategoryUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LabelRepository> labelRepositoryProvider;

  public GetLabelsByCategoryUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LabelRepository> labelRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.labelRepositoryProvider = labelRepositoryProvider;
  }

  @Override
  public GetLabelsByCategoryUseCase get() {
    // Each call builds a new use case. The dispatcher is resolved before the repository, and the
    // factory keeps no reference to either result.
    return newInstance(dispatcherProvider.get(), labelRepositoryProvider.get());
  }

  public static GetLabelsByCategoryUseCase_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LabelRepository> labelRepositoryProvider) {
    return new GetLabelsByCategoryUseCase_Factory(dispatcherProvider, labelRepositoryProvider);
  }

  public static GetLabelsByCategoryUseCase newInstance(CoroutineDispatcher dispatcher,
      LabelRepository labelRepository) {
    return new GetLabelsByCategoryUseCase(dispatcher, labelRepository);
  }
}
