/*
 * Factory contract that turns a distortion type string into a filter.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion

interface IDistortionFilterManager {
    fun createFilter(type:String): IDistortionFilter
}
