/*
 * Each constant pairs a tutorial guide page with a numeric id and two drawable resources, one
 * image for phone layouts and one for tablet layouts. The values are fixed at compile time and
 * hold no behavior, so a caller picks an image by reading the field that matches the device form.
 * Ids are not unique across constants, so only the constant itself, not its id, tells two pages
 * apart.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

import androidx.annotation.DrawableRes
import com.fenrovex.cebm.miniprint.android.us.R

/**
 * Both image fields are annotated as drawable resource ids, so lint flags any other kind of Int
 * passed in.
 */
enum class ItemOverlayGuidePage(
    val id: Int,
    @DrawableRes val defaultImagePhone: Int,
    @DrawableRes val defaultImageTablet: Int
) {
    /**
     * These two entries use negative ids, which keeps them apart from the positive ids that every
     * other entry uses.
     */
    PAGE_TUTORIAL_ERROR_NO_PAPER_LIKE_ONBOARDING(
        id = -1000,
        defaultImagePhone = R.drawable.onboarding_4_pluto_phone,
        defaultImageTablet = R.drawable.onboarding_4_pluto_tablet,
    ),
    PAGE_TUTORIAL_ERROR_NO_PAPER_LIKE_ONBOARDING_PRINTER_II(
        id = -2000,
        defaultImagePhone = R.drawable.onboarding_4_pluto2_phone,
        defaultImageTablet = R.drawable.onboarding_4_pluto2_tablet,
    ),
    PAGE_TUTORIAL_ERROR_NO_PAPER(
        id = 32,
        defaultImagePhone = R.drawable.no_paper_32_phone,
        defaultImageTablet = R.drawable.no_paper_32_tablet,
    ),
    PAGE_TUTORIAL_ERROR_TOP_COVER(
        id = 41,
        defaultImagePhone = R.drawable.coveropen41_phone,
        defaultImageTablet = R.drawable.coveropen41_tablet,
    ),
    /**
     * Entries for different flows reuse the same id and images; for example id 21 appears here, in
     * the no-device-connected flow and in the trouble-connecting flow, each time with the guide21
     * images.
     */
    PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_1(
        id = 21,
        defaultImagePhone = R.drawable.guide21_phone,
        defaultImageTablet = R.drawable.guide21_tablet,
    ),
    PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_2(
        id = 23,
        defaultImagePhone = R.drawable.power_on_23_phone,
        defaultImageTablet = R.drawable.power_on_23_tablet,
    ),
    PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_4(
        id = 24,
        defaultImagePhone = R.drawable.guide24_phone,
        defaultImageTablet = R.drawable.guide24_tablet,
    ),
    PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_5(
        id = 25,
        defaultImagePhone = R.drawable.guide25_phone,
        defaultImageTablet = R.drawable.guide25_tablet,
    ),
    PAGE_TUTORIAL_ERROR_NO_DEVICE_CONNECTED_1(
        id = 21,
        defaultImagePhone = R.drawable.guide21_phone,
        defaultImageTablet = R.drawable.guide21_tablet,
    ),
    /**
     * Id 23 is also shared with the no-printer-added flow, with the same power-on images.
     */
    PAGE_TUTORIAL_ERROR_NO_DEVICE_CONNECTED_2(
        id = 23,
        defaultImagePhone = R.drawable.power_on_23_phone,
        defaultImageTablet = R.drawable.power_on_23_tablet,
    ),
    PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_1(
        id = 21,
        defaultImagePhone = R.drawable.guide21_phone,
        defaultImageTablet = R.drawable.guide21_tablet,
    ),
    PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_2(
        id = 22,
        defaultImagePhone = R.drawable.guide22_phone,
        defaultImageTablet = R.drawable.guide22_tablet,
    ),
    PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_4(
        id = 24,
        defaultImagePhone = R.drawable.guide24_phone,
        defaultImageTablet = R.drawable.guide24_tablet,
    ),
    PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_5(
        id = 25,
        defaultImagePhone = R.drawable.guide25_phone,
        defaultImageTablet = R.drawable.guide25_tablet,
    ),
    PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_6(
        id = 26,
        defaultImagePhone = R.drawable.guide26_phone,
        defaultImageTablet = R.drawable.guide26_tablet,
    ),
    /**
     * The two log-in pages differ in id, 42 against 43, and each has its own image pair.
     */
    PAGE_TUTORIAL_LOG_IN(
        id = 42,
        defaultImagePhone = R.drawable.log_in_42_phone,
        defaultImageTablet = R.drawable.log_in_42_tablet,
    ),
    PAGE_TUTORIAL_LOG_IN_JP(
        id = 43,
        defaultImagePhone = R.drawable.log_in_43_phone,
        defaultImageTablet = R.drawable.log_in_43_tablet,
    )
}
