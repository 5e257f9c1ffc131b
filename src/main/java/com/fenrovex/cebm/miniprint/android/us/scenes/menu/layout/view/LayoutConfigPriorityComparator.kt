package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity

// Define a comparator class for sorting LayoutConfigEntity objects based on their priority
class LayoutConfigPriorityComparator : Comparator<LayoutConfigEntity> {
    // Compare two LayoutConfigEntity objects by their priority
    override fun compare(p0: LayoutConfigEntity, p1: LayoutConfigEntity) = compareValues(p0.priority, p1.priority)
}
