/*
 * Drives a printer's live camera preview and shooting over an SPP connection: it sends one command
 * packet at a time, then reads either a fixed-size reply packet or a block of image bytes from the
 * same input stream. Each public request builds a Packet and adds it to mTaskQueue with an
 * optional ResponseListener, and performNextTask sends the queue head only when no command is
 * waiting for a reply (mExecuteReady). readData dispatches each reply by its command code: it
 * completes listeners, reads the header of the next frame, or drives the shoot flow, and usually
 * queues another image-header request so preview frames keep arriving. Two CountDownTimers pace
 * the loop: a 3 s reply timeout that tears down the connection, and a 1 s delay between header
 * polls. Listener callbacks are posted to the main executor, while reading happens on the transfer
 * task's thread.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.graphics.Color
import android.os.AsyncTask
import android.os.CountDownTimer
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.TransferDataAsyncTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.AspectRatio
import com.fenrovex.cebm.miniprint.android.us.printer.model.AutoOffTime
import com.fenrovex.cebm.miniprint.android.us.printer.model.CheckIgnoreErrorCode
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.TimerShoot
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.FrameColorViewData
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.LiveStreamView.Companion.EffectMode
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.TimeUtils
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import java.io.DataInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

class LiveViewAccessory(private val mSPPConnection: ISPPConnection) : OnConnectingListener {
    private var mShootingListener: PrinterShooting.ShootingListener? =
        null
    private var shootingByDeviceListener:
        ((isShootingByDevice: Boolean) -> Unit)? = null
    private var imageCapturedListener: ((image: ByteArray) -> Unit)? = null
    private var frameImageSubscriber:
        ((image: ByteArray, rotateAngle: Int, error: PrinterError, stop: Boolean) -> Unit)? = null
    /**
     * Holds LIVE_VIEW_TYPE_PREVIEW or LIVE_VIEW_TYPE_CAPTURE from the last image header; it
     * decides whether the next image block goes to frameImageSubscriber or imageCapturedListener.
     */
    private var imageLoadMode: Byte = 0
    /**
     * Byte 13 of the last image header, which is passed to frameImageSubscriber as rotateAngle.
     */
    private var mHeaderInfo = 0
    /**
     * Byte count of the pending image block. Values above 34 make the next read an image read, and
     * anything else makes it a packet read. It starts at 34 so that the first read is a packet,
     * and it is set to 0 after each image.
     */
    private var imageBufferSize = 34
    /**
     * Listener for the command now waiting for a reply; the matching ack takes it and sets it back
     * to null.
     */
    private var commandResponseListener: ResponseListener? = null
    /**
     * Chooses between two follow-ups: what happens after LIVE_VIEW_ACK, and whether
     * PHOTO_SHOOT_END switches to capture mode.
     */
    private var mIsPlutoAII = true
    /**
     * True when no command is waiting for a reply; performNextTask sends only while this is true.
     */
    private var mExecuteReady = true
    /**
     * Concurrent because requests are queued from callers while the reader thread polls and clears
     * it.
     */
    private val mTaskQueue: Queue<Pair<ByteArray, ResponseListener?>> = ConcurrentLinkedQueue()
    /**
     * Null while the live view is torn down. performNextTask then sends nothing, and
     * requestLiveViewEnd starts a fresh task instead of queuing.
     */
    private var mListenLiveStatusTask: TransferDataAsyncTask? = null
    private var mWriter: BluetoothSocketWriter? = null
    private var stopComplete: (() -> Unit)? = null
    /**
     * Set when a header reports zero size without error, so the next good preview header can
     * report that device shooting has ended.
     */
    private var hasPressHardCaptureButtonBefore = false

    init {
        // Registered for the whole lifetime of the object; it is removed again on disconnect or on
        // reply timeout.
        mSPPConnection.subscribeConnecting(this)
    }

    /**
     * Every listener and subscriber callback is posted through this executor.
     */
    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.instance.mainTaskExecutor()
    }

    /**
     * Non-null stopComplete means an end request is in progress; restartLiveView,
     * requestLiveViewEnd and requestLiveImageHeader all return early while it is set.
     */
    private val mIsStopLive: Boolean
        get() = stopComplete != null

    /**
     * Started each time a command is written and cancelled by each ack; if 3000 ms pass with no
     * reply, the live view is torn down as a disconnect.
     */
    private val mCountDownRequestTimeout: CountDownTimer =
        object : CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 500) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                disConnectionTimeout()
            }
        }

    /**
     * Full teardown, also used when reading fails: it stops the transfer task and queue, resets
     * the connection's task state, tells the frame subscriber DISCONNECT with stop=false, then
     * drops and unsubscribes the connection.
     */
    private fun disConnectionTimeout() {
        resetTask()
        mSPPConnection.setReady()
        mSPPConnection.clearTask()
        mSPPConnection.statePrinter = StatePrinter.NONE
        mUIExecutor.execute {
            frameImageSubscriber?.invoke(ByteArray(0), 0, PrinterError.DISCONNECT, false)
        }
        mSPPConnection.disconnect()
        mSPPConnection.unsubscribeConnecting(this)
    }

    /**
     * Gives a one-second gap between header polls. When it finishes, it frees the send slot,
     * queues a header request of type 0 (preview) and sends it.
     */
    private val mCountDownRequestHeader: CountDownTimer =
        object : CountDownTimer(1000, 500) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                mExecuteReady = true
                requestLiveImageHeader(0)
                performNextTask()
            }
        }

    override fun onConnected(deviceAddress: String) {}

    /**
     * Only unsubscribes; the transfer task and timers are left as they are.
     */
    override fun onDisconnected(deviceAddress: String) {
        mSPPConnection.unsubscribeConnecting(this)
    }

    fun setImageCapturedListener(listener: (image: ByteArray) -> Unit) {
        imageCapturedListener = listener
    }

    fun setShootingByDeviceListener(listener: (isShootingByDevice: Boolean) -> Unit) {
        shootingByDeviceListener = listener
    }

    fun setPhotoShootListener(listener: PrinterShooting.ShootingListener) {
        mShootingListener = listener
    }

    /**
     * Subscribes to live view frame image data.
     *
     * @param subscriber receives the image data
     */
    fun subscribeFrameImageData(
        subscriber: (image: ByteArray, rotateAngle: Int, error: PrinterError, stop: Boolean) -> Unit
    ) {
        frameImageSubscriber = subscriber
    }

    fun unsubscribeFrameImageData() {
        frameImageSubscriber = null
    }

    /**
     * Starts a new transfer task on the existing connection unless an end request is pending. On
     * its first write, it sends the queued command if there is one, and otherwise a preview
     * image-header request.
     */
    fun restartLiveView() {
        if (mIsStopLive) {
            return
        }
        mCountDownRequestTimeout.start()
        mListenLiveStatusTask = TransferDataAsyncTask(
            mSPPConnection.inputStream, mSPPConnection.outputStream, true,
            { writer ->
                mWriter = writer
                // The polled command's listener becomes the pending listener, so its ack completes
                // it.
                val taskResponse = mTaskQueue.poll()
                if (taskResponse != null) {
                    commandResponseListener = taskResponse.second
                    mWriter?.writeData(taskResponse.first)
                } else {
                    val packet = Packet(PrinterCommand.LIVE_VIEW_IMAGE_HEADER_REQUEST.command)
                    packet.bytes[8] = LIVE_VIEW_TYPE_PREVIEW
                    mWriter?.writeData(packet.bytes)
                }
            },
            { inputStream ->
                onReceivedRawData(inputStream)
            },
            {
                mSPPConnection.setReady()
            }
        )
        mListenLiveStatusTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Starts the live view once the connection is ready.
     *
     * @param isZoom true to request the zoomed view
     */
    fun requestLiveViewReady(isZoom: Boolean, listener: ResponseListener) {
        // Everything else happens only after the connection reports ready. If it is not ready, the
        // subscriber gets DISCONNECT with stop=false and no task is started.
        mSPPConnection.waitReady { isReady: Boolean ->
            if (!isReady) {
                mSPPConnection.statePrinter = StatePrinter.NONE
                frameImageSubscriber?.invoke(
                    ByteArray(0), 0, PrinterError.DISCONNECT, false
                )
                return@waitReady
            }
            val currentPrinter = PrinterService.getInstance().getCurrentPrinter()
            // A missing current printer yields false here.
            mIsPlutoAII = currentPrinter?.productCode_2 == "0x11"
            mCountDownRequestTimeout.start()
            // Clearing stopComplete leaves any earlier end request unfinished, and clearing the
            // queue drops commands from a previous session.
            stopComplete = null
            mTaskQueue.clear()
            mListenLiveStatusTask = TransferDataAsyncTask(
                mSPPConnection.inputStream, mSPPConnection.outputStream, true,
                { writer ->
                    mWriter = writer
                    // The caller's listener is held until LIVE_VIEW_ACK. On the PlutoAII path it
                    // is passed on to the accessory-info-4 request and completed by that ack.
                    commandResponseListener = listener
                    val packet = Packet(PrinterCommand.LIVE_VIEW_READY.command)
                    packet.bytes[8] = if (isZoom) ZOOM_ON else ZOOM_OFF
                    mWriter?.writeData(packet.bytes)
                },
                { inputStream ->
                    onReceivedRawData(inputStream)
                },
                {
                    mSPPConnection.setReady()
                }
            )
            mListenLiveStatusTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Once doneCb is stored, header polling stops because requestLiveImageHeader returns early.
     * doneCb runs on the main executor when LIVE_VIEW_ACK arrives, and a second call before then
     * is ignored.
     */
    fun requestLiveViewEnd(doneCb: () -> Unit) {
        if (mIsStopLive) {
            return
        }
        stopComplete = doneCb
        // With no running task, a new one is started whose first write is LIVE_VIEW_OFF.
        if (mListenLiveStatusTask == null) {
            mListenLiveStatusTask = TransferDataAsyncTask(
                mSPPConnection.inputStream, mSPPConnection.outputStream, true,
                { writer ->
                    mWriter = writer
                    val packetTmp = Packet(PrinterCommand.LIVE_VIEW_OFF.command)
                    mWriter?.writeData(packetTmp.bytes)
                },
                { inputStream ->
                    onReceivedRawData(inputStream)
                },
                {
                    mSPPConnection.setReady()
                }
            )
            mListenLiveStatusTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            return
        }
        val packet = Packet(PrinterCommand.LIVE_VIEW_OFF.command)
        // With a running task, LIVE_VIEW_OFF waits its turn in the queue behind any command
        // already queued.
        mTaskQueue.add(Pair(packet.bytes, null))
    }

    fun requestSetAccessoryInfo4(
        isSetFrame: Boolean, effectMode: EffectMode, listener: ResponseListener
    ) {
        // Byte 8 holds the frame flag, byte 9 the black-and-white flag and byte 10 the vivid flag,
        // so at most one effect is on. For example, BW with a frame gives 1, 1, 0.
        val packet = Packet(PrinterCommand.SET_INFO_ACCESSORY_4.command)
        packet.bytes[8] = if (isSetFrame) FRAME_ON else FRAME_OFF
        when (effectMode) {
            EffectMode.NONE -> {
                packet.bytes[9] = EFFECT_BW_OFF
                packet.bytes[10] = EFFECT_VIVID_OFF
            }

            EffectMode.BW -> {
                packet.bytes[9] = EFFECT_BW_ON
                packet.bytes[10] = EFFECT_VIVID_OFF
            }

            EffectMode.VIVID -> {
                packet.bytes[9] = EFFECT_BW_OFF
                packet.bytes[10] = EFFECT_VIVID_ON
            }
        }
        // Only queued; it goes out when an ack or the header timer next calls performNextTask.
        mTaskQueue.add(Pair(packet.bytes, listener))
    }

    fun requestPhotoShootReady(
        timerShoot: TimerShoot,
        iTime: Long,
        timezone: Int,
        nGPSLati: Byte,
        nGPSLatiByte: Int,
        nGPSLongti: Byte,
        nGPSLongtiByte: Int
    ) {
        // The 26-byte time/location block becomes the payload. No listener is attached, and the
        // outcome arrives through mShootingListener via the PHOTO_SHOOT_* replies.
        val packet = Packet(PrinterCommand.PHOTO_SHOOT_READY.command)
        val payload = convertTimeLocationToBytes(
            iTime,
            timezone,
            nGPSLati,
            nGPSLatiByte,
            nGPSLongti,
            nGPSLongtiByte,
            timerShoot
        )
        packet.payload = payload
        packet.bytes[26 - 4] = timerShoot.hex.toByte()

        mTaskQueue.add(Pair(packet.bytes, null))
    }

    private fun requestGetAccessoryInfo4() {
        val packet = Packet(PrinterCommand.GET_INFO_ACCESSORY_4.command)
        // Reuses whichever listener is pending at this point; from LIVE_VIEW_ACK, that is the one
        // given to requestLiveViewReady.
        mTaskQueue.add(Pair(packet.bytes, commandResponseListener))
    }

    private fun requestLiveImageHeader(liveViewType: Byte) {
        // Does nothing once an end request is pending, which stops the preview loop from queuing
        // itself again.
        if (mIsStopLive) {
            return
        }
        val packet = Packet(PrinterCommand.LIVE_VIEW_IMAGE_HEADER_REQUEST.command)
        packet.bytes[8] = liveViewType
        mTaskQueue.add(Pair(packet.bytes, null))
    }

    fun requestZoom(isZoom: Boolean, listener: ResponseListener) {
        val packet = Packet(PrinterCommand.LIVE_VIEW_READY.command)
        packet.bytes[8] = if (isZoom) ZOOM_ON else ZOOM_OFF
        mTaskQueue.add(Pair(packet.bytes, listener))
        // Unlike the other setters, this tries to send right away, but it still waits if a reply
        // is pending.
        performNextTask()
    }

    fun requestSetFrame(
        dataFrame: FrameColorViewData, colorFrame: Int, listener: ResponseListener
    ) {
        // Sends frame settings with the UPGRADE_READY command; the reply arrives as UPGRADE_ACK.
        // Bytes 8-11 are the big-endian value 16. Bytes 12-15 are TimeUtils.getTime() truncated to
        // Int, big-endian, so 0x01020304 gives 01 02 03 04.
        val packet = Packet(PrinterCommand.UPGRADE_READY.command)
        val time = TimeUtils.getTime()
        packet.bytes[8] = 0
        packet.bytes[9] = 0
        packet.bytes[10] = 0
        packet.bytes[11] = (12 + 4).toByte()
        // Time, 4 bytes
        packet.bytes[12] =
            ((time.toInt() and 0xFF000000.toInt()) shr 24).toByte()
        packet.bytes[13] =
            ((time.toInt() and 0x00FF0000) shr 16).toByte()
        packet.bytes[14] =
            ((time.toInt() and 0x0000FF00) shr 8).toByte()
        packet.bytes[15] = (time.toInt() and 0x000000FF).toByte()
        // Frame color
        packet.bytes[16] = 0
        // Each channel is 0-255, so the color 0xFF336699 writes 0x33, 0x66 and 0x99, with byte 16
        // left at 0.
        packet.bytes[17] = Color.red(colorFrame).toByte()
        packet.bytes[18] = Color.green(colorFrame).toByte()
        packet.bytes[19] = Color.blue(colorFrame).toByte()
        // 4 byte frame
        packet.bytes[20] = dataFrame.marginTop.toInt().toByte()
        packet.bytes[21] =
            dataFrame.marginBottom.toInt().toByte()
        packet.bytes[22] = dataFrame.marginLeft.toInt().toByte()
        packet.bytes[23] = dataFrame.marginRight.toInt().toByte()
        mTaskQueue.add(Pair(packet.bytes, listener))
    }

    fun setRatio(
        aspectRatio: AspectRatio, autoOffTime: AutoOffTime, listener: ResponseListener
    ) {
        // Five-byte payload made of the defaults plus the auto-off code at index 1 and the aspect
        // ratio code at index 3.
        val packet = Packet(PrinterCommand.SET_INFO_ACCESSORY.command)
        val payload = ByteArray(5)
        payload[0] = SETTING_AUTO_EXPOSURE_DEFAULT.toByte()
        payload[1] = autoOffTime.hex.toByte()
        payload[2] = SETTING_PRINT_MODE_DEFAULT.toByte()
        payload[3] = aspectRatio.hex.toByte()
        payload[4] = SETTING_PRINT_MODE_DEFAULT.toByte()
        packet.payload = payload
        mTaskQueue.add(Pair(packet.bytes, listener))
    }

    /**
     * Keeps one command on the wire at a time. It does nothing if a reply is pending, no task is
     * running or the queue is empty. Otherwise it restarts the reply timeout, marks the slot busy,
     * records the listener and writes the bytes.
     */
    private fun performNextTask() {
        if (mExecuteReady && mListenLiveStatusTask != null) {
            val taskResponse = mTaskQueue.poll()
            if (taskResponse != null) {
                mCountDownRequestTimeout.start()
                mExecuteReady = false
                commandResponseListener = taskResponse.second
                mWriter?.writeData(taskResponse.first)
            }
        }
    }

    /**
     * Called by the transfer task for incoming data, and dropped unless the connection's state is
     * LIVE_STREAMING. The last header decides the read shape: a pending size above 34 reads that
     * many image bytes, and otherwise one fixed-size reply packet is read and passed to readData.
     */
    private fun onReceivedRawData(inputStream: InputStream) {
        if (mSPPConnection.statePrinter != StatePrinter.LIVE_STREAMING) {
            return
        }
        try {
            if (imageBufferSize > 34) {
                // Both timers are stopped while the image is read, so a slow image does not trip
                // the reply timeout.
                mCountDownRequestHeader.cancel()
                mCountDownRequestTimeout.cancel()
                val buffer = mListenLiveStatusTask?.let {
                    SDCardUtils.readDataToByteArray(
                        imageBufferSize,
                        inputStream,
                        it
                    )
                }
                    ?: ByteArray(0)
                // Resetting to 0 makes the next read a packet read.
                imageBufferSize = 0
                if (imageLoadMode == LIVE_VIEW_TYPE_PREVIEW) {
                    // In preview mode, the next header request is sent before the current frame is
                    // delivered, so polling goes on at once without the one-second timer.
                    mExecuteReady = true
                    requestLiveImageHeader(imageLoadMode)
                    performNextTask()
                    mUIExecutor.execute {
                        frameImageSubscriber?.invoke(
                            buffer, mHeaderInfo, PrinterError.NO_ERROR, false
                        )
                    }
                } else {
                    // Image load mode is capture
                    resetTask()
                    mUIExecutor.execute { imageCapturedListener?.invoke(buffer) }
                }
            } else {
                val receiveData =
                    ByteArray(Packet.PACKET_SIZE)
                // readFully blocks until the whole packet has arrived, or throws if the stream
                // ends first, which leads to the catch below.
                DataInputStream(inputStream).readFully(receiveData)
                readData(receiveData)
            }
        } catch (ex: Exception) {
            DebugLog.e("Exception " + ex.message)
            FirebaseHelper.log(ex)
            disConnectionTimeout()
        }
    }

    /**
     * Dispatches one reply packet by command code. Most branches cancel the reply timeout, free
     * the send slot, queue a preview header if nothing else is waiting and send the next command.
     */
    private fun readData(data: ByteArray) {
        val packet = Packet(data)
        // A shared status taken from the first payload byte; branches that need other bytes read
        // them from data directly.
        val error =
            getPrinterError(ByteBuffer.wrap(packet.payload).get())
        if (packet.command == PrinterCommand.UPGRADE_ACK.command) {
            mCountDownRequestTimeout.cancel()
            mExecuteReady = true
            val listener = commandResponseListener
            commandResponseListener = null
            mUIExecutor.execute {
                // Byte 8 equal to 1 counts as success and completes the listener with the packet;
                // any other value gives UPGRADE_FAIL.
                if (data[8] == FRAME_ON) {
                    listener?.onComplete(packet)
                } else {
                    listener?.onError(PrinterError.UPGRADE_FAIL)
                }
            }
            if (mTaskQueue.isEmpty()) {
                requestLiveImageHeader(LIVE_VIEW_TYPE_PREVIEW)
            }
            performNextTask()
            return
        }
        if (packet.command == PrinterCommand.LIVE_VIEW_ACK.command) {
            mCountDownRequestTimeout.cancel()
            // During an end request, this ack is taken as the reply to LIVE_VIEW_OFF: doneCb runs
            // on the main executor and everything is torn down.
            if (mIsStopLive) {
                mUIExecutor.execute {
                    stopComplete?.invoke()
                    stopComplete = null
                }
                resetTask()
                return
            }
            // Nonzero byte 9 with a status that cannot be ignored continues the session: PlutoAII
            // printers first fetch accessory info 4, and others start polling headers at once.
            if (data[9] != 0.toByte() && !CheckIgnoreErrorCode.isIgnoreErrorCodeLiveViewHeaderResponse(
                    error
                )
            ) {
                if (mIsPlutoAII) {
                    mExecuteReady = true
                    requestGetAccessoryInfo4()
                    performNextTask()
                } else {
                    mExecuteReady = true
                    requestLiveImageHeader(LIVE_VIEW_TYPE_PREVIEW)
                    performNextTask()
                }
                return
            }
            // Otherwise the session ends and the subscriber gets the status with stop=true.
            resetTask()
            mUIExecutor.execute {
                frameImageSubscriber?.invoke(
                    ByteArray(0), 0, error, true
                )
            }
            return
        }

        // Both accessory acks complete the pending listener with the packet and then resume
        // preview polling.
        if (packet.command == PrinterCommand.ACCESSORY_INFO_ACK.command
            || packet.command == PrinterCommand.ACCESSORY_INFO_4_ACK.command
        ) {
            mCountDownRequestTimeout.cancel()
            mExecuteReady = true
            val listener = commandResponseListener
            commandResponseListener = null
            mUIExecutor.execute {
                listener?.onComplete(packet)
            }
            if (mTaskQueue.isEmpty()) {
                requestLiveImageHeader(LIVE_VIEW_TYPE_PREVIEW)
            }
            performNextTask()
            return
        }

        if (packet.command == PrinterCommand.LIVE_VIEW_IMAGE_HEADER_RESPONSE.command) {
            mCountDownRequestTimeout.cancel()
            mCountDownRequestHeader.cancel()
            // Image size is bytes 8-11, big-endian and unsigned per byte. For example, 00 01 00 00
            // gives 65536, and 00 00 00 22 gives 34, which is not above 34, so it would not be
            // read as an image.
            imageBufferSize = (((data[8].toInt() and 0xFF) shl 24)
                or ((data[9].toInt() and 0xFF) shl 16)
                or ((data[10].toInt() and 0xFF) shl 8)
                or (data[11].toInt() and 0xFF))
            mHeaderInfo = data[13].toInt()
            // Byte 12 equal to 0 means preview, and any other value means capture.
            imageLoadMode = if (data[12] == 0.toByte()) {
                LIVE_VIEW_TYPE_PREVIEW
            } else {
                LIVE_VIEW_TYPE_CAPTURE
            }

            val error2 = data[14]
            val printerError = getPrinterError(error2)
            // A good header with a size: the image read follows on the stream, and the header
            // timer is a fallback poll if the image does not reset it.
            if (imageBufferSize != 0 && printerError == PrinterError.NO_ERROR) {
                if (imageLoadMode == LIVE_VIEW_TYPE_PREVIEW && hasPressHardCaptureButtonBefore) {
                    hasPressHardCaptureButtonBefore = false
                    mUIExecutor.execute {
                        shootingByDeviceListener?.invoke(false)
                    }
                }
                mCountDownRequestHeader.start()
                return
            }
            // Zero size without error is reported as shooting by the device, and polling keeps
            // running.
            if (imageBufferSize == 0 && printerError == PrinterError.NO_ERROR) {
                mUIExecutor.execute {
                    shootingByDeviceListener?.invoke(true)
                }
                hasPressHardCaptureButtonBefore = true
                mCountDownRequestHeader.start()
                return
            }

            // An ignorable status stops preview without restarting the header timer, so no more
            // frames are requested.
            if (CheckIgnoreErrorCode.isIgnoreErrorCodeLiveViewHeaderResponse(printerError)) {
                mUIExecutor.execute {
                    shootingByDeviceListener?.invoke(false)
                    frameImageSubscriber?.invoke(ByteArray(0), 0, printerError, true)
                }
                return
            }

            // Any other error is reported with stop=false, and polling resumes after the
            // one-second delay.
            mUIExecutor.execute {
                shootingByDeviceListener?.invoke(false)
                frameImageSubscriber?.invoke(
                    ByteArray(0), 0, printerError, false
                )
            }
            mCountDownRequestHeader.start()
            return
        }

        if (packet.command == PrinterCommand.PHOTO_SHOOT_ACK.command) {
            mCountDownRequestTimeout.cancel()
            // A status outside the shooting-no-busy set fails the shot and resumes preview.
            // Otherwise only onAckPhoto runs, and the slot stays busy until PHOTO_SHOOT_END.
            if (!CheckIgnoreErrorCode.isIgnoreErrorCodeShootingNoBusy(error)) {
                mUIExecutor.execute {
                    mShootingListener?.onError(error)
                }
                mExecuteReady = true
                if (mTaskQueue.isEmpty()) {
                    requestLiveImageHeader(LIVE_VIEW_TYPE_PREVIEW)
                }
                performNextTask()
            } else {
                mUIExecutor.execute {
                    mShootingListener?.onAckPhoto()
                }
            }
        } else if (packet.command == PrinterCommand.PHOTO_SHOOT_START.command) {
            // onStartShoot always fires; onError follows as well if the status is not ignorable.
            mUIExecutor.execute {
                mShootingListener?.onStartShoot()
            }
            if (!CheckIgnoreErrorCode.isIgnoreErrorCodeShooting(error)) {
                mUIExecutor.execute {
                    mShootingListener?.onError(error)
                }
            }
        } else if (packet.command == PrinterCommand.PHOTO_SHOOT_END.command) {
            // On every path this ack frees the send slot and sends the next command.
            mCountDownRequestTimeout.cancel()
            if (CheckIgnoreErrorCode.isIgnoreErrorCodeShootingNoBusy(error)) {
                mUIExecutor.execute {
                    mShootingListener?.onEndShoot()
                }
            } else {
                // Fail
                mUIExecutor.execute {
                    mShootingListener?.onError(error)
                }
            }
            mExecuteReady = true
            // On non-PlutoAII printers, preview resumes after the shot.
            if (!mIsPlutoAII) {
                if (mTaskQueue.isEmpty()) {
                    requestLiveImageHeader(LIVE_VIEW_TYPE_PREVIEW)
                }
            } else {
                // On PlutoAII printers, a zero byte 9 reports PAPER_EMPTY and resumes preview.
                // Otherwise the queue is dropped and a capture-type header is requested, so the
                // next image goes to imageCapturedListener.
                if (data[9] == 0.toByte()) {
                    // Paper is empty
                    mUIExecutor.execute {
                        mShootingListener?.onError(PrinterError.PAPER_EMPTY)
                    }
                    if (mTaskQueue.isEmpty()) {
                        requestLiveImageHeader(LIVE_VIEW_TYPE_PREVIEW)
                    }
                } else {
                    mTaskQueue.clear()
                    imageLoadMode = LIVE_VIEW_TYPE_CAPTURE
                    requestLiveImageHeader(LIVE_VIEW_TYPE_CAPTURE)
                }
            }
            performNextTask()
        }
    }

    /**
     * Leaves mExecuteReady false and the task null, so performNextTask does nothing until a new
     * session is started.
     */
    private fun resetTask() {
        mExecuteReady = false
        mTaskQueue.clear()
        mListenLiveStatusTask?.cancel(true)
        mListenLiveStatusTask = null
    }

    /**
     * Builds the 26-byte shoot payload. Bytes 0-3 hold the low 32 bits of iTime, big-endian. Byte
     * 4 is the latitude byte and bytes 5-8 hold iGPSLatiByte. Byte 9 is the longitude byte and
     * bytes 10-13 hold iGPSLongtiByte. Byte 14 is the timer code and bytes 15-16 hold the low 16
     * bits of timezone, and the rest is zero.
     */
    private fun convertTimeLocationToBytes(
        iTime: Long,
        timezone: Int,
        nGPSLati: Byte,
        iGPSLatiByte: Int,
        nGPSLoti: Byte,
        iGPSLongtiByte: Int,
        timerShoot: TimerShoot
    ): ByteArray {
        val byteTime = ByteArray(26)
        byteTime[0] = ((iTime and 0xFF000000.toLong()) shr 24).toByte()
        byteTime[1] = ((iTime and 0x00FF0000) shr 16).toByte()
        byteTime[2] = ((iTime and 0x0000FF00) shr 8).toByte()
        byteTime[3] = (iTime and 0x000000FF).toByte()
        byteTime[4] = nGPSLati
        byteTime[5] = ((iGPSLatiByte and (0xFF000000.toInt())) shr 24).toByte()
        byteTime[6] = ((iGPSLatiByte and 0x00FF0000) shr 16).toByte()
        byteTime[7] = ((iGPSLatiByte and 0x0000FF00) shr 8).toByte()
        byteTime[8] = (iGPSLatiByte and 0x000000FF).toByte()
        byteTime[9] = nGPSLoti
        byteTime[10] = ((iGPSLongtiByte and (0xFF000000.toInt())) shr 24).toByte()
        byteTime[11] = ((iGPSLongtiByte and 0x00FF0000) shr 16).toByte()
        byteTime[12] = ((iGPSLongtiByte and 0x0000FF00) shr 8).toByte()
        byteTime[13] = (iGPSLongtiByte and 0x000000FF).toByte()

        byteTime[14] = timerShoot.hex.toByte()
        // For example, timezone 540 (0x021C) gives byte 15 = 0x02 and byte 16 = 0x1C, while higher
        // bits are dropped.
        byteTime[15] = ((timezone and 0x0000FF00) shr 8).toByte()
        byteTime[16] = (timezone and 0x000000FF).toByte()
        return byteTime
    }

    /**
     * onComplete receives the reply packet. Among the replies handled here, only UPGRADE_ACK calls
     * onError.
     */
    interface ResponseListener {
        fun onComplete(packet: Packet)
        fun onError(error: PrinterError)
    }

    companion object {
        private const val ZOOM_ON: Byte = 1
        private const val ZOOM_OFF: Byte = 0

        private const val FRAME_OFF: Byte = 0
        private const val FRAME_ON: Byte = 1

        private const val EFFECT_BW_ON: Byte = 1
        private const val EFFECT_BW_OFF: Byte = 0
        private const val EFFECT_VIVID_ON: Byte = 1
        private const val EFFECT_VIVID_OFF: Byte = 0

        /**
         * Milliseconds the reply timeout waits before treating the printer as disconnected.
         */
        private const val TIME_WAIT_REQUEST_TIME_OUT = 3000L
        private const val SETTING_AUTO_EXPOSURE_DEFAULT = 1
        private const val SETTING_PRINT_MODE_DEFAULT = 1

        /**
         * Sent in byte 8 of header requests, and compared against byte 12 of header responses as
         * stored in imageLoadMode.
         */
        private const val LIVE_VIEW_TYPE_PREVIEW: Byte = 0
        private const val LIVE_VIEW_TYPE_CAPTURE: Byte = 1

        private const val BYTE_CONVERT_24 = -0x1000000
        private const val BYTE_CONVERT_16 = 0xFF0000
        private const val BYTE_CONVERT_8 = 0xFF00
        private const val BYTE_CONVERT_DEFAULT = 0xFF
    }
}
