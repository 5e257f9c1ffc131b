/*
 * Names three expansion states: none, normal and expanded.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage

enum class ExpandState { NONE, NORMAL, EXPAND }
