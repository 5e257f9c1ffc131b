/*
 * Marks a download rejected with HTTP 403, which the base task reports as FORBIDDEN.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

class ExpiredAuthorizeException: Exception("Signature is expired")
