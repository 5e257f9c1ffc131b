/*
 * Mutable record for one firmware download: its Future, the target firmware, its progress state,
 * and its URL, checksum, size and retry count. Every field except firmwareInfo starts empty, null
 * or zero until it is set.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.model

import com.fenrovex.cebm.miniprint.android.us.firmware.LocalFirmwareInfo
import java.util.concurrent.Future

data class DownloadFirmwareInfo(
    var downloadTask: Future<*>? = null,
    var firmwareInfo: LocalFirmwareInfo,
    var state: DownloadFirmwareInfoState = DownloadFirmwareInfoState.NONE,
    var downloadedUrl: String = "",
    var checksum: String = "",
    var fileSize: String = "",
    var retryCount: Int = 0
) {
    enum class DownloadFirmwareInfoState {
        NONE,
        ON_DOWNLOADING,
        IS_AVAILABLE,
        IS_NEED_TO_MANUAL_DOWNLOAD,
        CHECKING,
        NO_CONNECTION
    }
}
