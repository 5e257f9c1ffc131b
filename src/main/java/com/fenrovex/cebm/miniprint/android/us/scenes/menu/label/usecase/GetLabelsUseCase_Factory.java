/*
 * Creates GetLabelsUseCase objects for Dagger from a coroutine dispatcher provider and a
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
public final class GetLabelsUseCase_Factory implements Factory<GetLabelsUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<LabelRepository> labelsRepositoryProvider;

  public GetLabelsUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LabelRepository> labelsRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.labelsRepositoryProvider = labelsRepositoryProvider;
  }

  @Override
  public GetLabelsUseCase get() {
    // Each call builds a new use case. The dispatcher is resolved before the repository, and
    // neither result is cached by this factory.
    return newInstance(dispatcherProvider.get(), labelsRepositoryProvider.get());
  }

  public static GetLabelsUseCase_Factory create(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<LabelRepository> labelsRepositoryProvider) {
    return new GetLabelsUseCase_Factory(dispatcherProvider, labelsRepositoryProvider);
  }

  public static GetLabelsUseCase newInstance(CoroutineDispatcher dispatcher,
      LabelRepository labelsRepository) {
    return new GetLabelsUseCase(dispatcher, labelsRepository);
  }
}
