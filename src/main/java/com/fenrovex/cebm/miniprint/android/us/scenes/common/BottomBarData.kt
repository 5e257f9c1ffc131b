/*
 * Holds an optional image resource id and a type string for one bottom bar entry.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

class BottomBarData(
    var mImageId: Int? = null,
    var mType: String? = null
)
