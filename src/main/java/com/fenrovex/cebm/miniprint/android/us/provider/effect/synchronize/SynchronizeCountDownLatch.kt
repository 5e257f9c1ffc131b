/*
 * Adds a CountDownLatch method that releases several counts in one call.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize

import java.util.concurrent.CountDownLatch

class SynchronizeCountDownLatch (count: Int): CountDownLatch(count){
    fun countDown(number: Int) {
        // (1..number).count() is number when positive and 0 otherwise, so a non-positive number
        // counts nothing down.
        for (i in 0 until (1..number).count()) {
            countDown()
        }
    }
}
