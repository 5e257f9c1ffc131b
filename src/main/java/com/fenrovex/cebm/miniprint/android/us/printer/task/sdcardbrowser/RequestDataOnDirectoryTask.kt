/*
 * Asks the printer for an SD card listing, parses the JSON reply into `SDCardItem` entries, and
 * returns either folders or images depending on the flag given to `request`. The constructor
 * subscribes to connection events in `init`, not in each request. `request` records the flag,
 * directory, size and callback, then queues a packet with type 0 in byte 8. The directory string
 * is not written into the packet; it is only stamped onto each image item. `onReadData` decodes
 * the bytes as UTF-8 JSON and fills both lists. It posts one of them to the callback on
 * `mUIExecutor` and unsubscribes, and parse failures deliver an empty list with `NO_ERROR`.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

import java.io.InputStream
import java.util.concurrent.TimeoutException

import org.json.JSONException
import org.json.JSONObject

class RequestDataOnDirectoryTask(sppConnection: ISPPConnection) : BaseTaskRequest(sppConnection) {
    private var mResultListener: ((ArrayList<SDCardItem>, PrinterError, Boolean) -> Unit)? = null
    private var dataBufferSize = 0
    private val sdCardFiles = arrayListOf<SDCardItem>()
    private val sdCardDirectoryNames = arrayListOf<SDCardItem>()
    private var isRequestListImages = false
    /**
     * Copied into the `directory` field of every image item built from the reply. Folder items use
     * their own name instead.
     */
    private var directoryRequest = ""

    companion object {
        private const val DIRECTORY_TYPE = "directory"
        private const val IMAGE_TYPE = "image"
        private const val GET_LIST_IMAGE_FROM_FOLDER_REQUEST_CODE = 1100
        private const val BROWSER_SEND_DATA_REQUEST_FILE_DIRECTORY_TYPE = 0
    }

    @Throws(TimeoutException::class)
    override fun onReadData(requestCode: Int, inputStream: InputStream, writer: BluetoothSocketWriter) {
        val resBytes = SDCardUtils.readDataToByteArray(dataBufferSize, inputStream, writer)
        try {
            // Expected shape: an object with a `contents` array whose elements each have string
            // fields `name` and `type`.
            val jsonObject = JSONObject(resBytes.toString(Charsets.UTF_8))
            handleResultFileDirectoryResponse(jsonObject)
            // Both lists are filled from the same reply, but only the one chosen by
            // `isRequestListImages` reaches the callback.
            if (isRequestListImages) {
                mUIExecutor.execute {
                    mResultListener?.invoke(sdCardFiles, PrinterError.NO_ERROR, false)
                }
            } else {
                mUIExecutor.execute {
                    mResultListener?.invoke(sdCardDirectoryNames, PrinterError.NO_ERROR, false)
                }
            }
        } catch (exception: JSONException) {
            mUIExecutor.execute {
                mResultListener?.invoke(ArrayList(), PrinterError.NO_ERROR, false)
            }
            FirebaseHelper.log(exception)
        }
        // Runs on both the success and the parse-failure path. Since subscription happens only in
        // `init`, a later `request` on the same instance has no disconnect notification.
        sppConnection.unsubscribeConnecting(this)
    }

    override fun onDisconnected(deviceAddress: String) {
        super.onDisconnected(deviceAddress)
        mUIExecutor.execute {
            mResultListener?.invoke(ArrayList(), PrinterError.DISCONNECT, false)
        }
        sppConnection.unsubscribeConnecting(this)
    }

    fun request(
        totalSize: Int,
        isRequestListImage: Boolean,
        directory: String,
        callback: (ArrayList<SDCardItem>, PrinterError, Boolean) -> Unit,
    ) {
        if (isSDCardOff) {
            callback.invoke(ArrayList(), PrinterError.NO_ERROR, true)
            return
        }
        isRequestListImages = isRequestListImage
        directoryRequest = directory
        dataBufferSize = totalSize
        mResultListener = callback
        sppConnection.executeTask(GET_LIST_IMAGE_FROM_FOLDER_REQUEST_CODE,
            PrinterTask { writer ->
                val sdCardData = Packet(PrinterCommand.BROWSER_SEND_DATA_REQUEST.command)
                sdCardData.bytes[8] = BROWSER_SEND_DATA_REQUEST_FILE_DIRECTORY_TYPE.toByte()
                writer.writeData(sdCardData.bytes)
            }, this)
    }

    private fun handleResultFileDirectoryResponse(jsonResponse: JSONObject) {
        val contents = jsonResponse.getJSONArray("contents")
        for (i in 0 until contents.length()) {
            val dataJSONObject = contents.getJSONObject(i)
            val nameFile = dataJSONObject.getString("name")
            val typeFile = dataJSONObject.getString("type")
            // Entries whose type is neither `directory` nor `image` are skipped.
            if (typeFile == DIRECTORY_TYPE) {
                sdCardDirectoryNames.add(SDCardItem(fileType = Material.FILE_TYPE_FOLDER, name = nameFile, directory = nameFile))
                // The list is re-sorted after each folder is added. Keys are strings, so "10ZV1"
                // sorts before "9ZV1" because "10" < "9" in character order.
                sdCardDirectoryNames.sortWith(compareBy { item -> getNumberOfDirectory(item.name) })
            } else if (typeFile == IMAGE_TYPE) {
                sdCardFiles.add(SDCardItem(fileType = Material.FILE_TYPE_IMAGE, name = nameFile, directory = directoryRequest))

                // Images are kept with the highest number first.
                if (sdCardFiles.size > 1) {
                    // The comparator swaps the arguments to get descending order. Keys compare as
                    // strings, so "IMG_9.jpg" comes before "IMG_12.jpg".
                    sdCardFiles.sortWith { item1, item2 ->
                        val numberFirstImage = getNumberOfImage(item1.name)
                        val numberSecondImage = getNumberOfImage(item2.name)
                        numberSecondImage.compareTo(numberFirstImage)
                    }
                }
            }
        }
    }

    /**
     * Splits on both `_` and `.` and takes the second piece, e.g. "IMG_0012.jpg" gives "0012". A
     * name with neither separator has no second piece and yields "0".
     */
    private fun getNumberOfImage(name: String): String =
        name.splitToSequence("_", ".").toList().getOrNull(1) ?: "0"

    /**
     * Text before the first "ZV", e.g. "12ZV03" gives "12". A name without "ZV" is returned whole.
     */
    private fun getNumberOfDirectory(name: String) =
        name.split("ZV").firstOrNull() ?: "0"

    override fun handleBySelf(): Boolean = true

    init {
        sppConnection.subscribeConnecting(this)
    }
}
