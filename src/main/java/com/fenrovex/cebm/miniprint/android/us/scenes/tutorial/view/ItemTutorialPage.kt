/*
 * Defines ten tutorial pages in order, each pairing a numeric id with a phone drawable and a
 * tablet drawable.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view

import androidx.annotation.DrawableRes
import com.fenrovex.cebm.miniprint.android.us.R

/**
 * For every entry shown, the id equals its ordinal plus one, so ids run 1 to 10 and follow
 * declaration order.
 */
enum class ItemTutorialPage(
    val id: Int,
    @DrawableRes val defaultImagePhone: Int,
    @DrawableRes val defaultImageTablet: Int
) {
    PAGE_TUTORIAL_1(1, R.drawable.tutorial1_phone, R.drawable.tutorial1_tablet),
    PAGE_TUTORIAL_2(2, R.drawable.tutorial2_phone, R.drawable.tutorial2_tablet),
    PAGE_TUTORIAL_3(3, R.drawable.tutorial3_phone, R.drawable.tutorial3_tablet),
    PAGE_TUTORIAL_4(4, R.drawable.tutorial4_phone, R.drawable.tutorial4_tablet),
    PAGE_TUTORIAL_5(5, R.drawable.tutorial5_phone, R.drawable.tutorial5_tablet),
    PAGE_TUTORIAL_6(6, R.drawable.tutorial6_phone, R.drawable.tutorial6_tablet),
    PAGE_TUTORIAL_7(7, R.drawable.tutorial7_phone, R.drawable.tutorial7_tablet),
    PAGE_TUTORIAL_8(8, R.drawable.tutorial8_phone, R.drawable.tutorial8_tablet),
    PAGE_TUTORIAL_9(9, R.drawable.tutorial9_phone, R.drawable.tutorial9_tablet),
    PAGE_TUTORIAL_10(10, R.drawable.tutorial10_phone, R.drawable.tutorial10_tablet),
}
