/*
 * Orders layout config entities by their priority, lowest first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import java.util.Comparator

class UpdateTextConfigComparator : Comparator<LayoutConfigEntity> {
    override fun compare(first: LayoutConfigEntity, second: LayoutConfigEntity): Int {
        // Equal priorities give zero, so a stable sort keeps their input order.
        return compareValues(first.priority, second.priority)
    }
}
