/*
 * Maps the heart and circle shapes to the labels Heart and Circle.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param

enum class ShapeType(val value: String) {
    HEART("Heart"),
    CIRCLE("Circle")
}
