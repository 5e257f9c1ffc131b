/*
 * Three enhancement choices, Skip, Normal and Auto, with no behavior.
 */
package com.fenrovex.cebm.printPreprocessing

enum class EnhanceType {
    Skip,
    Normal,
    Auto
}
