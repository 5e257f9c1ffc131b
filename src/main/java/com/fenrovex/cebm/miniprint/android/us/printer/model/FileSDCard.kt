/*
 * Holds a file's name and its directory as two separate strings.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

data class FileSDCard(
    val name: String,
    val directory: String,
)
