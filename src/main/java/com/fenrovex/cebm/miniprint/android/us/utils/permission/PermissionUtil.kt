/*
 * Runs runtime permission requests through a headless HandleResultFragment and shows dialogs that
 * send the user to the app's system settings page. The constructor finds or attaches that
 * fragment. request then registers one result function per ungranted permission with it and asks
 * it to request them all at once. Results are collected until every requested permission is
 * accounted for. The companion builds the dialogs and formats each message with the app name.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper

class PermissionUtil(activity: FragmentActivity) {
    private var requestFragment: HandleResultFragment

    /**
     * Reuses a fragment already registered under HandleResultFragment.TAG, so PermissionUtil
     * instances on one activity share it; the cast throws if a fragment of another type holds that
     * tag.
     */
    init {
        val fragment = activity.supportFragmentManager.findFragmentByTag(HandleResultFragment.TAG)

        if (fragment == null) {
            requestFragment = HandleResultFragment()
            activity.supportFragmentManager.beginTransaction()
                .add(requestFragment, HandleResultFragment.TAG)
                .commitAllowingStateLoss()
        } else {
            requestFragment = fragment as HandleResultFragment
        }
    }

    /**
     * The callback fires once, when the collected list reaches permissions.size. Already-granted
     * permissions count immediately, and the rest count as their results arrive. For example, with
     * three permissions and one already granted, two are requested; if one of those is denied, the
     * callback gets false and a one-item list holding the denied entry. When everything is granted
     * it gets true and an empty list.
     */
    fun request(permissions: Array<String>, callback: (Boolean, List<Permission>) -> Unit) {
        val permissionList = ArrayList<Permission>()

        val permissionSize = permissions.size

        val list = ArrayList<String>()

        for (permission in permissions) {
            if (isGranted(permission)) {
                permissionList.add(Permission(permission, true, false))
            } else {
                // If the fragment already holds a function for this permission, that function,
                // with the list and callback it captured, is registered again instead of a new
                // one.
                var subject = requestFragment.getPermissionSubject(permission)

                if (subject == null) {
                    subject = {
                        permissionList.add(it)

                        if (permissionList.size == permissionSize) {
                            val allGranted = permissionList.all { permission -> permission.granted }
                            if (allGranted) {
                                callback(allGranted, emptyList())
                            } else {
                                callback(allGranted, permissionList.filter { !it.granted })
                            }
                        }
                    }
                }

                requestFragment.addPermissionSubject(permission, subject)
                list.add(permission)
            }
        }

        // Before Android 6, isGranted returns true for everything, so the list is empty here. In
        // that case, and whenever all permissions were already granted, the callback runs
        // synchronously before this method returns.
        if (list.isNotEmpty() && !beforeAndroid6()) {
            requestFragment.request(list.toTypedArray())
        } else {
            callback(true, emptyList())
        }
    }

    fun isGranted(permission: String): Boolean {
        // Runtime permissions exist only from API 23 (M), so on earlier versions this always
        // reports true.
        if (beforeAndroid6()) {
            return true
        }
        return requestFragment.isGranted(permission)
    }

    private fun beforeAndroid6(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    /**
     * Uses the passed texts as given rather than localized resources, still formatting the message
     * with the app name, and supplies no button-identifier callback.
     */
    fun showLocationPermissionRequiredDialog(
        context: Context,
        title: String,
        message: String,
        textButtonYes: String,
        textButtonCancel: String,
        callbackCancel: (() -> Unit)? = null,
        callbackSetting: (() -> Unit)? = null
    ) {
        showPermissionRequiredDialog(
            context,
            title,
            message,
            textButtonYes,
            textButtonCancel,
            null,
            callbackCancel,
            callbackSetting
        )
    }

    companion object {
        /**
         * Obtained once when the companion is first used and shared by every dialog built here.
         */
        private val locationHelper = CanonLocationHelper.getInstance()

        private fun localized(stringRes: Int): String {
            return locationHelper.getLocalizedString(stringRes)
        }

        private const val KEY_PACKAGE_NAME = "package"
        fun showCameraRequiredDialog(context: Context, callback: ((Int) -> Unit)? = null) {
            showPermissionRequiredDialog(
                context = context,
                title = localized(R.string.permissionCameraAccessTitle),
                message = localized(R.string.permissionCameraAccessMessage),
                textButtonYes = localized(R.string.permissionCameraAccessPositiveButton),
                textButtonCancel = localized(R.string.permissionCameraAccessNegativeButton),
                callback = callback
            )
        }

        fun showPhotoRequiredDialog(context: Context, callback: ((Int) -> Unit)? = null) {
            showPermissionRequiredDialog(
                context = context,
                title = localized(R.string.permissionPhotoAccessTitle),
                message = localized(R.string.permissionPhotoAccessMessage),
                textButtonYes = localized(R.string.permissionPhotoAccessPositiveButton),
                textButtonCancel = localized(R.string.permissionPhotoAccessNegativeButton),
                callback = callback
            )
        }

        @Suppress("LongParameterList")
        private fun showPermissionRequiredDialog(
            context: Context,
            title: String,
            message: String,
            textButtonYes: String,
            textButtonCancel: String,
            callback: ((Int) -> Unit)? = null,
            callbackCancel: (() -> Unit)? = null,
            callbackSetting: (() -> Unit)? = null
        ) {
            val packageName = PhotoPrinterApplication.instance.packageName
            val appName = context.resources.getString(R.string.app_name)
            // The app name is the first format argument, so a %s in the message receives it; when
            // the message has no placeholder, the extra argument is ignored.
            val finalMessage = String.format(message, appName)
            AlertDialogUtils.showMessageDialog(
                context,
                title,
                finalMessage,
                textButtonYes,
                textButtonCancel,
                isCancelable = true,
                isCanceledOnTouchOutside = true
            ) { buttonIdentifier ->
                when (buttonIdentifier) {
                    // callbackSetting runs before the settings screen is launched, and the
                    // "package" URI points at this app's details page.
                    AlertDialogUtils.TYPE_YES -> {
                        callbackSetting?.invoke()
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts(KEY_PACKAGE_NAME, packageName, null)
                        context.startActivity(intent)
                    }

                    AlertDialogUtils.TYPE_NO -> {
                        callbackCancel?.invoke()
                    }
                }
                // Runs for every button identifier, after any yes or no handling above.
                callback?.invoke(buttonIdentifier)
            }
        }
    }
}
