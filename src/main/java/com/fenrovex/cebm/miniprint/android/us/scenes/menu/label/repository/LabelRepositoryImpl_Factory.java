/*
 * Creates LabelRepositoryImpl objects for Dagger from a single database-manager provider. create
 * and the constructor store that provider; each get asks it for a value and passes it to
 * newInstance, which calls the LabelRepositoryImpl constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.repository;

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LabelRepositoryImpl_Factory implements Factory<LabelRepositoryImpl> {
  private final Provider<IDatabaseManager> databaseManagerProvider;

  public LabelRepositoryImpl_Factory(Provider<IDatabaseManager> databaseManagerProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public LabelRepositoryImpl get() {
    // Nothing is cached here, so each call yields a distinct repository instance.
    return newInstance(databaseManagerProvider.get());
  }

  public static LabelRepositoryImpl_Factory create(
      Provider<IDatabaseManager> databaseManagerProvider) {
    return new LabelRepositoryImpl_Factory(databaseManagerProvider);
  }

  public static LabelRepositoryImpl newInstance(IDatabaseManager databaseManager) {
    return new LabelRepositoryImpl(databaseManager);
  }
}
