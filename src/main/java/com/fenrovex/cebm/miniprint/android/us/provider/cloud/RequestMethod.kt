/*
 * Supported HTTP verbs; each name is sent verbatim as requestMethod.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

enum class RequestMethod {
    GET, POST, DELETE, PUT
}
