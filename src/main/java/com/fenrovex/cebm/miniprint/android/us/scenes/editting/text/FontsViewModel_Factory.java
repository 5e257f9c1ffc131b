/*
 * Builds FontsViewModel instances for Dagger from three use-case providers. The constructor and
 * create only store the providers. Each get call asks every provider for a value and passes the
 * three results to newInstance, which calls the view-model constructor in the same parameter
 * order. newInstance can also be called directly when the caller already holds the use cases.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text;

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase.CheckExistDownloadedFont;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase.GetDefaultFontsUseCase;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.usecase.GetFontsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FontsViewModel_Factory implements Factory<FontsViewModel> {
  private final Provider<GetFontsUseCase> getFontsUseCaseProvider;

  private final Provider<GetDefaultFontsUseCase> getDefaultFontsUseCaseProvider;

  private final Provider<CheckExistDownloadedFont> checkExistDownloadedFontUseCaseProvider;

  /**
   * The providers are only stored here, so no use case is created until get runs.
   */
  public FontsViewModel_Factory(Provider<GetFontsUseCase> getFontsUseCaseProvider,
      Provider<GetDefaultFontsUseCase> getDefaultFontsUseCaseProvider,
      Provider<CheckExistDownloadedFont> checkExistDownloadedFontUseCaseProvider) {
    this.getFontsUseCaseProvider = getFontsUseCaseProvider;
    this.getDefaultFontsUseCaseProvider = getDefaultFontsUseCaseProvider;
    this.checkExistDownloadedFontUseCaseProvider = checkExistDownloadedFontUseCaseProvider;
  }

  @Override
  public FontsViewModel get() {
    // All three providers are resolved again on every call, and each call builds a new
    // FontsViewModel. Whether two view models share use-case objects depends on how those
    // providers are scoped.
    return newInstance(getFontsUseCaseProvider.get(), getDefaultFontsUseCaseProvider.get(), checkExistDownloadedFontUseCaseProvider.get());
  }

  /**
   * Returns a new factory on each call, exactly as the constructor would.
   */
  public static FontsViewModel_Factory create(
      Provider<GetFontsUseCase> getFontsUseCaseProvider,
      Provider<GetDefaultFontsUseCase> getDefaultFontsUseCaseProvider,
      Provider<CheckExistDownloadedFont> checkExistDownloadedFontUseCaseProvider) {
    return new FontsViewModel_Factory(getFontsUseCaseProvider, getDefaultFontsUseCaseProvider, checkExistDownloadedFontUseCaseProvider);
  }

  /**
   * Argument order matches the FontsViewModel constructor: fonts use case, default-fonts use case,
   * then the downloaded-font check.
   */
  public static FontsViewModel newInstance(GetFontsUseCase getFontsUseCase,
      GetDefaultFontsUseCase getDefaultFontsUseCase,
      CheckExistDownloadedFont checkExistDownloadedFontUseCase) {
    return new FontsViewModel(getFontsUseCase, getDefaultFontsUseCase, checkExistDownloadedFontUseCase);
  }
}
