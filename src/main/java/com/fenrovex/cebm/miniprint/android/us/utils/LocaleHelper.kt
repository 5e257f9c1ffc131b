/*
 * Applies the language and country held by CanonLocationHelper to an Android Configuration and
 * records whether the result reads right-to-left. It also exposes that helper's date, number and
 * weekday formatting locales.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.res.Configuration
import android.os.Build
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.ui.AnimationUtil
import java.text.SimpleDateFormat
import java.util.Locale

object LocaleHelper {
    val canonLocationHelper = CanonLocationHelper.getInstances(PhotoPrinterApplication.instance)
    @JvmField
    var isRTL = false

    fun updateConfig(configuration: Configuration): Configuration {
        canonLocationHelper.run {
            ensureLoadedMetaData()
            val lang = currentLanguageCode
            val country = countryCode
            // Only the text before the first underscore is used as the language; for example,
            // "pt_BR" gives "pt", and the country comes separately from countryCode.
            val defaultLanguage = lang.split("_").firstOrNull() ?: ""
            val locale = Locale(defaultLanguage, country)
            // From API 24 setLocale is used; older versions assign the deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }
            configuration.setLayoutDirection(locale)
            // isRTL is copied into AnimationUtil so both flags match, and both change only when
            // updateConfig runs.
            isRTL = (View.LAYOUT_DIRECTION_RTL == configuration.layoutDirection)
            AnimationUtil.isRTL = isRTL
        }
        return configuration
    }

    val dateFormatLocale: Locale
        get() = canonLocationHelper.dateTimeFormatLocale

    val numberFormatLocale: Locale
        get() = canonLocationHelper.numberFormatLocale

    val dayOfWeekFormatter: SimpleDateFormat
        get() = canonLocationHelper.dayOfWeekFormatter
}
