/*
 * Shows a settings screen with two switches for marketing and non-marketing push notifications,
 * backed by a view model. On start it asks the view model to load both stored settings, and
 * observers on the view model state push each flag back into its switch. Turning a switch on goes
 * through the notification permission check first, so the permission result is what gets saved and
 * shown. Turning it off saves false at once. Each toggle and each exit through the navigation icon
 * or back press is logged to Firebase tracking.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.notification_setting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.databinding.FragmentNotificationSettingBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm.BaseFragmentViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.common.IOSSwitch
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragmentViewBinding::class)
class NotificationSettingView : Hilt_NotificationSettingView<FragmentNotificationSettingBinding>() {
	private val notificationSettingViewModel: NotificationSettingViewModel by viewModels()
	/**
	 * Taken from the application instance when the fragment is constructed, not from the fragment
	 * context. It supplies the localized strings of the permission dialog.
	 */
	private val canonLocationHelper: CanonLocationHelper =
		CanonLocationHelper.getInstances(PhotoPrinterApplication.getInstance())

	override fun initBinding(
		inflater: LayoutInflater,
		container: ViewGroup?
	): FragmentNotificationSettingBinding =
		FragmentNotificationSettingBinding.inflate(inflater, container, false)


	override fun initData(data: Bundle?) {}

	/**
	 * This only requests the loads. The values reach the switches through the observers registered
	 * in initAction.
	 */
	override fun initView() {
		notificationSettingViewModel.getSettingNonMarketingNotification()
		notificationSettingViewModel.getSettingMarketingNotification()
	}

	override fun initAction() {
		handleActionSwitchSetting()

		// The first lambda picks one flag from the state and the second applies it to its switch.
		// Each update is skipped while binding is null.
		notificationSettingViewModel.observe(viewLifecycleOwner, {
			it.isNonReceiveMarketingNotification
		}, {
			binding?.switchNonMarketingNotification?.setEnableSwitch(it)
		})

		notificationSettingViewModel.observe(viewLifecycleOwner, {
			it.isReceiveMarketingNotification
		}, {
			binding?.switchMarketingNotification?.setEnableSwitch(it)
		})
	}


	private fun handleActionSwitchSetting() {
		// non-marketing push
		binding?.switchNonMarketingNotification?.setOnSwitchChangeListener(object :
			IOSSwitch.OnSwitchChangeListener {
			override fun onChanged(selected: Boolean) {
				// Stores an off choice before the permission check. When on, only the complete
				// callback stores the permission result. When off, the else branch writes false
				// again.
				if (!selected) notificationSettingViewModel.setSettingNonMarketingNotification(selected)
				if (selected) {
					// The complete callback may run later, after the system permission prompt, and
					// then overwrites the switch with the granted result.
					checkPermissionsNotification(complete = {
						notificationSettingViewModel.setSettingNonMarketingNotification(it)
						binding?.switchNonMarketingNotification?.setEnableSwitch(it)
					})
					// The enable event is logged right away, even if the permission is refused
					// afterwards.
					trackingSwitchChange(EventNameFirebase.ENABLE_PUSH_NON_MARKETING_NOTIFICATIONS)
				} else {
					notificationSettingViewModel.setSettingNonMarketingNotification(false)
					trackingSwitchChange(EventNameFirebase.DISABLE_PUSH_NON_MARKETING_NOTIFICATIONS)
				}
			}
		})

		// marketing push
		binding?.switchMarketingNotification?.setOnSwitchChangeListener(object :
			IOSSwitch.OnSwitchChangeListener {
			override fun onChanged(selected: Boolean) {
				if (selected) {
					// Nothing is stored until the permission result arrives. For example, a
					// refusal stores false and turns the switch back off.
					checkPermissionsNotification(complete = {
						notificationSettingViewModel.setSettingMarketingNotification(it)
						binding?.switchMarketingNotification?.setEnableSwitch(it)
					})
					trackingSwitchChange(EventNameFirebase.ENABLE_PUSH_MARKETING_NOTIFICATIONS)
				} else {
					notificationSettingViewModel.setSettingMarketingNotification(false)
					trackingSwitchChange(EventNameFirebase.DISABLE_PUSH_MARKETING_NOTIFICATIONS)
				}
			}

		})
	}

	private fun checkPermissionsNotification(complete: (Boolean) -> Unit) {
		// POST_NOTIFICATIONS is a runtime permission only from API 33, so only those versions are
		// checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			val hasPermission = ContextCompat.checkSelfPermission(
				requireContext(),
				Manifest.permission.POST_NOTIFICATIONS
			) == PackageManager.PERMISSION_GRANTED

			if (hasPermission) {
				complete(true)
			} else {
				// A false rationale flag covers both never-asked and permanently denied. The system
				// prompt is requested, and the settings dialog is shown only if it stays denied.
				if (!shouldShowRequestPermissionRationale()) {
					// Permission has not been asked yet or "Don't ask again" is selected
					requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS)) { isGranted, _ ->
						if (!isGranted && !shouldShowRequestPermissionRationale()) {
							// The rationale flag is read again after the result. If it is still
							// false after a refusal, the system will not prompt again, so the user
							// is pointed to app settings instead.
							showPermissionRationaleDialog()
						}
						// This runs right after the dialog is shown, without waiting for it, so a
						// refusal still reports false even if the user goes on to settings.
						complete(isGranted)
					}
				} else {
					// Request permission
					requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS)) { isGranted, _ ->
						complete(isGranted)
					}
				}
			}
		} else {
			// For SDK versions before Android 13, permission is granted by default
			complete(true)
		}
	}

	private fun shouldShowRequestPermissionRationale(): Boolean {
		// Below Android 13 this reports false because there is no notification permission to
		// explain.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ActivityCompat.shouldShowRequestPermissionRationale(
				requireActivity(),
				Manifest.permission.POST_NOTIFICATIONS
			)
		} else {
			false
		}
	}

	private fun showPermissionRationaleDialog() {
		AlertDialogUtils.showMessageDialog(
			requireActivity(),
			message = canonLocationHelper.getLocalizedString(R.string.permissionAndroidNotificationDeniedMessage),
			textButtonYes = canonLocationHelper.getLocalizedString(R.string.permissionAndroidNotificationDeniedSettingButton),
			textButtonNo = canonLocationHelper.getLocalizedString(R.string.permissionAndroidNotificationDeniedCancelButton)
		) { directionButton ->
			if (directionButton == AlertDialogUtils.TYPE_YES) {
				// Only the yes button leads to settings. Any other button just closes the dialog.
				openAppSettings()
			}
		}
	}

	private fun openAppSettings() {
		val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
		// The "package" scheme with this app's package name makes the details screen open for this
		// app.
		val uri = Uri.fromParts("package", PhotoPrinterApplication.getInstance().packageName, null)
		intent.data = uri
		startActivity(intent)
	}

	override fun getTitleScreen(): Any =
		locationHelper.getLocalizedString(R.string.notificationScreenTitle)


	override fun onNavigationIconClicked() {
		// The exit is logged before the screen is popped, so the event is recorded while the
		// fragment is still attached.
		trackingExitScreenSettingNotificationScreen()
		popBackStack()
	}

	override fun getNavigationIcon(): Int? = R.drawable.selected_common_arrow_left

	override fun onAttachView() {

	}

	override fun onDetachView() {

	}

	override fun onBackPressed(): Boolean {
		// The exit is logged here too, and the base class decides whether the back press was
		// consumed.
		trackingExitScreenSettingNotificationScreen()
		return super.onBackPressed()
	}

	private fun trackingExitScreenSettingNotificationScreen() {
		// Exits are logged as screen events, while switch toggles go through logInteraction below.
		firebaseTrackingManager.logScreen(EventNameFirebase.EXIT_SCREEN_SETTING_NOTIFICATION_SCREEN)
	}

	private fun trackingSwitchChange(eventNameFirebase: EventNameFirebase) {
		firebaseTrackingManager.logInteraction(eventNameFirebase)
	}
}
