/*
 * Immutable data class holding an optional EULA, its active mode and two consent flags, so changes
 * go through copy().
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula

import com.fenrovex.cebm.miniprint.android.us.localization.EULAManager

/**
 * By default no EULA is held and both marketing flags are true.
 */
data class EulaState(
    val eula: EULAManager.EULA? = null,
    val currentType: EulaMode = EulaMode.DEFAULT_EULA,
    val isAllowMarketing: Boolean = true,
    val isAllowNonMarketing: Boolean = true
)
