/*
 * Background service that sends the device's location and time to the last connected printer every
 * 30 seconds while it runs. Each start command resets a Timer. The Timer's task reads the saved
 * printer, checks its product code and connection state, and then fetches the location. The task
 * runs on the Timer's own thread, not the main thread. When no location is available or GPS is off
 * in the user settings, the service stops itself, and onDestroy cancels the timer.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.service

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.IBinder

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ImageHelper
import com.fenrovex.cebm.miniprint.android.us.utils.TimeUtils

import java.util.Timer
import java.util.TimerTask

class RequestPrinterLocationTimerPullService : Service() {
    private var mCheckPrinterTimer: Timer? = null
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugLog.d("onStartCommand")
        run()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        DebugLog.d("onCreate")
    }

    override fun onDestroy() {
        DebugLog.d("onDestroy")
        mCheckPrinterTimer?.cancel()
        mCheckPrinterTimer = null
    }

    /**
     * Cancelling the previous timer first keeps repeated start commands from running several
     * timers at once. The first tick runs at once, then every TIMER_RUN_FOREGROUND ms.
     */
    private fun run() {
        mCheckPrinterTimer?.cancel()
        mCheckPrinterTimer = Timer()
        mCheckPrinterTimer?.schedule(object : TimerTask() {
            override fun run() {
                setLocationTimerPrinter()
            }

        }, 0, TIMER_RUN_FOREGROUND)

    }

    private fun setLocationTimerPrinter() {
        val userDataDefaults = UserDataDefaults.getInstance()
        val printerInfo = userDataDefaults.getLastConnectPrinter()
        // Only printers whose saved product code is exactly "0x10" or "0x11" get location updates;
        // anything else just skips this tick.
        if (printerInfo == null || printerInfo.macAddress.isNullOrEmpty() || (printerInfo.productCode_2 != "0x10" && printerInfo.productCode_2 != "0x11")) {
            return
        }
        val connection = PrinterService.getInstance().getConnection(printerInfo.macAddress)
        // Only send the location while a printer is connected and not printing
        if (connection == null || !connection.isStatePrintNone()) {
            return
        }
        val timeStamp = TimeUtils.getTime()
        val timeZone = TimeUtils.getTimezone()
        val latitude: Location? = ImageHelper.getLocation(PhotoPrinterApplication.getInstance())
        // The location is sent only when GPS is on, and the callback result is only logged.
        if (latitude != null && userDataDefaults.getGPSON()) {
            PrinterService.getInstance().setLocationTimer(printerInfo.macAddress, false,
                latitude.latitude, latitude.longitude, timeStamp, timeZone) { info, errorPrinter ->
                DebugLog.d("status printerInfo3: $info  error $errorPrinter")
            }

        } else {
            // Stopping ends the service, and onDestroy then cancels the timer so no further ticks
            // are scheduled.
            stopSelf()
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }

    companion object {
        const val INTENT_ACTION_SERVICE = "intent_action"
        private const val TIMER_RUN_FOREGROUND = (30 * 1000).toLong()
    }
}
