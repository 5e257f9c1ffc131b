/*
 * Starts or stops an app service through the application context, and reports whether a service is
 * running by matching class names in the activity manager's list of running services. Failures to
 * start or stop are logged and sent to Firebase rather than thrown.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.printer.service.RequestPrinterLocationTimerPullService
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper

object ServiceUtils {

    fun startServiceClass(isStart: Boolean, serviceClass: Class<*>) {
        val context = PhotoPrinterApplication.getInstance()
        val runningServiceIntent = Intent(context, serviceClass)
        try {
            if (isStart) {
                // Only this service class gets an action set on its start intent.
                if (serviceClass == RequestPrinterLocationTimerPullService::class.java) {
                    runningServiceIntent.action = "intent_action"
                }
                context.startService(runningServiceIntent)
            } else {
                context.stopService(runningServiceIntent)
            }
        } catch (e: Exception) {
            DebugLog.e("ServiceUtils Ex: $e")
            FirebaseHelper.log(e)
        }
    }

    fun checkIsServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = PhotoPrinterApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for as many running services as the manager will report; the
        // first one with the requested class name counts as running.
        val service = manager.getRunningServices(Integer.MAX_VALUE).firstOrNull {
            it.service.className == serviceClass.name
        }
        return service != null
    }
}
