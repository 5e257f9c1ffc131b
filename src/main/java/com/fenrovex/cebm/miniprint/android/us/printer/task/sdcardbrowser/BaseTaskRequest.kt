/*
 * Base class for the SD-card browser requests sent over the SPP connection. Each instance
 * subscribes to connection events as soon as it is built, so every subclass must unsubscribe once
 * its reply or disconnect has been handled. Cancelling sets a flag and passes the cancel to an
 * optional child task. On disconnect the printer service's current printer is cleared; subclasses
 * call super before reporting.
 */
package com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser

import com.fenrovex.cebm.miniprint.android.us.printer.ISPPConnection
import com.fenrovex.cebm.miniprint.android.us.printer.OnConnectingListener
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.SPPDataReceiveListener
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.SDCardManager
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor

import java.util.concurrent.Executor

abstract class BaseTaskRequest(val sppConnection: ISPPConnection) : SPPDataReceiveListener, OnConnectingListener, TaskManager {
    var childTask: BaseTaskRequest? = null

    init {
        // Every constructed task is registered here, including one whose request returns early
        // without sending anything.
        sppConnection.subscribeConnecting(this)
    }

    val mUIExecutor: Executor by lazy { DefaultExecutor.instance.mainTaskExecutor() }

    var canceled = false
        private set


    protected val isSDCardOff: Boolean
        get() = SDCardManager.getInstance().modeSDCard == SDCardManager.SDCardMode.OFF


    override fun isCanceled(): Boolean {
        return canceled
    }

    override fun onDisconnected(deviceAddress: String) {
        PrinterService.instance.setCurrentPrinter(null)
    }

    override fun onConnected(deviceAddress: String) {
    }

    override fun cancelTask() {
        canceled = true
        // Only reaches a child that has been assigned to childTask.
        childTask?.cancelTask()
    }
}
