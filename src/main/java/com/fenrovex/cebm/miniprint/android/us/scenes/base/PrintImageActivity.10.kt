package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.fenrovex.cebm.miniprint.android.us.CameraActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.pairing.ChooseDeviceFragment
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.BuyPaperDialog
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MainBrowserView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.CollageSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.CustomStickerCameraView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.view.LabelSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.LayoutSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.AboutView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintHistoryFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.SettingsView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.UserGuideView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.NotificationsView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PreCutSelectorView
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkMode
import com.fenrovex.cebm.miniprint.android.us.utils.deeplink.app.DeepLinkUtils
import com.fenrovex.cebm.miniprint.android.us.utils.getActivity
import com.fenrovex.cebm.miniprint.android.us.utils.permission.PermissionUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Subclasses reaching the fragment branches below must also implement `BaseTransitionFragment`,
 * since `this` is cast to it directly and the cast throws otherwise.
 */
abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {

    /**
     * Holds the current login-state collector so a newer login deeplink can cancel it before
     * starting its own.
     */
    private var checkLoggedInJob: Job? = null

    companion object

    /**
     * A null URL does nothing. Most branches skip navigation when the target is already the
     * current or last fragment, so a repeated link does not stack a duplicate screen.
     */
    fun handleNavigateDeeplink(deeplinkURL: String?) {

        // Read before any navigation, so later fragment changes cannot alter the value passed as
        // `militaryTime`.
        val lastIsHome = this.getLastFragment() is HomeView

        deeplinkURL?.let { url ->

            val mode = if (url.contains("miniprint://in-app/deeplink/")
                || url.contains("https://links.photoprinter.example/deeplink/")) {
                // `contains`, not `startsWith`, is used, so either marker anywhere in the URL
                // selects parsing. Any other URL maps to `None` and is ignored.
                DeepLinkUtils.getModeDeeplink(url)
            } else {
                DeepLinkMode.None()
            }

            if (this.intent.action == "notification.intent.activity.new.notification") {
                this.intent.getStringExtra("region")
            } else {
                UserDataDefaults.getInstance().regionDefine
            }

            // Runs before the `when`, so every mode except the two snap modes hides the print
            // queue's bottom menu and dismisses its overlay guide. The queue and history branches
            // turn the menu back on afterwards, so this hide has to stay first.
            if (this.getCurrentFragment()?.activity is PrintQueueActivity && mode !is DeepLinkMode.SnapScreen && mode !is DeepLinkMode.SnapToStickerScreen) {
                (this.getCurrentFragment()?.activity as PrintQueueActivity).showBottomMenu = false
                (this.getCurrentFragment()?.activity as PrintQueueActivity).overlayGuide?.dismiss()
            }

            when (mode) {
                is DeepLinkMode.AboutView -> {

                    if (this.getCurrentFragment() !is AboutView && this.getLastFragment() !is AboutView) {
                        (this as BaseTransitionFragment).pushFragment(AboutView(), true)
                    }
                }
                is DeepLinkMode.HomeScreen -> {

                    if (this.getCurrentFragment() !is HomeView && this.getLastFragment() !is HomeView) {

                        // `HomeView` is built from a `PhotoPrinterActivity`, so in any other
                        // activity the app restarts instead of replacing the fragment in place.
                        if (this.getCurrentFragment()?.activity !is PhotoPrinterActivity) {
                            onActivityIsDestroyedAndRestart()
                        } else {
                            (this as BaseTransitionFragment).replaceFragment(HomeView(this as PhotoPrinterActivity), true)
                        }
                    }
                }
                is DeepLinkMode.PhotoAlbumScreen -> {
                    if (this.getCurrentFragment() !is MainBrowserView && this.getLastFragment() !is MainBrowserView) {
                        (this as BaseTransitionFragment).addFragment(MainBrowserView.newInstance(SocialPhotoManager.Type.LOCAL,
                            fromDeeplink = true), true)
                    }
                }
                is DeepLinkMode.CollageScreen -> {
                    if (this.getCurrentFragment() !is CollageSelectorView && this.getLastFragment() !is CollageSelectorView) {
                        (this as BaseTransitionFragment).pushFragment(CollageSelectorView(), true)
                    }
                }
                is DeepLinkMode.PreCutStickerScreen -> {
                    if (this.getCurrentFragment() !is PreCutSelectorView && this.getLastFragment() !is PreCutSelectorView) {
                        // An open pre-cut collage editor counts as already being on the pre-cut
                        // screen, so no selector is pushed over it.
                        if (this.getCurrentFragment() is CollageEditingView
                            && (this.getCurrentFragment() as CollageEditingView).mIsPreCut) {
                            // A pre-cut collage is already being edited
                        } else {
                            (this as BaseTransitionFragment).pushFragment(PreCutSelectorView(), true)
                        }
                    }
                }
                is DeepLinkMode.SnapScreen, is DeepLinkMode.SnapToStickerScreen -> {

                    // Camera permission comes first. Photo permission is asked only after camera
                    // is granted, so navigation happens only when both are granted.
                    requestPermissions(Manifest.permission.CAMERA) { granted, denied ->
                        if (granted) {
                            requestPermissions(*(if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES) else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) { pGranted, pDenied ->
                                if (pGranted) {
                                    // `SnapScreen` opens `CameraActivity` unless already in it.
                                    // `SnapToStickerScreen` pushes the sticker camera fragment
                                    // unless it is current.
                                    if (this.getActivity() !is CameraActivity && mode is DeepLinkMode.SnapScreen) {
                                        startActivity(Intent(this.getActivity(), CameraActivity::class.java))
                                    } else if (this.getCurrentFragment() !is CustomStickerCameraView && mode is DeepLinkMode.SnapToStickerScreen) {
                                        (this as BaseTransitionFragment).pushFragment(CustomStickerCameraView(), true)
                                    }
                                }

                                // This must name the same permission requested above:
                                // `READ_MEDIA_IMAGES` from API 33, `WRITE_EXTERNAL_STORAGE` below
                                // that. Otherwise a denial is never matched and the dialog never
                                // shows.
                                val permissionPhoto = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
                                // The settings dialog appears only when a denied photo entry has
                                // `preventAskAgain` set. A plain denial shows nothing.
                                if (pDenied.any { it.permission == permissionPhoto && it.preventAskAgain }) {
                                    this.getActivity()?.let {
                                        PermissionUtil(it as FragmentActivity).showLocationPermissionRequiredDialog(
                                            it,
                                            this.getTranslatedString(R.string.permissionPhotoAccessTitle),
                                            this.getTranslatedString(R.string.permissionPhotoAccessMessage),
                                            this.getTranslatedString(R.string.permissionPhotoAccessPositiveButton),
                                            this.getTranslatedString(R.string.permissionPhotoAccessNegativeButton),
                                        )
                                    }
                                }
                            }
                        }
                        // always
                        if (denied.any { it.permission == Manifest.permission.CAMERA && it.preventAskAgain }) {
                            this.getActivity()?.let {
                                PermissionUtil(it as FragmentActivity).showLocationPermissionRequiredDialog(
                                    it,
                                    this.getTranslatedString(R.string.permissionCameraAccessTitle),
                                    this.getTranslatedString(R.string.permissionCameraAccessMessage),
                                    this.getTranslatedString(R.string.permissionCameraAccessPositiveButton),
                                    this.getTranslatedString(R.string.permissionCameraAccessNegativeButton),
                                )
                            }
                        }
                    }
                }
                is DeepLinkMode.PrintQueueScreen -> {

                    // Undoes the hide applied before the `when`, so the queue shows its bottom
                    // menu.
                    if (this.getCurrentFragment()?.activity is PrintQueueActivity) {
                        (this.getCurrentFragment()?.activity as PrintQueueActivity).showBottomMenu = true
                    }

                    if (this.getCurrentFragment() !is PrintQueueView && this.getLastFragment() !is PrintQueueView) {
                        // Queue and history share `PrintQueueActivity`. They differ only by
                        // `openHistoryTab`.
                        if (this.getCurrentFragment()?.activity is PrintImageActivity) {
                            (this.getCurrentFragment()?.activity as PrintImageActivity).startPrintQueueActivity(
                                true,
                                openHistoryTab = false,
                                militaryTime = lastIsHome
                            )
                        }
                    }
                }
                is DeepLinkMode.PrintHistoryScreen -> {

                    if (this.getCurrentFragment()?.activity is PrintQueueActivity) {
                        (this.getCurrentFragment()?.activity as PrintQueueActivity).showBottomMenu = true
                    }

                    if (this.getCurrentFragment() !is PrintHistoryFragment && this.getLastFragment() !is PrintHistoryFragment) {
                        // Same launch as the queue branch, but opening on the history tab.
                        if (this.getCurrentFragment()?.activity is PrintImageActivity) {
                            (this.getCurrentFragment()?.activity as PrintImageActivity).startPrintQueueActivity(
                                true,
                                openHistoryTab = true,
                                militaryTime = lastIsHome
                            )
                        }
                    }
                }
                is DeepLinkMode.ChooseDeviceView -> {
                    if (this.getCurrentFragment() !is ChooseDeviceFragment && this.getLastFragment() !is ChooseDeviceFragment) {
                        // When home is not current, it is shown first by restart or by replace.
                        // Then `choosePrinter` is posted 2000 ms later. If by then this is not a
                        // `PhotoPrinterActivity` with `HomeView` current, the safe casts give null
                        // and nothing opens.
                        if (this.getCurrentFragment() !is HomeView) {

                            if (this.getCurrentFragment()?.activity !is PhotoPrinterActivity) {
                                onActivityIsDestroyedAndRestart()
                            } else {
                                (this as BaseTransitionFragment).replaceFragment(HomeView(this as PhotoPrinterActivity), true)
                            }

                            // Give the home screen time to appear before opening the printer chooser
                            Handler().postDelayed({
                                ((this as? PhotoPrinterActivity)?.getCurrentFragment() as? HomeView)?.pairingFlowManager?.choosePrinter()
                            }, 2000)
                        } else {
                            ((this.getCurrentFragment() as? HomeView)?.pairingFlowManager)?.choosePrinter()
                        }
                    }
                }
                is DeepLinkMode.SettingScreen -> {
                    if (this.getCurrentFragment() !is SettingsView && this.getLastFragment() !is SettingsView) {
                        (this as BaseTransitionFragment).pushFragment(SettingsView(), true, tag = SettingsView.TAG)
                    }
                }
                is DeepLinkMode.UserGuideScreen -> {
                    if (this.getCurrentFragment() !is UserGuideView && this.getLastFragment() !is UserGuideView) {
                        (this as BaseTransitionFragment).pushFragment(UserGuideView(), true)
                    }
                }
                is DeepLinkMode.BuyPaperScreen -> {
                    if (this.getCurrentFragment() !is BuyPaperDialog && this.getLastFragment() !is BuyPaperDialog) {
                        UserDataDefaults.getInstance()
                        buyPaperFromDeeplink()
                    }
                }
                is DeepLinkMode.InboxScreen -> {
                    // The inbox never opens for US or CA regions.
                    if (UserDataDefaults.getInstance().isUSorCA()) {
                        // Do nothing
                    } else {
                        if (this.getCurrentFragment() !is NotificationsView && this.getLastFragment() !is NotificationsView) {
                            (this as BaseTransitionFragment).pushFragment(NotificationsView(), true)
                        }
                    }
                }
                is DeepLinkMode.LayoutScreen -> {
                    if (this.getCurrentFragment() !is LayoutSelectorView && this.getLastFragment() !is LayoutSelectorView) {
                        (this as BaseTransitionFragment).pushFragment(LayoutSelectorView(), true)
                    }
                }
                is DeepLinkMode.LabelScreen -> {
                    if (this.getCurrentFragment() !is LabelSelectorView && this.getLastFragment() !is LabelSelectorView) {
                        (this as BaseTransitionFragment).pushFragment(LabelSelectorView(), true)
                    }
                }
                is DeepLinkMode.RequestLoginScreen -> {
                    // Login dialogs are only shown in the major region. Any earlier collector is
                    // cancelled so only one job reacts. The dialog is called for every state
                    // `isLoggedIn()` emits, until this job is cancelled or `lifecycleScope` ends.
                    if (UserDataDefaults.getInstance().isMajorRegion) {
                        this.getCurrentFragment()?.activity?.let { activity ->
                            checkLoggedInJob?.cancel()
                            checkLoggedInJob = lifecycleScope.launch {
                                PrinterService.instance.isLoggedIn().collect { state ->
                                    (activity as? PhotoPrinterActivity)?.showLoginDialogFromDeeplink(state)
                                }
                            }
                        }
                    }
                }
                is DeepLinkMode.RequestLoginScreenWithType -> {
                    // Same as `RequestLoginScreen`, but `mode` is passed on so the dialog receives
                    // the requested type.
                    if (UserDataDefaults.getInstance().isMajorRegion) {
                        this.getCurrentFragment()?.activity?.let { activity ->
                            checkLoggedInJob?.cancel()
                            checkLoggedInJob = lifecycleScope.launch {
                                PrinterService.instance.isLoggedIn().collect { state ->
                                    (activity as? PhotoPrinterActivity)?.showLoginDialogFromDeeplink(state, mode)
                                }
                            }
                        }
                    }
                }
                is DeepLinkMode.WhatsNewMessage -> {
                    handleNavigateDeeplinkWhatsNew(
                        deeplinkURL = url.replaceFirst("/deeplink", ""),
                        deeplinkResource = DeepLinkResource.APP_INBOX
                    )
                }
                is DeepLinkMode.None -> {
                    // Do nothing
                }
            }
        }
    }

}
