/*
 * Sends diagnostics to Firebase Crashlytics: custom keys (plain strings, or byte arrays written as
 * hex text) and non-fatal exceptions tagged with locale keys. It also reports a non-fatal on
 * devices named OnePlus8Pro, and tells whether the system setting firebase.test.lab reads "true".
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking

import com.fenrovex.cebm.miniprint.android.us.utils.countryCode
import com.fenrovex.cebm.miniprint.android.us.utils.currentLanguageCode
import android.os.Build
import android.provider.Settings
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ICanonLocationHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics

object FirebaseHelper {
    const val ERROR_CANNOT_SAVE_IMAGE = "Cannot save image"

    fun set(key: String, bytes: ByteArray) {
        // The "byte: " prefix is 6 characters, hence the +6, and each byte adds two lowercase hex
        // digits; negative bytes format unsigned, so [10, -1] gives "byte: 0aff".
        val builder = StringBuilder(bytes.size * 2 + 6)
        builder.append("byte: ")
        bytes.forEach { byte ->
            val hex = String.format("%02x", byte)
            builder.append(hex)
        }
        set(key, builder.toString())
    }

    fun set(key: String, value: String) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }

    /**
     * Firebase Crashlytics
     * Sending non-fatal errors to Firebase
     * @param e throwable
     */
    fun log(e: Exception, canonLocationHelper: ICanonLocationHelper? = null) {
        // With no helper passed, falls back to the app-wide instance built from the application.
        val canonLocation: ICanonLocationHelper = canonLocationHelper
            ?: CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())
        val instance = FirebaseCrashlytics.getInstance()
        // Locale keys are set only once metadata has loaded; otherwise keys from an earlier call
        // stay as they were.
        if (canonLocation.haveLoadedMetaData()) {
            instance.setCustomKey("locale_country", canonLocation.countryCode)
            instance.setCustomKey("locale_region", canonLocation.region.code)
            instance.setCustomKey("locale_lang", canonLocation.currentLanguageCode)
        }
        instance.recordException(e)
    }

    fun checkManufacturerCode() {
        val deviceName = Build.DEVICE.trim()
        // The device name is trimmed and matched ignoring case, but the manufacturer is matched
        // exactly, so "oneplus" counts as a mismatch; both branches record an exception.
        if (deviceName.equals("OnePlus8Pro", ignoreCase = true)) {
            if (Build.MANUFACTURER == "OnePlus") {
                log(Exception("Matched Vendor OnePlus for OnePlus8Pro: ${Build.MANUFACTURER}, ${Build.MODEL}, ${Build.PRODUCT}"))
            } else {
                log(Exception("Mismatched Vendor Asus for OnePlus8Pro: ${Build.MANUFACTURER}, ${Build.MODEL}, ${Build.PRODUCT}"))
            }
        }
    }

    fun isFirebaseTesting(): Boolean {
        // A missing setting reads as null, which never equals "true", so the result is false.
        return "true" == Settings.System.getString(PhotoPrinterApplication.getInstance().contentResolver, "firebase.test.lab")
    }
}
