/*
 * Creates LabelProvider objects for Dagger from providers of a server API, a database manager and
 * a local file manager. The constructor and create only store the three providers. Each get call
 * takes one value from each provider in that order and passes them to newInstance, which invokes
 * the LabelProvider constructor.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.provider;

import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager;
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager;
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LabelProvider_Factory implements Factory<LabelProvider> {
  private final Provider<IServerAPI> serverAPIProvider;

  private final Provider<IDatabaseManager> databaseManagerProvider;

  private final Provider<ILocalFileManager> fileManagerProvider;

  public LabelProvider_Factory(Provider<IServerAPI> serverAPIProvider,
      Provider<IDatabaseManager> databaseManagerProvider,
      Provider<ILocalFileManager> fileManagerProvider) {
    this.serverAPIProvider = serverAPIProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public LabelProvider get() {
    // This factory caches nothing, so every call builds a new LabelProvider. The server API is
    // resolved first, then the database manager, then the file manager.
    return newInstance(serverAPIProvider.get(), databaseManagerProvider.get(), fileManagerProvider.get());
  }

  public static LabelProvider_Factory create(Provider<IServerAPI> serverAPIProvider,
      Provider<IDatabaseManager> databaseManagerProvider,
      Provider<ILocalFileManager> fileManagerProvider) {
    return new LabelProvider_Factory(serverAPIProvider, databaseManagerProvider, fileManagerProvider);
  }

  public static LabelProvider newInstance(IServerAPI serverAPI, IDatabaseManager databaseManager,
      ILocalFileManager fileManager) {
    return new LabelProvider(serverAPI, databaseManager, fileManager);
  }
}
