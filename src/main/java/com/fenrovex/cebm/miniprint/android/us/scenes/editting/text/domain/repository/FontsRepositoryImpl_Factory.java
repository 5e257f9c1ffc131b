/*
 * Builds FontsRepositoryImpl instances for Dagger from a database manager provider and an effect
 * provider. Both are stored at construction. Each get call resolves both and passes the results to
 * newInstance, which calls the repository constructor with the database manager first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.repository;

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager;
import com.fenrovex.cebm.miniprint.android.us.provider.effect.IEffectProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FontsRepositoryImpl_Factory implements Factory<FontsRepositoryImpl> {
  private final Provider<IDatabaseManager> databaseManagerProvider;

  /**
   * Despite its name, this field is a Provider of IEffectProvider; calling get on it yields the
   * effect provider that the repository receives.
   */
  private final Provider<IEffectProvider> effectProvider;

  public FontsRepositoryImpl_Factory(Provider<IDatabaseManager> databaseManagerProvider,
      Provider<IEffectProvider> effectProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
    this.effectProvider = effectProvider;
  }

  @Override
  public FontsRepositoryImpl get() {
    // A new repository is built on every call; whether calls share one repository depends on how
    // this factory's own binding is scoped.
    return newInstance(databaseManagerProvider.get(), effectProvider.get());
  }

  public static FontsRepositoryImpl_Factory create(
      Provider<IDatabaseManager> databaseManagerProvider, Provider<IEffectProvider> effectProvider) {
    return new FontsRepositoryImpl_Factory(databaseManagerProvider, effectProvider);
  }

  public static FontsRepositoryImpl newInstance(IDatabaseManager databaseManager,
      IEffectProvider effectProvider) {
    return new FontsRepositoryImpl(databaseManager, effectProvider);
  }
}
