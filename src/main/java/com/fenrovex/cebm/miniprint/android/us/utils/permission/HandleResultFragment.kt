package com.fenrovex.cebm.miniprint.android.us.utils.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils

/**
 * Headless fragment that asks for runtime permissions and receives the results, one pending
 * subject per permission; the share chooser's activity result also comes back here.
 */
class HandleResultFragment : Fragment() {
    private val permissionSubjects = HashMap<String, (Permission) -> Unit>()

    fun getPermissionSubject(permission: String): ((Permission) -> Unit)? = permissionSubjects[permission]

    fun addPermissionSubject(permission: String, subject: (Permission) -> Unit) {
        permissionSubjects[permission] = subject
    }

    /** Permissions are the app's, so this answers before the fragment's add has run too. */
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(ContextUtils.getContext(), permission) == PackageManager.PERMISSION_GRANTED

    /** Asked for once the fragment is attached: PermissionUtil adds it and asks in the same call. */
    private var pending: Array<String>? = null

    @Suppress("DEPRECATION")
    fun request(permissions: Array<String>) {
        if (isAdded) requestPermissions(permissions, PERMISSIONS_REQUEST_CODE) else pending = (pending ?: emptyArray()) + permissions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pending?.let { pending = null; request(it) }
    }

    /**
     * Each result goes to its permission's subject once; a denied permission whose rationale the
     * system no longer shows is marked as "don't ask again".
     */
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSIONS_REQUEST_CODE) return
        permissions.forEachIndexed { index, permission ->
            val subject = permissionSubjects.remove(permission) ?: return@forEachIndexed
            val granted = grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
            subject(Permission(permission, granted, !granted && !shouldShowRequestPermissionRationale(permission)))
        }
    }

    companion object {
        const val TAG = "HandleResultFragment"
        private const val PERMISSIONS_REQUEST_CODE = 42
    }
}
