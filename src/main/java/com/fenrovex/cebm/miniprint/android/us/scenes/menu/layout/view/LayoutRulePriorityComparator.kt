/*
 * Orders layout rule entities by ascending priority, so sorting a rule list puts the lowest value
 * first.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity

class LayoutRulePriorityComparator: Comparator<LayoutRuleEntity> {
    override fun compare(p0: LayoutRuleEntity, p1: LayoutRuleEntity): Int {
        return compareValues(p0.priority, p1.priority)
    }
}
