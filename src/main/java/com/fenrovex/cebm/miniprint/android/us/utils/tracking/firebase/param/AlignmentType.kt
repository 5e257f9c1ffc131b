/*
 * Maps the three alignment choices to the labels Start, Center and End.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class AlignmentType(val value: String) {
    START("Start"),
    CENTER("Center"),
    END("End")
}
