/*
 * Carries the first name parsed from a user-info response, set after construction.
 */
package com.fenrovex.cebm.miniprint.android.us.userprofile

data class UserInfoResponse(var firstName: String = "")
