package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity

// Define a comparator to sort instances of LayoutConfigEntity based on their priority value
class AddLayerConfigComparator : Comparator<LayoutConfigEntity> {
    // Compares two LayoutConfigEntity objects by their priority value
    // Uses the compareValues function to determine the order of two objects based on their priority
    // Returns a negative integer if the first object has a lower priority than the second
    // Returns a positive integer if the first object has a higher priority than the second
    // Returns zero if the objects have equal priority
    override fun compare(p0: LayoutConfigEntity, p1: LayoutConfigEntity) = compareValues(p0.priority, p1.priority)
}
