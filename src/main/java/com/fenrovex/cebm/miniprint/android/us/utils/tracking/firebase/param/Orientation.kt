/*
 * Maps the two orientations to the labels Vertical and Horizontal.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class Orientation(val value: String) {
    VERTICAL("Vertical"),
    HORIZONTAL("Horizontal")
}
