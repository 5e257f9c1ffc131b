/*
 * Lists the three EULA variants; EulaState starts in DEFAULT_EULA.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.eula

enum class EulaMode {
    MARKETING_EULA, DEFAULT_EULA, NON_MARKETING_EULA
}
