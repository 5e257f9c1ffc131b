/*
 * Supplies a tracking device ID that stays the same across launches. The first lookup reuses the
 * ID saved in shared preferences, or else creates and saves a random UUID with an "R" suffix. The
 * companion keeps the result for the rest of the process.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking

import android.content.Context

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon

import java.util.UUID

class DeviceIDManager private constructor(val context: Context) {

    companion object {
        private val INSTANCE by lazy { DeviceIDManager(PhotoPrinterApplication.getInstance()) }

        val instance: DeviceIDManager get() = INSTANCE

        /**
         * Computed on the first read of deviceID, so later reads skip shared preferences.
         */
        private val DEVICE_ID by lazy { instance.deviceId }

        val deviceID: String get() = DEVICE_ID

    }

    /**
     * This extension is declared as a member, so it is usable only inside this class, and it needs
     * a whole-string match.
     */
    fun Regex.contains(text: String) = matches(text)

    private val deviceId: String
        get() {
            val deviceID: String? = SharedPreferenceCommon.getTrackingDeviceId(context)
            if (deviceID != null)
                return deviceID
            val newDeviceID = "${UUID.randomUUID()}R"
            SharedPreferenceCommon.putTrackingDeviceId(context, newDeviceID)
            return newDeviceID
        }
}
