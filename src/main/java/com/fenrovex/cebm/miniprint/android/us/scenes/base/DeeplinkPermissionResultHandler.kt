/*
 * Handles a permission result for a deep link. When access is granted, it opens the camera screen
 * or the custom sticker camera fragment, whichever the deep link mode asks for. Then, whether or
 * not access was granted, it looks for a blocked photo-access permission in the returned list. If
 * it finds one, it shows a dialog with the photo-access texts.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.Manifest
import android.content.Intent
import android.os.Build

import androidx.fragment.app.FragmentActivity

import com.fenrovex.cebm.miniprint.android.us.CameraActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.utils.getActivity
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkMode
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil

internal class DeeplinkPermissionResultHandler(
    private val activity: PrintImageActivity,
    private val deeplinkMode: DeepLinkMode
) : (Boolean, List<Permission>) -> Unit {
    override fun invoke(granted: Boolean, permissions: List<Permission>) {
        if (granted) {
            // SnapScreen starts CameraActivity unless the host is already one. SnapToStickerScreen
            // instead pushes the sticker camera fragment unless it is already current, so a
            // repeated result adds no duplicate.
            if (activity.getActivity() !is CameraActivity
                && deeplinkMode is DeepLinkMode.SnapScreen
            ) {
                val intent = Intent(
                    activity.getActivity(),
                    CameraActivity::class.java
                )
                activity.startActivity(intent)
            } else if (getCurrentFragment(activity) !is CustomStickerCameraView
                && deeplinkMode is DeepLinkMode.SnapToStickerScreen
            ) {
                activity.pushFragment(CustomStickerCameraView(), true)
            }
        }

        if (permissions.isNotEmpty()) {
            // Photo access means READ_MEDIA_IMAGES on API 33 (TIRAMISU) and later, and
            // WRITE_EXTERNAL_STORAGE below that.
            val photoAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
            // For example, on an API 33 device a WRITE_EXTERNAL_STORAGE entry with preventAskAgain
            // set does not trigger the dialog. Only a READ_MEDIA_IMAGES entry with that flag does.
            val checkPermission = permissions.any { it.permission == photoAccess && it.preventAskAgain }
            if (checkPermission) {
                // Nothing is shown if getActivity() returns null. Otherwise the host is cast to
                // FragmentActivity to build the PermissionUtil.
                activity.getActivity()?.let { context ->
                    val permissionUtil = PermissionUtil(activity = (context as FragmentActivity))
                    permissionUtil.showLocationPermissionRequiredDialog(
                        context = context,
                        title = activity.getTranslatedString(R.string.permissionPhotoAccessTitle),
                        message = activity.getTranslatedString(R.string.permissionPhotoAccessMessage),
                        textButtonYes = activity.getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                        textButtonCancel = activity.getTranslatedString(R.string.permissionPhotoAccessNegativeButton)
                    )
                }
            }
        }
    }
}
