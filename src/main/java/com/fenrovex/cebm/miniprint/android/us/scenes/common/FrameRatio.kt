/*
 * Frame aspect ratios; each value is the first number divided by the second, e.g. 3:5 as 0.6.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.common

enum class FrameRatio (val value: Float){
    FRAME_1_1(1f),
    FRAME_3_5(0.6f),
    FRAME_3_4(0.75f),
    FRAME_2_3(2 / 3f)
}
