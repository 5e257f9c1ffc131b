package com.fenrovex.cebm.miniprint.android.us.scenes.base

/**
 * The name of a tracking parameter of a printed image's effects; the print tasks hand these
 * (name, value) pairs on to the presenter's `params: List<Pair<String, Any?>>`.
 */
typealias ImageEffectParam = String
