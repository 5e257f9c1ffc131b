/*
 * Outcomes a cloud API call can be tagged with, NO_ERROR among them.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

enum class CloudAPIError {
    NO_CONNECTION,

    TIMEOUT,

    PARSE_JSON,

    REQUEST_FAILED,

    DOWNLOAD_FAILED,

    LOW_MEMORY,

    FORBIDDEN,

    OTHER,

    NO_ERROR
}
