/*
 * Flattens a What's New banner response into a WhatsNewEntity. The scalar fields are copied as
 * they are, and the list of banner images is stored as a single JSON string.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.WhatsNewEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.responses.WhatsNewBannerImageResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.responses.WhatsNewBannerItemResponse
import com.fenrovex.cebm.miniprint.android.us.utils.SystemUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object WhatsNewEntityConverter {
    fun convertFromWhatsNewItem(whatsNewItem: WhatsNewBannerItemResponse): WhatsNewEntity =
        with(whatsNewItem) {
            WhatsNewEntity(
                id = id,
                title = title,
                region = region,
                order = order,
                version = version,
                bannerImage = SystemUtils.run {
                    // The anonymous TypeToken subclass gives Gson the full generic type
                    // List<WhatsNewBannerImageResponse>, which erased runtime types would lose.
                    // The value of the run block is this JSON string.
                    Gson().toJson(
                        bannerImages,
                        object : TypeToken<List<WhatsNewBannerImageResponse>>() {}.type
                    )
                }
            )
        }
}
