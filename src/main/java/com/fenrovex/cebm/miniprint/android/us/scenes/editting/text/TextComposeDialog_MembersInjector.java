/*
 * Fills the canonLocationHelper field of a TextComposeDialog that already exists. injectMembers
 * resolves the stored provider once per call and hands the value to the static
 * injectCanonLocationHelper, which assigns the field directly. The static method can also be
 * called on its own when a helper is already at hand.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text;

import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TextComposeDialog_MembersInjector implements MembersInjector<TextComposeDialog> {
  private final Provider<ICanonLocationHelper> canonLocationHelperProvider;

  public TextComposeDialog_MembersInjector(
      Provider<ICanonLocationHelper> canonLocationHelperProvider) {
    this.canonLocationHelperProvider = canonLocationHelperProvider;
  }

  public static MembersInjector<TextComposeDialog> create(
      Provider<ICanonLocationHelper> canonLocationHelperProvider) {
    return new TextComposeDialog_MembersInjector(canonLocationHelperProvider);
  }

  @Override
  public void injectMembers(TextComposeDialog instance) {
    injectCanonLocationHelper(instance, canonLocationHelperProvider.get());
  }

  public static void injectCanonLocationHelper(TextComposeDialog instance,
      ICanonLocationHelper canonLocationHelper) {
    // This is a plain field write, so the field must stay non-private and visible from this
    // package.
    instance.canonLocationHelper = canonLocationHelper;
  }
}
