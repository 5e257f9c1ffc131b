/*
 * List helpers for reverse traversal, in-place removal and ordered comparison.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Walks from the end over the list's snapshot iterator, so removals do not disturb the traversal;
 * remove(v) drops the first element equal to v.
 */
fun <T> CopyOnWriteArrayList<T>.removeBy(predicate: (T) -> Boolean) {
    try {
        val iterator = listIterator(this.size)
        while (iterator.hasPrevious()) {
            val v = iterator.previous()
            if (predicate(v)) {
                this.remove(v)
            }
        }
    } catch (e: IndexOutOfBoundsException) {
        DebugLog.e(e.toString())
    }
}

fun <T> List<T>.forEachDown(action: (T) -> Unit) {
    val iterator = this.listIterator(this.size)
    while (iterator.hasPrevious()) {
        action(iterator.previous())
    }
}

/**
 * Order matters: the lists must have the same size and equal elements at each index.
 */
fun <T> ArrayList<T>.sameList(secondList: ArrayList<T>): Boolean {
    if (this.size != secondList.size) return false
    for (i in 0 until this.size) {
        if (this[i] != secondList[i]) {
            return false
        }
    }
    return true
}

/**
 * Keeps the first occurrence of each element in order, e.g. [a, b, a] becomes [a, b].
 */
fun <T> removeDuplicate(list: ArrayList<T>) {
    val d = list.distinct()
    list.clear()
    list.addAll(d)
}
