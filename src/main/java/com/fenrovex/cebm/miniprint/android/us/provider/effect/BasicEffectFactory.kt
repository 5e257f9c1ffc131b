/*
 * Builds a starting color-adjust filter for an editing control by passing an "@adjust" command
 * string to FilterFactoryManager. Each command carries RGB_DEFAULT as its value.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect

import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ControlEffectType
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.wrappers.ColorFilterSupporter

object BasicEffectFactory {
    const val RGB_DEFAULT = 50

     /**
      * Any type other than the four listed also gets the saturation filter. The !! turns a null
      * from the factory into a NullPointerException.
      */
     fun create(type: ControlEffectType): ColorFilterSupporter {
          return when (type) {
              ControlEffectType.BRIGHTNESS -> {
                  FilterFactoryManager.createFilterSupported("@adjust brightness ${RGB_DEFAULT}.0", null)!!
              }
              ControlEffectType.RGB -> {
                  // RGB takes one value per channel, and all three use the same default.
                  FilterFactoryManager.createFilterSupported("@adjust rgb ${RGB_DEFAULT}.0 ${RGB_DEFAULT}.0 ${RGB_DEFAULT}.0", null)!!
              }
              ControlEffectType.CONTRAST -> {
                  FilterFactoryManager.createFilterSupported("@adjust contrast ${RGB_DEFAULT}.0", null)!!
              }
              ControlEffectType.SATURATION -> {
                  FilterFactoryManager.createFilterSupported("@adjust saturation ${RGB_DEFAULT}.0", null)!!
              }
              else -> FilterFactoryManager.createFilterSupported("@adjust saturation ${RGB_DEFAULT}.0", null)!!
          }
     }
}
