package com.fenrovex.cebm.printPreprocessing

/**
 * Image type
 *
 * Common image type.
 *
 * @property Color Color image type.
 * @property BW Black and white image type.
 */
enum class ImageType {
    Color,
    BW,
}
