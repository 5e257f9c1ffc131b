/*
 * Two positions for pre-cut items: UPPER and BELOW.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

enum class PrecutItem {
    UPPER, BELOW
}
