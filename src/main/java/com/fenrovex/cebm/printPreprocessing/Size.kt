package com.fenrovex.cebm.printPreprocessing

/** Width and height in pixels: the platform's own class. */
typealias Size = android.util.Size
