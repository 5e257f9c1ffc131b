/*
 * A menu item carrying an extra color value, with defaults for every inherited MenuItemData field.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.model

class ColorItemData(mDrawable: Int = 1, mType: String = "none", mData: Int = 50, formatString: String = "none", mHasProgress: Boolean = false, var color: Int) : MenuItemData(mDrawable, mType, mData, formatString, mHasProgress)
