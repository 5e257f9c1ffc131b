/*
 * Adds local SD-card browsing to the same photo-source interface the cloud providers use, with no
 * sign-in steps. Its only state is the TaskManager last reported by the repository, and destroy
 * cancels it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.printer.task.sdcardbrowser.TaskManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.SocialRepository
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository.sdcard.SDCardRepository

class SDCardFileManager : SocialPhotoBase {
    /**
     * Overwritten by each value the repository callback passes, so destroy cancels only the most
     * recent task.
     */
    private var currentTask: TaskManager? = null

    override fun initWith(context: Context) {
    }

    override fun isAuthenticated(): Boolean {
        TODO("not implemented")
    }

    override fun logOut() {
    }

    override fun authenticate(fragment: Fragment, loginCallback: LoginCallback) {
    }

    override fun onResume(fragment: Fragment) {
    }

    override fun destroy() {
        currentTask?.cancelTask()
    }

    override fun createRepository(): SocialRepository {
        return SDCardRepository { currentTask = it }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
