/*
 * Pairs a language code with the name displayed for it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.model

class LanguageFont(
        val languageCode: String,
        val nameDisplay: String
)
