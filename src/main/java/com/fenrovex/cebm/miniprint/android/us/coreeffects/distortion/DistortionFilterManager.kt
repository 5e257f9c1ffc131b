/*
 * Builds face-distortion filters from a type string and keeps the latest filter for each string in
 * a map. It also offers a midpoint helper for pairs of points. createFilter picks the filter class
 * by matching the string against DistortionType names.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion

import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter.AlienDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter.AngryDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter.MouthEyeInDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter.NoseOutDistortionFilter
import com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion.customfilter.SmallDistortionFilter

class DistortionFilterManager : IDistortionFilterManager {

    private val mCacheDistortion = hashMapOf<String, IDistortionFilter>()

    override fun createFilter(type: String): IDistortionFilter {
        // Matching is by distortName, so the string must equal that text exactly. "pug" and any
        // unknown or misspelled string fall through to SmallDistortionFilter.
        val filter: IDistortionFilter = when (type) {
            DistortionType.ANGRY.distortName -> AngryDistortionFilter()
            DistortionType.ALIEN.distortName -> AlienDistortionFilter()
            DistortionType.SMALL.distortName -> SmallDistortionFilter()
            DistortionType.NOSE_OUT.distortName -> NoseOutDistortionFilter()
            DistortionType.MOUTH_EYE_IN.distortName -> MouthEyeInDistortionFilter()
            else -> SmallDistortionFilter()
        }
        // A new filter is made on every call, and a repeated type replaces the earlier entry in
        // the map.
        mCacheDistortion[type] = filter
        return filter
    }

    companion object {
        val shared: DistortionFilterManager = DistortionFilterManager()

        /**
         * Takes the point halfway between the smaller and larger coordinate on each axis. For
         * example, (0,4) and (2,0) give x = 0+(2-0)/2 = 1 and y = 0+(4-0)/2 = 2, so the result is
         * (1,2). Only indices 0 and 1 are read.
         */
        fun getCenterPointOfTwoPoint(point1: FloatArray, point2: FloatArray): FloatArray {
            val centerPoint = FloatArray(2)
            val xLeft = if (point1[0] < point2[0]) point1[0] else point2[0]
            val yTop = if (point1[1] < point2[1]) point1[1] else point2[1]
            val xRight = if (point1[0] > point2[0]) point1[0] else point2[0]
            val yBottom = if (point1[1] > point2[1]) point1[1] else point2[1]

            centerPoint[0] = xLeft + (xRight - xLeft) / 2
            centerPoint[1] = yTop + (yBottom - yTop) / 2

            return centerPoint
        }
    }


}
