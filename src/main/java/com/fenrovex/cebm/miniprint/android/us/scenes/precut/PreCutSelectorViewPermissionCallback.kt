/*
 * Handles the result of a permission request for the custom sticker camera. A granted result opens
 * CustomStickerCameraView. The check on denied permissions runs separately, so one result can
 * trigger both steps. When the photo-access permission for the running Android version was denied
 * with preventAskAgain set, the callback shows an explanation dialog built from translated
 * photo-access strings and then calls requireChangePermissionAlbum on the album fragment.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.precut

import android.os.Build

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.utils.permission.Permission
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil

@Suppress("FunctionName", "ClassName")
internal class PreCutSelectorViewPermissionCallback(private val view: PreCutSelectorView) : Function2<Boolean, List<Permission>, Unit> {
    override fun invoke(isGranted: Boolean, deniedPermissions: List<Permission>) {
        if (isGranted) {
            view.addFragment(CustomStickerCameraView(view))
        }

        if (deniedPermissions.isNotEmpty()) {
            // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; older versions are
            // matched on WRITE_EXTERNAL_STORAGE.
            val permissionPhotoAccess =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    "android.permission.READ_MEDIA_IMAGES"
                } else {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }
            if (deniedPermissions.any { it.permission == permissionPhotoAccess && it.preventAskAgain }) {
                // The dialog and the album update are both skipped when view.activity is null.
                view.activity?.let {
                    val permissionUtil = PermissionUtil(it)
                    permissionUtil.showLocationPermissionRequiredDialog(
                        it,
                        view.getTranslatedString(R.string.permissionPhotoAccessTitle),
                        view.getTranslatedString(R.string.permissionPhotoAccessMessage),
                        view.getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                        view.getTranslatedString(R.string.permissionPhotoAccessNegativeButton)
                    )
                    view.albumFragment.requireChangePermissionAlbum()
                }
            }
        }
    }
}
