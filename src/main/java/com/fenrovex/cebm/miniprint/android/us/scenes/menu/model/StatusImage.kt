/*
 * Lists image status values, each carrying a distinct integer from 1 to 6.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

enum class StatusImage(val value: Int) {
   NONE(1),
    DELETE(2),
    PAUSE(3),
    PRINT(4),
    PRINTING(5),
    PRINTED(6)
}
