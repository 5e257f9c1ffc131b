/*
 * Maps each image aspect ratio label, such as "2x3", to its hex code.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

enum class AspectRatio(val value: String, val hex: Int) {
    IMAGE_ASPECT_RATIO_2_3("2x3", 0x00),
    IMAGE_ASPECT_RATIO_2_2("2x2", 0x01)
}
