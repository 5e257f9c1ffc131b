/*
 * Holds one permission's name, whether it was granted, and its preventAskAgain flag.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.permission

data class Permission(
    val permission: String,
    val granted: Boolean,
    val preventAskAgain: Boolean
)
