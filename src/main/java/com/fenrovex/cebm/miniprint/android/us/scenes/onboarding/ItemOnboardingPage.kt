package com.fenrovex.cebm.miniprint.android.us.scenes.onboarding

import androidx.annotation.DrawableRes
import com.fenrovex.cebm.miniprint.android.us.R

/**
 * The onboarding pages: the id names the page's image on the server ({id}_{device}.png); the
 * drawables are the bundled images shown when that can't be loaded.
 */
enum class ItemOnboardingPage(
    val id: String,
    @DrawableRes val defaultImagePhone: Int,
    @DrawableRes val defaultImageTablet: Int
) {
    PAGE_ONBOARDING_1("1", R.drawable.onboarding_en_01, R.drawable.onboarding_en_01_tablet),
    PAGE_ONBOARDING_2_ON("2_OnBLE", R.drawable.onboarding_2_on_phone, R.drawable.onboarding_2_on_tablet),
    PAGE_ONBOARDING_3("3", R.drawable.onboarding_3_phone, R.drawable.onboarding_3_tablet),
    PAGE_ONBOARDING_3_A("3_A", R.drawable.onboarding_3a_phone, R.drawable.onboarding_3a_tablet),
    PAGE_ONBOARDING_4("4_PV223", R.drawable.onboarding_4_pv223_phone, R.drawable.onboarding_4_pv223_tablet),
    PAGE_ONBOARDING_4_OTHER("4_OTHER", R.drawable.onboarding_4_other_phone, R.drawable.onboarding_4_other_tablet),
}
