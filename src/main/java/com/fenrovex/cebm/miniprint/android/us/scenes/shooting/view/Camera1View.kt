package com.fenrovex.cebm.miniprint.android.us.scenes.shooting.view

import android.hardware.Camera

@Suppress("DEPRECATED_IDENTITY_EQUALS")
private fun Camera.Parameters.getBest(): Camera.Size {
    // Scores a size by how large a 2:3 frame fits into it
    fun calculatorSize(size: Camera.Size): Int =
        if (size.height.toFloat() / size.width >= 1.5f) size.width * 3 else size.height * 2

    // Keeps the highest-scoring size, and ties keep the earlier one. For example, 4000x3000 scores
    // 3000*2 = 6000. A null or empty size list throws.
    var bestSize: Camera.Size? = null
    supportedPictureSizes!!.apply {
        forEach {
            if (bestSize === null)
                bestSize = it
            else {
                if (calculatorSize(it) > calculatorSize(bestSize!!))
                    bestSize = it
            }
        }
    }
    return bestSize!!
}
