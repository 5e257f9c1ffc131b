/*
 * Holds the date-time format table parsed from JSON, a list of regions each with languages and
 * locales, and picks the entry for a requested region.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.google.gson.annotations.SerializedName

class DateTimeDataFormatEntity {
    companion object {
        fun generateDefaultRegion() = DateTimeRegionEntity().apply {
            region = "us_canada"
            languages = listOf(DateTimeLanguageEntity().apply {
                code = "en"
                defaultLocale = "en-US"
                supportedLocales = listOf("en-US")
            })
        }
    }

    @SerializedName("data")
    var data: List<DateTimeRegionEntity> = listOf()

    /**
     * Lookup always yields a region. An exact match wins, otherwise the first listed region is
     * used. With an empty list, a built-in us_canada region offering only en-US is returned. Each
     * fallback is logged through FirebaseHelper as an Exception.
     */
    fun getRegion(region: String): DateTimeRegionEntity {
        var matchedRegion = data.find { it.region == region }
        if (matchedRegion == null) {
            data.firstOrNull()?.let { firstRegion ->
                matchedRegion = firstRegion
                FirebaseHelper.log(Exception("Region $region not found, fallback to ${firstRegion.region} region"))
            } ?: run {
                FirebaseHelper.log(Exception("Region $region not found, fallback region missing, generate default region"))
                matchedRegion = generateDefaultRegion()
            }
        }
        // matchedRegion is assigned on every branch above, so the !! cannot throw.
        return matchedRegion!!
    }
}
