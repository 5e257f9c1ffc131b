/*
 * Mutable menu entry holding a drawable resource, type and format strings, an integer value, a
 * progress flag and an optional GPUImage filter.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common.model

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

open class MenuItemData (
  var mDrawable:Int = 1,
  var mType:String = "none",
  var mData:Int = 50,
  var formatString: String = "none",
  var mHasProgress:Boolean = false,
  var mFilterType: GPUImageFilter? = null,
)
