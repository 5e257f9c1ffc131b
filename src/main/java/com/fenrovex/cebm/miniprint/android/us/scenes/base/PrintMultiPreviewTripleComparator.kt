/*
 * Orders triples by their third value using compareValues, where null sorts first; any non-Triple
 * argument throws ClassCastException.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import kotlin.comparisons.compareValues

class PrintMultiPreviewTripleComparator<T>: Comparator<Any> {

    override fun compare(o1: Any?, o2: Any?): Int {
        val x = (o1 as Triple<*, *, *>)
        val y = (o2 as Triple<*, *, *>)
        return compareValues(x.third as Comparable<*>?, y.third as Comparable<*>?)
    }
}
