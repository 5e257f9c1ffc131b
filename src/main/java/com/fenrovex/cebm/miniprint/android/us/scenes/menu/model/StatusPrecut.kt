/*
 * Lists precut variants, each carrying a distinct integer from 1 to 3.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

enum class StatusPrecut(val value: Int) {
   NORMAL(1),
    PRECUT_CIRCLE(2),
    PRECUT_HEART(3)
}
