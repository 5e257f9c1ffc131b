/*
 * Drives the older device-picker flow on top of a PairingFlowManager and uses that manager's view.
 * Starting the flow first asks for fine location and checks that location services are on. Only
 * when both pass is the shared picker dialog shown in the view's child fragment manager. Picking a
 * device is forwarded to the parent manager, and cancelling runs the caller's callback. When
 * location is off or denied, a message dialog takes its texts from those two facts and can open
 * the matching system settings screen.
 */
package com.fenrovex.cebm.miniprint.android.us.pairing

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils

class LegacyPairingFlowManager<V: BasePrintingFragment>(
    val pairingFlowManager: PairingFlowManager<V>
) {

    /**
     * One dialog instance is reused for every flow start, and its callbacks are reassigned on each
     * start, so the latest caller wins.
     */
    var dialogFragment: LegacyAddDeviceDialogFragment = LegacyAddDeviceDialogFragment.newInstance()
    internal val view: V? get() = pairingFlowManager.view

    /**
     * Dismisses with state loss allowed, so this can run after the host has saved its state
     * without throwing.
     */
    fun detach() {
        if (dialogFragment.isAdded) {
            dialogFragment.dismissAllowingStateLoss()
        }
    }

    fun startPairingDeviceDialogFragment(cancelCallback: () -> Unit){
        checkPermissions{
            // Wraps callback in a lambda so the field is read only when an item is picked, and a
            // later reassignment of callback still takes effect.
            dialogFragment.selectItemCallback = { callback.invoke(it) }
            dialogFragment.cancelCallback = {cancelCallback.invoke()}
            view?.apply {
                // Removes any fragment already under the tag, puts the transaction on the back
                // stack, then show adds the dialog to the transaction and commits it.
                fun Fragment.addFragmentWithAnim(fragment: LegacyAddDeviceDialogFragment, tag: String? = null) {
                    childFragmentManager.beginTransaction().let { ft ->
                        childFragmentManager.findFragmentByTag(tag)?.let {
                            ft.remove(it)
                        }
                        ft.addToBackStack(null)
                        fragment.show(ft, tag)
                    }
                }

                addFragmentWithAnim(dialogFragment, "pairingDialog")
            }
        }
    }

    /**
     * Default selection handler: connects through the parent manager using the device's MAC
     * address, then closes the parent's printers dialog.
     */
    var callback: (PairingDevice) -> Unit = { selectPrinter->
        pairingFlowManager.onSelectPrinter(selectPrinter.macAddress)
        pairingFlowManager.mPrintersDialog.close()
    }

    fun checkPermissions(success: ()->Unit){
        view?.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        ){granted, deny->
            val gpsDisabled = !pairingFlowManager.isLocationEnabled()
            val locationDenied = deny.isNotEmpty()
            when {
                // Failure is tested before granted, so a granted permission with location services
                // off still shows the dialog instead of proceeding.
                gpsDisabled || locationDenied -> {
                    // True only when location services are on and no denied entry is marked
                    // preventAskAgain, e.g. services on and one plain denial gives true.
                    val shouldPromptAgain =
                        !gpsDisabled && deny.none { it.preventAskAgain }
                    showLocationPermissionRequiredDialog(
                        gpsDisabled = gpsDisabled,
                        locationDenied = locationDenied,
                        shouldPromptAgain,
                        callback = {}
                    )
                }
                granted -> success()
            }
        }
    }

    private fun showLocationPermissionRequiredDialog(
        gpsDisabled: Boolean,
        locationDenied: Boolean,
        shouldPromptAgain: Boolean,
        callback: () -> Unit
    ) {
        view?.apply {
            activity?.findViewById<View>(android.R.id.content)
                ?.postDelayed( { callback.invoke() }, 20)
            // All four text choices share one case order: both problems, services off only, denied
            // once, then denied always. When both problems hold, the combined texts win.
            val title = when {
                gpsDisabled && locationDenied -> getTranslatedString(R.string.permissionLocationAccessTitle)
                gpsDisabled -> getTranslatedString(R.string.permissionLocationDisableTitle)
                shouldPromptAgain -> getTranslatedString(R.string.permissionLocationDeniedOnceTitle)
                else -> getTranslatedString(R.string.permissionLocationDeniedAlwaysTitle)
            }

            val description = when {
                gpsDisabled && locationDenied -> getTranslatedString(R.string.permissionLocationAccessMessage)
                gpsDisabled -> getTranslatedString(R.string.permissionLocationDisableMessage)
                shouldPromptAgain -> getTranslatedString(R.string.permissionLocationDeniedOnceMessage)
                else -> getTranslatedString(R.string.permissionLocationDeniedAlwaysMessage)
            }

            val textObCancelButton = when {
                gpsDisabled && locationDenied -> getTranslatedString(R.string.permissionLocationAccessOpenSettingButton)
                gpsDisabled -> getTranslatedString(R.string.permissionLocationDisableOpenSettingButton)
                shouldPromptAgain -> getTranslatedString(R.string.permissionLocationDeniedOnceButton)
                else -> getTranslatedString(R.string.permissionLocationDeniedAlwaysOpenSettingButton)
            }

            val textCancelButton = when {
                gpsDisabled && locationDenied -> getTranslatedString(R.string.permissionLocationAccessCancelButton)
                gpsDisabled -> getTranslatedString(R.string.permissionLocationDisableCancelButton)
                shouldPromptAgain -> ""
                else -> getTranslatedString(R.string.permissionLocationDeniedAlwaysCancelButton)
            }

            AlertDialogUtils.showMessageDialog(
                context,
                title,
                description,
                textObCancelButton,
                textCancelButton,
                true,
                !shouldPromptAgain
            ) {
                // A denial that can still be asked again ignores the button. Otherwise the
                // open-settings button leads to location settings when services are off, or to
                // this app's details page when only the permission is missing.
                when {
                    shouldPromptAgain -> { /* Do nothing */ }
                    // 1 is the open-settings button
                    it == AlertDialogUtils.TYPE_YES -> {
                        when {
                            gpsDisabled -> {
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivity(intent)
                            }
                            else -> {
                                val intent = Intent().apply {
                                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    data =
                                        Uri.fromParts(
                                            "package",
                                            PhotoPrinterApplication.getInstance().packageName,
                                            null
                                        )
                                }
                                startActivity(intent)
                            }
                        }

                    }
                }
            }
        }
    }
}
