/*
 * Enum with a single constant pairing a country code with a region code.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.common

enum class RegionChina(val countryCode: String, val regionCode: String) {
    CHINA("cn", "china")
}
