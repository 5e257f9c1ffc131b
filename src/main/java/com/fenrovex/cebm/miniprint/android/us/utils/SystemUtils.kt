/*
 * Derives locale strings: a lowercase country code taken from the system locale, then from the
 * network country, then "us", and a language_country tag built from the saved user language.
 * getReionLanguageDB prefers a stored language code over that tag. The object also wraps Gson with
 * reified type tokens, maps an image view's drawable bounds into view coordinates, and checks for
 * Android 10.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.os.Build
import android.telephony.TelephonyManager
import android.widget.ImageView
import androidx.core.os.ConfigurationCompat
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.provider.common.CountryCode
import com.fenrovex.cebm.miniprint.android.us.provider.common.CountryManager
import com.fenrovex.cebm.miniprint.android.us.provider.common.Language
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.util.Locale

object SystemUtils {
    private const val DEFAULT_US = "us"
    private const val DEFINE_CHINA_SIMPLIFIED = "zh-hans"
    private const val DEFINE_CHINA_TRADITIONAL = "zh-hant"
    const val DEFINE_INDONESIAN = "id"

    fun getCountrySystem(): String {
        fun getCountryByTelephony(context: Context): String {
            val tm = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            val countryCodeValue = tm.networkCountryIso
            // A blank network country, for example when no network is registered, falls back to
            // "us".
            return if (countryCodeValue.isNullOrBlank()) DEFAULT_US else countryCodeValue
        }

        val configuration = Resources.getSystem().configuration
        var countryCodeValue = ConfigurationCompat.getLocales(configuration)[0]?.country
        DebugLog.d("Locale $countryCodeValue")
        if (countryCodeValue.isNullOrBlank()) {
            countryCodeValue =
                getCountryByTelephony(context = PhotoPrinterApplication.getInstance())
        }
        // A fixed locale keeps the lowercasing the same whatever the device locale is.
        return countryCodeValue.lowercase(Locale.UK)
    }

    fun getRegionLanguage(): String {
        val language: String? = when {
            UserDataDefaults.getInstance().language == null -> {
                Language.ENGLISH.value
            }
            UserDataDefaults.getInstance().language == Language.SIMPLIFIED_CHINESE.value -> {
                // Simplified Chinese becomes zh-hans only for the saved China region; any other
                // region gets zh-hant.
                if (CountryManager.regionCountryCodeSaved == CountryCode.CHINA.value) {
                    DEFINE_CHINA_SIMPLIFIED
                } else {
                    DEFINE_CHINA_TRADITIONAL
                }
            }
            UserDataDefaults.getInstance().language == Language.BAHASA_INDONESIA.value -> {
                DEFINE_INDONESIAN
            }
            else -> {
                UserDataDefaults.getInstance().language
            }
        }
        // Example: with Bahasa Indonesia chosen and a device country of ID, the result is "id_id".
        return "${language}_${getCountrySystem()}"
    }

    fun getReionLanguageDB(): String {
        val regionDB = SharedPreferenceCommon.getLanguageCode(PhotoPrinterApplication.getInstance())
        if (regionDB != null && regionDB.isNotEmpty()) {
            return regionDB
        }
        return getRegionLanguage()
    }

    fun getContentImageRectF(view: ImageView): RectF {
        // Starts from the drawable's bounds, or an empty rect when there is no drawable, and the
        // image matrix then maps them to where the content is drawn in the view.
        val matrix = view.drawable?.let { RectF(it.bounds) } ?: RectF()
        view.imageMatrix.mapRect(matrix)
        return matrix
    }

    /**
     * The anonymous TypeToken subclass keeps the full reified type, including generic arguments
     * such as List<Item>, which a plain class literal would lose.
     */
    inline fun <reified T> fromJson(json: String): T = Gson().fromJson(json, object: TypeToken<T>() {}.type)

    inline fun <reified T> toJson(src: T): String = Gson().toJson(src, object: TypeToken<T>() {}.type)

    /**
     * use closes the reader after parsing, even if Gson throws.
     */
    inline fun <reified T> fromJsonReader(reader: Reader): T = reader.use { r -> Gson().fromJson(r, object: TypeToken<T>() {}.type) }

    fun isAndroid10OrNewer() =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
