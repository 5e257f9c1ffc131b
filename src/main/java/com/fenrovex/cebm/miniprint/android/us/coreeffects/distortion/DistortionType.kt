/*
 * Lists the distortion effects, each paired with the string that createFilter matches against.
 */
package com.fenrovex.cebm.miniprint.android.us.coreeffects.distortion

enum class DistortionType (val distortName: String){
    PUG ("pug"),
    ANGRY ("angry"),
    ALIEN ("alien"),
    SMALL ("small"),
    NOSE_OUT ("noseOut"),
    MOUTH_EYE_IN ("mouthEyeIn");
}
