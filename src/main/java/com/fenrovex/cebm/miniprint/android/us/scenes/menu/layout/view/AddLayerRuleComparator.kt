package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity

// Define a comparator to sort layout rules based on their priority
class AddLayerRuleComparator : Comparator<LayoutRuleEntity> {
    // Compares two LayoutRuleEntity objects by their priority value
    override fun compare(p0: LayoutRuleEntity, p1: LayoutRuleEntity) = compareValues(p0.priority, p1.priority)
}
