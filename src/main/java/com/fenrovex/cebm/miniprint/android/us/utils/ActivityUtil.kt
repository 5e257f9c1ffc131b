package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.SplashActivity

/**
 * ActivityUtil
 * This class is to help getting Intent for calling Activity
 */
object ActivityUtil {

    /**
     * This is to get Intent for resetting the app to SplashActivity
     * @param context: activity context
     * @return Intent
     */
    fun getResetIntent(context: Context): Intent {
        val intent = Intent(context, SplashActivity::class.java)
        // CLEAR_TOP finishes activities above an existing SplashActivity; NEW_TASK allows a start
        // from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    fun getResetIntent(context: Context, intent: Intent?): Intent {
        val intentReset = Intent(context, SplashActivity::class.java)
        intentReset.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intentReset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The action is always ACTION_SEND with URI grants; extras are copied only from a send
        // intent, and a null intent leaves type null.
        intentReset.action = Intent.ACTION_SEND
        intentReset.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intentReset.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intentReset.type = intent?.type
        if (intent?.action == Intent.ACTION_SEND)
            intentReset.putExtras(intent?.extras ?: Bundle())

        return intentReset
    }
}
