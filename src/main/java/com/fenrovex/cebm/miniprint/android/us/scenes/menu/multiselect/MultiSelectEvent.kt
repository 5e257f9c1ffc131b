/*
 * Groups the events of the multi-select scene under one sealed type.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.multiselect

sealed interface MultiSelectEvent
