/*
 * Handles the result of a permission request from the photo editor. On grant it hides the editing
 * views and pushes a custom sticker camera screen. When the photo-storage permission was denied
 * with prevent-ask-again set, it shows a dialog built from translated photo-access strings. The
 * two checks are independent, so a grant that still leaves other permissions ungranted can run
 * both branches.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.editting.view

import android.Manifest
import android.os.Build

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil

class CameraPermissionCallback(
    private val editor: PhotoEditingView
) : (Boolean, List<Permission>) -> Unit {
    override fun invoke(isGranted: Boolean, unGrantedPermissions: List<Permission>) {
        if (isGranted) {
            editor.inVisibleViewEditing()
            val customStickerCameraView =
                CustomStickerCameraView(editor)
            editor.addFragment(customStickerCameraView)
        }
        if (unGrantedPermissions.isNotEmpty()) {
            // The storage permission to check depends on the API level: READ_MEDIA_IMAGES from
            // TIRAMISU (API 33) up, WRITE_EXTERNAL_STORAGE below it.
            val permissionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else Manifest.permission.WRITE_EXTERNAL_STORAGE
            val isDeniedCamera = unGrantedPermissions.any {
                it.permission == permissionName && it.preventAskAgain
            }
            if (isDeniedCamera) {
                // If the editor is not attached to an activity, no dialog is shown.
                editor.activity?.let { activity ->
                    PermissionUtil(activity).showLocationPermissionRequiredDialog(
                        activity,
                        editor.getTranslatedString(R.string.permissionPhotoAccessTitle),
                        editor.getTranslatedString(R.string.permissionPhotoAccessMessage),
                        editor.getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                        editor.getTranslatedString(R.string.permissionPhotoAccessNegativeButton),
                    )
                }
            }
        }
    }
}
