/*
 * Orders triples only by their third component using compareValues and ignores the first two;
 * equal third values compare as 0.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class ThirdComparator<A, B, C : Comparable<C>> : Comparator<Triple<A, B, C>> {
    override fun compare(
        o1: Triple<A, B, C>,
        o2: Triple<A, B, C>
    ): Int {
        return compareValues(o1.third, o2.third)
    }
}
