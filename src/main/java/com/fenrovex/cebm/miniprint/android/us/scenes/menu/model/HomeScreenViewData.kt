/*
 * Pairs an id with an image resource integer for a home screen item.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

data class HomeScreenViewData(var id: Int, var imageResource: Int)
