/*
 * Drives one print job from a prepared JPEG to the printer's finished report, relaying each stage
 * to a SendingProgressListener. requestPrintImage decodes and processes the stored image off the
 * main thread and publishes the bytes through appliedLibImage; startPrintImage then asks the
 * printer whether it can accept them. When isPlutoAPlus or isPlutoII is true, the bytes are
 * written in slices by the SPP task. For any other printer they go through an OBEX CONNECT/PUT
 * exchange on the OPP connection, after which the SPP task reads the printer's status reply. Once
 * printing starts, a Timer polls the printer until it reports done or an error, while
 * mCurrentState, the StateFlows and the printer service's print state record progress, and two
 * CountDownTimers tear the connections down when replies stop arriving.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.CountDownTimer
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.BluetoothSocketWriter
import com.fenrovex.cebm.miniprint.android.us.printer.IOPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.ImagePrintLibUtil
import com.fenrovex.cebm.miniprint.android.us.printer.OPPDataReceiverListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.StatePrinter
import com.fenrovex.cebm.miniprint.android.us.printer.TransferDataAsyncTask
import com.fenrovex.cebm.miniprint.android.us.printer.model.CheckIgnoreErrorCode
import com.fenrovex.cebm.miniprint.android.us.printer.model.Obex
import com.fenrovex.cebm.miniprint.android.us.printer.model.Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterCommand
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterQueueStatus
import com.fenrovex.cebm.miniprint.android.us.printer.model.getPrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2Packet
import com.fenrovex.cebm.miniprint.android.us.printer.model.printer2.Printer2PrintQueueFlags
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2GetStatusPrintTask
import com.fenrovex.cebm.miniprint.android.us.printer.task.printer2.Printer2PrintReadyTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.presenter.PrintQueuePresenter
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager
import com.fenrovex.cebm.printPreprocessing.ImageProcessLib
import com.fenrovex.cebm.printPreprocessing.PrintConfiguration
import com.fenrovex.cebm.printPreprocessing.TileMode
import com.fenrovex.cebm.printPreprocessingCompat.ImageProcessLibCompat
import com.fenrovex.cebm.miniprint.android.us.printer.utils.BytesUtil
import java.io.FileNotFoundException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Instances hold one-shot resources: the lazy AsyncTask can be executed only once, and the Timer
 * rejects new tasks once cancelled. A second job through the same instance would therefore throw
 * at those calls, so each job needs its own PrintImageTask.
 */
class PrintImageTask(
    private val mSPPConnection: ISPPConnection,
    private val mOPPConnection: IOPPConnection,
    private val mListener: SendingProgressListener
) : OPPDataReceiverListener {
    /**
     * All durations are in milliseconds. The two 6144 values cap one OBEX packet, and the two busy
     * periods set how often the status poll repeats for isPlutoII printers and for the others.
     */
    companion object {
        const val TIME_WAIT_REQUEST_TIME_OUT_START_PRINT = 10000L
        private const val DEFAULT_MAX_PACKET_LENGTH = 6144
        private const val TIME_WAIT_REQUEST_TIME_OUT = 7000L
        private const val ONE_SECOND = 1000L
        private const val TIME_WAIT_PRINTING_END = 1000L
        private const val TIME_PERIOD_CHECKING_BUSY = 2000L
        private const val TIME_PERIOD_CHECKING_BUSY_PRINTER_II = 5000L
        private const val HEADER_NAME_IMAGE = "img.jpg"
        private const val HEADER_TYPE_IMAGE = "image/jpeg"
        private const val MAXIMUM_PACKET_LENGTH = 6144
        private const val IMAGE_PROCESSING_TIMEOUT = 60_000L
    }

    /**
     * mTotalBytes is the size announced in the OBEX PUT Length header and mSentBytes counts body
     * bytes read so far; together they give the OBEX progress percentage.
     */
    private var mTotalBytes: Int = 0
    private var mSentBytes: Int = 0
    /**
     * Set only on the isPlutoAPlus/isPlutoII path, just before the SPP task starts;
     * repeatSendImage reads it, so reaching it earlier throws an uninitialized-property error.
     */
    private lateinit var mImageData: ByteArray
    /**
     * Captured from the SPP task's write lambda; while it is null, repeatSendImage skips the
     * writes but still reports progress.
     */
    private var mWriter: BluetoothSocketWriter? = null
    /**
     * Holds the JPEG for the OBEX path only; on the SPP path it stays null, which onObexConnected
     * treats as a data error.
     */
    private var mImageStream: InputStream? = null
    /**
     * True between sending OBEX CONNECT and reading its reply, so onReadData parses that one reply
     * as the connect response rather than as a PUT response.
     */
    private var mObexConnecting = false
    private val mPrintQueuePresenter: PrintQueuePresenter
    /**
     * Moves from SENDING to PROCESSING after the transfer and to PRINTING once the printer starts.
     * onDisconnected, the status handlers and showErrorPrinterII check it to decide whether to
     * report.
     */
    private var mCurrentState = PrintImageQueue.State.SENDING
    private var mMaxPacketLen = DEFAULT_MAX_PACKET_LENGTH
    private val mPrinterService: IPrinterService = PrinterService.instance
    /**
     * Last wrong-paper code already logged to analytics. It is only ever set to
     * PAPER_NOT_CORRECT_ERROR's code and never reset, so that event is logged at most once per
     * instance.
     */
    private var previousErrorCode: Int = 0

    private val mUIExecutor: Executor by lazy {
        DefaultExecutor.instance.mainTaskExecutor()
    }
    /**
     * Runs the status poll after printing starts. The result handlers and onDisconnected cancel
     * it, and a cancelled java.util.Timer throws on any later schedule call.
     */
    private val mCheckPrintEndTimer: Timer by lazy {
        Timer()
    }
    /**
     * Status request used by the poll when isPlutoII is false; being lazy, it is first built when
     * that poll runs.
     */
    private val mCheckBusyTask: CheckPrinterBusyJamTask by lazy {
        CheckPrinterBusyJamTask(mSPPConnection)
    }
    private val mCheckBusyTaskPlutoII: Printer2GetStatusPrintTask by lazy {
        Printer2GetStatusPrintTask(mSPPConnection)
    }

    /**
     * True while requestPrintImage is processing; its finally block resets it whether processing
     * succeeded, failed or timed out.
     */
    private val _libApplyingState = MutableStateFlow(false)
    val libApplyingState: StateFlow<Boolean>
        get() = _libApplyingState.asStateFlow()

    /**
     * Latest processed JPEG. It keeps its previous value when processing times out or fails, and
     * becomes null when the image file cannot be decoded.
     */
    private val _appliedLibImage = MutableStateFlow<ByteArray?>(null)
    val appliedLibImage: StateFlow<ByteArray?>
        get() = _appliedLibImage.asStateFlow()

    /**
     * -1 means no countdown is running; otherwise the coroutine in onCheckBusyResultPlutoII raises
     * it by one each second up to 30.
     */
    private val _printingDurationCountDown = MutableStateFlow(-1L)
    val printingDurationCountdown: StateFlow<Long>
        get() = _printingDurationCountDown.asStateFlow()

    /**
     * Mirrors the smart-sheet scanning flag decoded from each isPlutoII status poll.
     */
    private val _iScanningSmartsheet = MutableStateFlow(false)
    val isScanningSmartsheet: StateFlow<Boolean>
        get() = _iScanningSmartsheet.asStateFlow()
    /**
     * Kept so that starting a new duration countdown first cancels any earlier one.
     */
    private var durationCountDownJob: Job? = null

    /**
     * Chooses ImageProcessLib on API level 23 (M) and above and ImageProcessLibCompat below it;
     * typed Any so either object fits.
     */
    private val imageProcessLib: Any by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImageProcessLib()
        } else {
            ImageProcessLibCompat()
        }
    }

    // SPP channel task: writes the image data (Pluto A+ / Pluto II) and reads the printer status
    private val mListenPrinterStatusTask: TransferDataAsyncTask by lazy {
        // On the OBEX path this task is started only after the PUT succeeds, so its write lambda
        // does nothing there and only the status read matters.
        TransferDataAsyncTask(
            mSPPConnection.inputStream,
            mSPPConnection.outputStream, true,
            {
                //for writing data
                if (isPlutoAPlus() || isPlutoII()) {
                    mWriter = it
                    mPrinterService.setStatePrint(StatePrinter.SEND_DATA_IMAGE)
                    mUIExecutor.execute { mListener.onStartSending() }
                    // Pushes the whole image at once, from offset 0 in slices of
                    // BulkTransferBase.payloadSizeForImage bytes, before any status is read.
                    repeatSendImage(0, BulkTransferBase.payloadSizeForImage)
                }
            },
            {
                //for reading data
                onReadPrinterStatusData(it)
            },
            { onDisconnected() }
        )
    }

    /**
     * Watchdog for the OBEX transfer. startCountDown restarts it on every CONTINUE reply, so 7 s
     * without a further reply fires onFinish; the 1 ms tick has no effect because onTick is empty.
     */
    private var mCountDownRequestTimeout: CountDownTimer = object :
        CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT, 1) {
        override fun onTick(millisUntilFinished: Long) {
            // Do nothing in on tick time
        }

        // Clears the print state and closes OPP and SPP, then runs onDisconnected, which reports
        // DISCONNECT unless printing had begun and always posts onTimeOutRequest.
        override fun onFinish() {
            DebugLog.d("onSendingProgress time out $mSPPConnection ")
            mPrinterService.setStatePrint(StatePrinter.NONE)
            mOPPConnection.stopReceiveData()
            mOPPConnection.disconnect() // only disconnect when count down time out

            // Disconnect both OBEX and SPP
            mSPPConnection.disconnect()
            onDisconnected()
        }
    }

    /**
     * Guards the ready check in startPrintImage. It is started before the request and cancelled
     * first thing in its callback, so it fires only when no answer comes within 10 s.
     */
    private var mCountDownRequestTimeoutStartPrint: CountDownTimer = object :
        CountDownTimer(TIME_WAIT_REQUEST_TIME_OUT_START_PRINT, 1) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // Unlike the onFinish of mCountDownRequestTimeout, this one closes the connections without
        // calling onDisconnected.
        override fun onFinish() {
            DebugLog.d("OnStart print time out")
            mPrinterService.setStatePrint(StatePrinter.NONE)
            mOPPConnection.stopReceiveData()
            mOPPConnection.disconnect() // only disconnect when count down time out

            // Disconnect both OBEX and SPP
            mSPPConnection.disconnect()
        }
    }

    /**
     * Most callbacks are posted through mUIExecutor, but those made inside startPrintImage run
     * directly on the calling or callback thread. A successful job usually sees onStartSending,
     * onSendingProgress, onSentCompletely, onStartOfPrint and then onPrintedCompletely.
     */
    interface SendingProgressListener {
        fun onStartSending()

        fun printImage()

        fun onSentCompletely()
        fun onPrintedCompletely()

        fun onStartOfPrint()
        fun onSendingProgress(percentage: Int)

        fun onCheckErrorRemoveImage(error: PrinterError)

        fun onError(error: PrinterError)
        fun onTimeOutRequest()

        fun onStatus(status: PrinterQueueStatus) {}
        fun onPrintingProcessing(printingProcessingValue: Int) {}
        fun disableButtonPrint(printerError: PrinterError)
        fun resetImagePrintToQueue()
    }

    /**
     * Subscribing here means the OPP connection delivers onReadyWriteData and onReadData to this
     * instance from construction on.
     */
    init {
        mOPPConnection.subscribe(this)
        mPrintQueuePresenter = PrintQueuePresenter()
    }

    /**
     * Called once the OPP link can be written. It sends OBEX CONNECT with a four-byte field block
     * and sets mObexConnecting so the reply is read as a connect response.
     */
    override fun onReadyWriteData() {
        mUIExecutor.execute { mListener.onStartSending() }

        mObexConnecting = true
        val header = ByteBuffer
            .allocate(4)
            .put(0x10.toByte())
            .put(0x00.toByte())
            .putShort(0xff00.toShort())
        val packet = Obex.Packet(Obex.OPCODE_CONNECT, header.array())
        mOPPConnection.writeData(packet.bytes)
    }

    // OBEX connected --> begin sending the image
    private fun onObexConnected() {
        // The null branch also covers a call on the SPP path, where mImageStream is never set. It
        // drops OPP without notifying, reports DATA_ERROR, frees SPP and stops the status task.
        val input = mImageStream
        if (input == null) {
            mOPPConnection.disconnectWithoutNotify()
            mUIExecutor.execute { mListener.onError(PrinterError.DATA_ERROR) }
            mSPPConnection.setReady()
            if (!mListenPrinterStatusTask.isCancelled) {
                mListenPrinterStatusTask.cancel(true)
            }
            return
        }

        // mImageStream comes from ByteArray.inputStream, whose available() is the full remaining
        // length, so size is the whole JPEG. It goes into the Length header and becomes
        // mTotalBytes for progress.
        val size = input.available()

        val packet = Obex.Packet(Obex.OPCODE_PUT)
            .addHeader(Obex.StringHeader(Obex.HEADER_NAME, HEADER_NAME_IMAGE))
            .addHeader(Obex.StringHeader(Obex.HEADER_TYPE, HEADER_TYPE_IMAGE))
            .addHeader(Obex.IntHeader(Obex.HEADER_LENGTH, size))
        mTotalBytes = size
        mOPPConnection.writeData(packet.bytes)
    }

    /**
     * Reads one OBEX reply per call. The first reply after CONNECT decides whether the PUT starts.
     * Later replies drive the body loop: CONTINUE sends the next chunk or the final packet,
     * SUCCESS ends the transfer and hands over to SPP, and anything else, including an unreadable
     * packet, reports UNKNOWN_ERROR.
     */
    override fun onReadData(inputStream: InputStream) {
        if (mObexConnecting) {
            val responsePacket = Obex.Packet.read(inputStream, 4)
            mObexConnecting = false

            // A missing or non-success connect reply closes OPP and goes through onDisconnected;
            // on a first job mCurrentState is still SENDING, so DISCONNECT is reported.
            if (responsePacket == null || responsePacket.code != Obex.RESPONSE_SUCCESS) {
                mOPPConnection.disconnect()
                onDisconnected()
                DebugLog.e("Connect Obex fail")
                return
            }

            // The packet limit is set only after a successful connect; from then on it bounds
            // every PUT packet.
            mMaxPacketLen = MAXIMUM_PACKET_LENGTH
            onObexConnected()
            return
        }

        val responsePacket: Obex.Packet? = Obex.Packet.read(inputStream, 0)

        when (responsePacket?.code) {
            Obex.RESPONSE_CONTINUE -> {
                // Computed before this chunk is read, so it counts only bytes already sent: with
                // mTotalBytes 12000 and mSentBytes 3000, the listener gets 25.
                val progress = mSentBytes.toFloat() / mTotalBytes * 100
                mUIExecutor.execute { mListener.onSendingProgress(progress.toInt()) }
                mPrinterService.setStatePrint(StatePrinter.SEND_DATA_IMAGE)
                // Each CONTINUE restarts the 7 s watchdog; only the SUCCESS or error branch
                // cancels it.
                startCountDown()
                if ((mImageStream?.available() ?: 0) > 0) {
                    val requestPacket = Obex.Packet(Obex.OPCODE_PUT)
                    // Subtracting 3 leaves room for the identifier and two-byte length that an
                    // OBEX byte-sequence header places before its data, so the Body header keeps
                    // the packet within mMaxPacketLen.
                    val payloadSize = minOf(
                        mImageStream!!.available(),
                        requestPacket.remaining(mMaxPacketLen) - 3
                    )

                    val payload = ByteArray(payloadSize)
                    val bytesRead = mImageStream!!.read(payload)
                    // Adds the count actually read, so progress stays accurate even if read
                    // returns fewer bytes than requested.
                    mSentBytes += bytesRead
                    requestPacket.addHeader(Obex.BytesHeader(Obex.HEADER_BODY, payload))
                    mOPPConnection.writeData(requestPacket.bytes)
                } else {
                    // With no bytes left, the body ends with PUT_FINAL carrying an empty
                    // End-of-Body header.
                    val requestPacket = Obex.Packet(Obex.OPCODE_PUT_FINAL)
                        .addHeader(Obex.BytesHeader(Obex.HEADER_END_OF_BODY, ByteArray(0)))
                    mOPPConnection.writeData(requestPacket.bytes)
                }
            }
            // Transfer accepted: the watchdog stops, the state moves to PROCESSING, and the OPP
            // link is released so the SPP task can read whether the printer started.
            Obex.RESPONSE_SUCCESS -> {
                cancelCountDown()
                mCurrentState = PrintImageQueue.State.PROCESSING
                mUIExecutor.execute { mListener.onSentCompletely() }
                mOPPConnection.stopReceiveData()

                // Release the OPP connection, then listen for the printer status over SPP
                mOPPConnection.disconnect(true)
                // For OBEX printers this is the task's single execution; executing the same
                // AsyncTask again throws.
                mListenPrinterStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            else -> {
                // Covers error codes and a null packet. Unlike the connect failure, this branch
                // does not call onDisconnected, so SPP and the status task are left as they are.
                cancelCountDown()
                mCurrentState = PrintImageQueue.State.PROCESSING
                mUIExecutor.execute { mListener.onError(PrinterError.UNKNOWN_ERROR) }
                mOPPConnection.stopReceiveData()
                mOPPConnection.disconnect()
            }
        }
    }

    /**
     * Cancelling before starting keeps a single 7 s window running, measured from the latest
     * reply.
     */
    private fun startCountDown() {
        DebugLog.d("Start count down time")
        mCountDownRequestTimeout.cancel()
        mCountDownRequestTimeout.start()
    }

    private fun cancelCountDown() {
        DebugLog.d("Cancel count down time")
        mCountDownRequestTimeout.cancel()
    }

    // After send completely, start read/write data with SPP
    private fun onReadPrinterStatusData(inputStream: InputStream) {
        // Both packet formats are parsed from this same 34-byte frame; Packet and Printer2Packet
        // decide where the command and error byte sit.
        val byte = ByteArray(34)
        // Begin read SPP data, until 34 bytes arrive or the stream ends
        BytesUtil.readUntilFull(inputStream, byte)
        // An isPlutoII printer treats any status frame as sent-complete and print-started. The
        // error from byte 7 is only stored through setSentCompletelyPrintingStatus, not reported;
        // problems are reported later by the poll.
        if (isPlutoII()) {
            mUIExecutor.execute { mListener.onSentCompletely() }
            val packet = Printer2Packet(byte)
            packet.command
            val error = getPrinterError(packet.bytes[7].toInt())
            setSentCompletelyPrintingStatus(error)

            mCurrentState = PrintImageQueue.State.PRINTING
            mUIExecutor.execute { mListener.onStartOfPrint() }
            mListenPrinterStatusTask.cancel(true)
            mSPPConnection.setReady()

            // Starts the isPlutoII poll after 1 s and repeats it every 5 s. With Bluetooth off, it
            // stores BLUETOOTH_DISABLE's code on the current printer and feeds a triple of -1
            // values with that error into the same handler.
            mCheckPrintEndTimer.schedule(object : TimerTask() {
                override fun run() {
                    //check status run
                    if (mPrinterService.bluetoothEnable()) {
                        mCheckBusyTaskPlutoII.request { status, errorCode, printerError ->
                            onCheckBusyResultPlutoII(status, errorCode, printerError)
                        }
                    } else {
                        val printer = mPrinterService.getCurrentPrinter()
                        printer?.errorCode = PrinterError.BLUETOOTH_DISABLE.code
                        onCheckBusyResultPlutoII(
                            Triple(-1, -1, -1),
                            PrinterError.BLUETOOTH_DISABLE.code,
                            PrinterError.BLUETOOTH_DISABLE
                        )
                    }
                }
            }, TIME_WAIT_PRINTING_END, TIME_PERIOD_CHECKING_BUSY_PRINTER_II)

        } else {
            val packet = Packet(byte)
            val command = packet.getCommand()

            // The first payload byte is the error code; getPrinterError maps it to a PrinterError.
            val error = getPrinterError(ByteBuffer.wrap(packet.getPayload()).get().toInt())
            setSentCompletelyPrintingStatus(error)

            // NO_ERROR and BATTERY_LOW pass silently. Any other error is reported; COOLING_MODE
            // still goes on to the command handling, while every other error stops the status task
            // and returns.
            if (error != PrinterError.NO_ERROR && error != PrinterError.BATTERY_LOW) {
                mUIExecutor.execute { mListener.onError(error) }
                if (error != PrinterError.COOLING_MODE) {
                    mListenPrinterStatusTask.cancel(true)
                    return
                }
            }

            // Commands other than these two change nothing here.
            when (command) {
                PrinterCommand.PRINT_START.command -> {
                    mCurrentState = PrintImageQueue.State.PRINTING
                    mUIExecutor.execute { mListener.onStartOfPrint() }
                    mListenPrinterStatusTask.cancel(true)
                    mSPPConnection.setReady()
                    // Polls 1 s after print start and then every 2 s until onCheckBusyResult
                    // cancels the timer. With Bluetooth off, it reports BLUETOOTH_DISABLE without
                    // sending a request.
                    mCheckPrintEndTimer.schedule(object : TimerTask() {
                        override fun run() {
                            if (mPrinterService.bluetoothEnable()) {
                                mCheckBusyTask.request { printerError, errorCode ->
                                    onCheckBusyResult(printerError, errorCode)
                                }
                            } else {
                                onCheckBusyResult(
                                    PrinterError.BLUETOOTH_DISABLE,
                                    PrinterError.BLUETOOTH_DISABLE.code
                                )
                            }
                        }
                    }, TIME_WAIT_PRINTING_END, TIME_PERIOD_CHECKING_BUSY)
                }
                // The image has arrived but printing has not started. Only isPlutoAPlus posts
                // sent-complete here, since the OBEX path already did so on the SUCCESS reply.
                PrinterCommand.END_OF_RECEIVE_IMAGE.command -> {
                    DebugLog.d("END_OF_RECEIVE_IMAGE with SPP")
                    mCurrentState = PrintImageQueue.State.PROCESSING
                    if (isPlutoAPlus()) {
                        mUIExecutor.execute { mListener.onSentCompletely() }
                    }
                }
            }
        }
    }

    // Set sent completely print status
    private fun setSentCompletelyPrintingStatus(error: PrinterError) {
        // Stores true only for NO_ERROR, so BATTERY_LOW or COOLING_MODE still record the send as
        // not complete.
        if (error != PrinterError.NO_ERROR) {
            SharedPreferenceCommon.setSentCompletelyPrintingState(false)
        } else {
            SharedPreferenceCommon.setSentCompletelyPrintingState(true)
        }
    }

    // Handles each periodic printer status result while printing
    private fun onCheckBusyResult(error: PrinterError, errorCode: Int) {
        // Each poll result either keeps the timer running or ends the job. Cooling, busy and wrong
        // paper keep polling; NO_ERROR and BATTERY_LOW finish the job; any other error removes the
        // image and stops polling.
        when (error) {
            PrinterError.COOLING_MODE -> {
                // Printer is cooling down, keep polling
            }
            PrinterError.PAPER_NOT_CORRECT_ERROR, PrinterError.BUSY -> {
                // Logs only when the code changes to wrong paper; because previousErrorCode is
                // never reset, a later wrong-paper poll on this instance is not logged again.
                if (errorCode == PrinterError.PAPER_NOT_CORRECT_ERROR.code && errorCode != previousErrorCode) {
                    previousErrorCode = PrinterError.PAPER_NOT_CORRECT_ERROR.code
                    TrackingAnalyticManager.getInstances(PhotoPrinterApplication.instance)
                        .logScreenTracking(EventTracking.PRINTER_WRONG_PAPER_ERROR)
                }
            }
            PrinterError.NO_ERROR, PrinterError.BATTERY_LOW -> {
                mUIExecutor.execute { mListener.onPrintedCompletely() }
                mPrinterService.setStatePrint(StatePrinter.NONE)
                mCheckPrintEndTimer.cancel()
            }
            else -> {
                // The state reset and queue cleanup run inside the posted UI task after
                // onCheckErrorRemoveImage, while the timer is cancelled at once on the poll
                // thread.
                mUIExecutor.execute {
                    mListener.onCheckErrorRemoveImage(error)
                    mPrinterService.setStatePrint(StatePrinter.NONE)
                    checkRemovePrintingImageQueue(error)
                }
                mCheckPrintEndTimer.cancel()
            }
        }
        // Runs after every branch, so the paper-mismatch flag follows the latest poll, including
        // clearing it on success.
        mPrinterService.setPaperMismatch(errorCode == PrinterError.PAPER_NOT_CORRECT_ERROR.code)
    }

    // This is condition for PLUTO II print... lock all buttons if still error
    private fun isPlutoIIError(printerInfo: PrinterInfo?): Boolean {
        // Returns true when no printer is set, or when an isPlutoII printer's queue flags show an
        // open cover or no paper (cover checked first), after posting that error and
        // resetImagePrintToQueue. Any other case returns false.
        printerInfo?.let {
            if (it.isPlutoII()) {
                val printerII_status = Printer2PrintQueueFlags(it.printerQueueFlags)
                val error = if (printerII_status.isCoverOpen()) {
                    PrinterError.PRINTER_II_OPEN_COVER
                } else if (printerII_status.isNoPaper()) {
                    PrinterError.PRINTER_II_PAPER_EMPTY
                } else {
                    PrinterError.NO_ERROR
                }
                if (error != PrinterError.NO_ERROR) {
                    mUIExecutor.execute {
                        mListener.onError(error)
                        mListener.resetImagePrintToQueue()
                    }
                    return true
                }
            }
        } ?: return true
        return false
    }

    /**
     * Does nothing when there is no current printer or an isPlutoII printer is in error.
     * Processing runs on Dispatchers.Default and is not awaited, so callers observe
     * libApplyingState and appliedLibImage instead of a return value.
     */
    fun requestPrintImage(image: PrintingImageEntity) {
        if (isPlutoIIError(mPrinterService.getCurrentPrinter())) {
            return
        }
        // Each call gets a new scope, cancelled only after a failure, so requests are not tied to
        // any lifecycle and several calls can run side by side.
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        _libApplyingState.value = true
        coroutineScope.launch {
            // Get image lib config and set to lib apis
            val imageConfig = getImageConfig(image)
            val coroutine = async {
                handleLibApp(image, imageConfig)
            }
            try {
                // Bounds the wait to 60 s; the timeout exception is caught below like any other
                // failure.
                withTimeout(IMAGE_PROCESSING_TIMEOUT){
                    _appliedLibImage.value = coroutine.await()
                }
            } catch (e: Exception){
                // Cancels the processing job and this call's scope; _appliedLibImage keeps its
                // earlier value.
                coroutine.cancel()
                coroutineScope.cancel()
                DebugLog.e("Error ${e.message}")
            } finally {
                _libApplyingState.value = false
            }
        }

    }

    /**
     * Returns null when the file cannot be decoded, which requestPrintImage then publishes as
     * appliedLibImage = null.
     */
    private fun handleLibApp(image: PrintingImageEntity, config: PrintConfiguration):ByteArray?{
        val bitmapForPrint = prepareBitmapForPrint(image, config) ?: return null
        // Convert image to JPEG with format
        return ImageHelper.convertToJpegForPrint(config, bitmapForPrint)
    }

    /**
     * Checks the printer, then asks it whether it can take jpegByteArray.size bytes with the given
     * precutType before handing the bytes to the private startPrintImage. callBackPrintSuccess
     * runs only when that check returns NO_ERROR, just before sending begins.
     */
    fun startPrintImage(jpegByteArray:ByteArray?, precutType: Int, callBackPrintSuccess: () -> Unit) {
        val printer = mPrinterService.getCurrentPrinter()
        // isPlutoIIError has already posted onError; this adds disableButtonPrint using the same
        // cover-then-paper choice. When no printer is set, nothing is reported at all.
        if (isPlutoIIError(printer)) {
            printer?.let {
                val statusPrint = Printer2PrintQueueFlags(it.printerQueueFlags)
                val error = if (statusPrint.isCoverOpen()) {
                    PrinterError.PRINTER_II_OPEN_COVER
                } else if (statusPrint.isNoPaper()) {
                    PrinterError.PRINTER_II_PAPER_EMPTY
                } else {
                    PrinterError.NO_ERROR
                }
                mListener.disableButtonPrint(error)
            }
        } else {
            // A null jpegByteArray is reported as BUSY without contacting the printer.
            if (jpegByteArray != null) {
                // Restarts the 10 s start-print watchdog; each branch's callback cancels it as its
                // first step.
                mCountDownRequestTimeoutStartPrint.cancel();
                mCountDownRequestTimeoutStartPrint.start();
                // Clear and remove from SPP task
                mSPPConnection.clearTask()
                // An isPlutoII printer answers with a queue status and an error, and only READY
                // with NO_ERROR goes on to send. Every other combination returns the image to the
                // queue; only a paper jam and a recoverable error also disable printing.
                if (isPlutoII()) {
                    Printer2PrintReadyTask(mSPPConnection)
                        .request(jpegByteArray.size, precutType) { error, printerStatus ->
                            mCountDownRequestTimeoutStartPrint.cancel()
                            // onError is called even with NO_ERROR here, before the branch decides
                            // whether to send.
                            if (printerStatus == PrinterQueueStatus.READY.hex) {
                                mListener.onError(error)
                                if (error == PrinterError.NO_ERROR) {
                                    callBackPrintSuccess.invoke()
                                    startPrintImage(jpegByteArray)
                                } else {
                                    mListener.resetImagePrintToQueue()
                                }
                            } else if (printerStatus == PrinterQueueStatus.PRINT_PRINTING.hex || printerStatus == PrinterQueueStatus.PRINT_PREPARATION.hex) {
                                mListener.onError(PrinterError.PRINTER_II_BUSY)
                                mListener.resetImagePrintToQueue()

                            } else {
                                if (printerStatus == PrinterQueueStatus.PAPER_JAM.hex) {
                                    mListener.onStatus(PrinterQueueStatus.PAPER_JAM)
                                    mListener.disableButtonPrint(error)
                                    mListener.resetImagePrintToQueue()

                                } else if (printerStatus == PrinterQueueStatus.TRANSIENT_ERROR.hex) {
                                    // Don't disable buttons on a transient error
                                    mListener.onError(error)
                                    mListener.resetImagePrintToQueue()
                                } else if (printerStatus == PrinterQueueStatus.RECOVERABLE_ERROR.hex) {
                                    mListener.onError(error)
                                    mListener.disableButtonPrint(error)
                                    mListener.resetImagePrintToQueue()
                                } else {
                                    mListener.onError(error)
                                    mListener.resetImagePrintToQueue()
                                }
                            }
                        }
                } else {
                    // Check for empty paper before sending the image
                    CheckEmptyPaperTask(mSPPConnection).request(
                        jpegByteArray.size,
                        precutType
                    ) { error ->
                        mCountDownRequestTimeoutStartPrint.cancel()
                        // Other printers proceed on NO_ERROR. Any other error is reported, with
                        // COOLING_MODE shown as BUSY, and passed to checkRemovePrintingImageQueue,
                        // which returns at once when isPlutoII is false.
                        if (error == PrinterError.NO_ERROR) {
                            mListener.onError(error)
                            callBackPrintSuccess.invoke()
                            startPrintImage(jpegByteArray)
                        } else {
                            mListener.onError(if (error == PrinterError.COOLING_MODE) PrinterError.BUSY else error)
                            checkRemovePrintingImageQueue(error)
                        }
                    }
                }
            } else {
                mListener.onError(PrinterError.BUSY)
            }
        }
    }

    /**
     * Acts only when isPlutoII is true. Errors other than NO_ERROR and UNKNOWN_ERROR reset the
     * image stored as the current error image, unless CheckIgnoreErrorCode lists that error; in
     * every isPlutoII case the current print image path is then set empty.
     */
    private fun checkRemovePrintingImageQueue(error: PrinterError) {
        if (!isPlutoII())
            return
        if (error != PrinterError.NO_ERROR && error != PrinterError.UNKNOWN_ERROR) {
            val currentImageQueuePath = SharedPreferenceCommon.getCurrentImageCheckError()
            if (currentImageQueuePath?.isNotBlank() == true) {
                if (!CheckIgnoreErrorCode.isIgnoreErrorCodePrinterQueue(error))
                    mPrintQueuePresenter.resetImage(currentImageQueuePath)
            }
            SharedPreferenceCommon.setCurrentPrintImagePath("")
        } else {
            SharedPreferenceCommon.setCurrentPrintImagePath("")
        }
    }

    // Split print settings apply only to images from the print queue directory
    private fun getImageConfig(image: PrintingImageEntity): PrintConfiguration {
        // Only images whose path contains OriginPrintQueue (case-sensitive) carry split-print
        // settings; anything else is printed unsplit at position 1.
        val printImagePath = image.printImagePath
        val imageProduct = ImagePrintLibUtil.getProduct()
        return if (printImagePath.contains(
                "OriginPrintQueue",
                ignoreCase = false
            )
        ) {
            val position = image.splitPrintPosition
            val tileMode = ImagePrintLibUtil.getTileMode(image.splitPrint)
            PrintConfiguration(imageProduct, tileMode, position)
        } else {
            PrintConfiguration(imageProduct, TileMode.SPLIT_PRINT_NONE, 1)
        }
    }

    private fun prepareBitmapForPrint(
        image: PrintingImageEntity,
        printConfiguration: PrintConfiguration
    ): Bitmap? {
        // decodeFile returns null for a missing or undecodable file, which ends processing with a
        // null result.
        val bitmap = BitmapFactory.decodeFile(image.printImagePath) ?: return null
        return ImageHelper.getBitmapForPrint(printConfiguration, bitmap)
    }

    /**
     * Marks the send as not complete before starting; the status handler stores it again from the
     * printer's reply.
     */
    private fun startPrintImage(byteArray: ByteArray) {
        SharedPreferenceCommon.setSentCompletelyPrintingState(false)

        try {
            // isPlutoAPlus and isPlutoII printers get the bytes through the SPP task's write
            // lambda. Other printers get an InputStream and an OPP connect, whose readiness
            // arrives later in onReadyWriteData.
            if (isPlutoAPlus() || isPlutoII()) {
                mImageData = byteArray
                mListenPrinterStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                mImageStream = byteArray.inputStream()
                mOPPConnection.connect()
            }
        } catch (e: FileNotFoundException) {
            mUIExecutor.execute { mListener.onError(PrinterError.UNKNOWN_ERROR) }
            FirebaseHelper.log(e)
        }
    }

    /**
     * Shared teardown for both watchdog paths, the OBEX connect failure and the SPP task: it frees
     * SPP, stops the status task and the poll, and closes the OBEX stream. DISCONNECT is reported
     * only when printing had not started, while onTimeOutRequest is posted every time.
     */
    fun onDisconnected() {
        mSPPConnection.setReady()
        if (!mListenPrinterStatusTask.isCancelled)
            mListenPrinterStatusTask.cancel(true)
        mCheckPrintEndTimer.cancel()
        mImageStream?.close()

        if (mCurrentState != PrintImageQueue.State.PRINTING) {
            mUIExecutor.execute {
                mListener.onError(PrinterError.DISCONNECT)
            }
        }

        mUIExecutor.execute {
            mListener.onTimeOutRequest()
        }
    }

    /**
     * Sends mImageData from sentBytes in maxPayloadSize slices and reports progress after each
     * write; tailrec turns the recursion into a loop. For 10000 bytes in 4096-byte slices, it
     * writes 0–4096 (40%), 4096–8192 (81%) and 8192–10000 (100%).
     */
    private tailrec fun repeatSendImage(sentBytes: Int, maxPayloadSize: Int) {

        val fromIndex = sentBytes
        val toIndex = (sentBytes + maxPayloadSize).coerceAtMost(mImageData.size)

        val payload = mImageData.copyOfRange(fromIndex, toIndex)
        mWriter?.writeData(payload)
        val percentage = (toIndex * 100.0f / mImageData.size).toInt()
        mUIExecutor.execute { mListener.onSendingProgress(percentage) }
        if (toIndex < mImageData.size) {
            repeatSendImage(toIndex, maxPayloadSize)
        }
    }

    private fun isPlutoAPlus(): Boolean {
        return run {
            val printerInfo = mPrinterService.getCurrentPrinter()
            // Compares productCode_2 with that literal string; a missing printer yields false,
            // because String?.equals on a null receiver returns false.
            return@run printerInfo?.productCode_2.equals("0x11")
        }
    }

    /**
     * Returns false when no current printer is set.
     */
    private fun isPlutoII(): Boolean {
        return run {
            val printerInfo = PrinterService.instance.getCurrentPrinter()
            return@run printerInfo?.isPlutoII() ?: false
        }
    }

    // Handles each periodic Pluto II status result while printing
    private fun onCheckBusyResultPlutoII(
        printer2StatusData: Triple<Int, Int, Int>,
        errorCode: Int,
        error: PrinterError
    ) {
        // The triple carries the queue status, the queue flags and a processing value. The flags
        // are stored on the current printer and decoded once for the smart-sheet and wrong-paper
        // flags.
        printer2StatusData.let { (sspIntStatus, flag, curProcessingNumberPrint) ->
            // Update printer queue flags returned from the status request
            mPrinterService.getCurrentPrinter()?.printerQueueFlags = flag
            // Start the printing duration count down
            if (curProcessingNumberPrint == 50 && _printingDurationCountDown.value == -1L) {
                // The countdown starts only when the processing value is exactly 50 and none is
                // running. Starting from -1, the loop adds one each second while the value is
                // below 30, so it shows 0 through 30 over about 31 seconds, then resets to -1 so a
                // later 50 can start it again.
                durationCountDownJob?.cancel()
                durationCountDownJob = CoroutineScope(Dispatchers.Default).launch {
                    // Start count down
                    while (_printingDurationCountDown.value < 30) {
                        _printingDurationCountDown.value += 1
                        delay(ONE_SECOND)
                    }

                    // Reset the count down
                    _printingDurationCountDown.value = -1
                    this.cancel()
                }
            }

            // Publish the smart sheet scanning state
            val printQueueFlags = Printer2PrintQueueFlags(flag)
            _iScanningSmartsheet.value = printQueueFlags.isScanningSmartSheet()

            // READY finishes the job only while mCurrentState is PRINTING; switching to PROCESSING
            // makes any later READY poll do nothing.
            if (sspIntStatus == PrinterQueueStatus.READY.hex) {
                if (mCurrentState == PrintImageQueue.State.PRINTING) {
                    mCurrentState = PrintImageQueue.State.PROCESSING

                    mCheckPrintEndTimer.cancel()
                    mSPPConnection.clearTask()

                    mUIExecutor.execute { mListener.onPrintedCompletely() }

                    mPrinterService.setStatePrint(StatePrinter.NONE)
                }
            } else if (sspIntStatus == PrinterQueueStatus.PRINT_PRINTING.hex || sspIntStatus == PrinterQueueStatus.PRINT_PREPARATION.hex) {
                // While printing or preparing, the processing value is passed on as progress.
                mUIExecutor.execute { mListener.onPrintingProcessing(curProcessingNumberPrint) }
            } else if (sspIntStatus == PrinterQueueStatus.PAPER_JAM.hex) {
                // A jam is reported once: the state change and the timer cancel stop later polls
                // from repeating it.
                if (mCurrentState == PrintImageQueue.State.PRINTING) {
                    mCurrentState = PrintImageQueue.State.PROCESSING
                    mUIExecutor.execute {
                        mListener.onStatus(PrinterQueueStatus.PAPER_JAM)
                        mListener.disableButtonPrint(error)
                    }
                    mCheckPrintEndTimer.cancel()
                }
            } else if (sspIntStatus == PrinterQueueStatus.TRANSIENT_ERROR.hex) {
                // resetImagePrintToQueue is posted on every transient poll, whereas the error
                // inside showErrorPrinterII is reported only while mCurrentState is PRINTING.
                showErrorPrinterII(errorCode)
                // Don't disable buttons on a transient error
                mUIExecutor.execute { mListener.resetImagePrintToQueue() }
            } else if (sspIntStatus == PrinterQueueStatus.RECOVERABLE_ERROR.hex) {
                showErrorPrinterII(errorCode)
            } else {
                showErrorPrinterII(errorCode)
            }
            // Updated on every poll from the decoded flags, whatever the status branch.
            mPrinterService.setPaperMismatch(printQueueFlags.isWrongPaper())
        }
    }

    /**
     * Reports an isPlutoII error once per print: it acts only while PRINTING, switches to
     * PROCESSING, stops the poll and passes the mapped error to checkRemovePrintingImageQueue.
     */
    private fun showErrorPrinterII(errorCode: Int) {
        if (mCurrentState == PrintImageQueue.State.PRINTING) {
            mCurrentState = PrintImageQueue.State.PROCESSING
            val error = getPrinterError(errorCode, true)
            mUIExecutor.execute {
                mListener.onError(error)
            }
            mCheckPrintEndTimer.cancel()
            checkRemovePrintingImageQueue(error)
        }
    }

}
