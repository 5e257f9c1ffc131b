package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.SplashActivity
import com.fenrovex.cebm.miniprint.android.us.notification.CFirebaseInAppMessagingClickAction
import com.fenrovex.cebm.miniprint.android.us.notification.CFirebaseInAppMessagingDismiss
import com.fenrovex.cebm.miniprint.android.us.printer.IPrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.ISaveBeforeReceiveImage
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.PhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.WhatsNewEffectMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.utils.WhatsNewEffectUIMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view.WhatsNewEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.view.WhatsNewFrameSelectorView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.DeepLinkResource
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.WhatsNewDeeplinkMode
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils.WhatsNewUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.OverlayGuide
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.TutorialView
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.EventSource
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.param.Model
import com.google.firebase.inappmessaging.ktx.inAppMessaging
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase

abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener,
    LastPrinterConnectedListener {

    private var mPendingActivityLaunch = false;
    private val mPrinterService: IPrinterService = PrinterService.getInstance()
    private var shouldShowBuyPaper = false

    companion object

    private fun startSplashActivity() {
        // firstTimeRun stays true until the EULA is accepted.
        screenLaunchedCounter++
        firstTimeRun = !SharedPreferenceCommon.isAllowEULA(this)

        // The intent type, extras and URI read/write grants are forwarded so SplashActivity can
        // still reach the shared content.
        try {
            val newIntent = Intent(this, SplashActivity::class.java)
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            newIntent.action = Intent.ACTION_SEND
            newIntent.type = intent.type
            intent?.extras?.let {
                newIntent.putExtras(it)
            }
            startActivity(newIntent)
        } catch (e: SecurityException) {
            val newIntent = Intent(this, SplashActivity::class.java)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(newIntent)
        }
    }

    private fun openEditSharedImage(imageUri: Uri) {
        // Before the EULA is accepted, shared images are routed through SplashActivity instead of
        // the editor.
        if (SharedPreferenceCommon.isAllowEULA(this)) {
            val photoFragment = PhotoEditingView.newInstance(
                mPath = imageUri.toString(),
                mIsFromShared = true,
                mIsOpenFromShare = true
            )
            when (val currentFragment = supportFragmentManager.findFragmentById(R.id.mainView)) {
                is ISaveBeforeReceiveImage -> {
                    // The editing screen saves first; popBackStack and addFragment run only in the
                    // callback, and the early return keeps the share event from being logged
                    // twice.
                    currentFragment.saveEditingImage {
                        popBackStack()
                        addFragment(photoFragment)
                        trackingAppEventReceivedImageShareAmplitude()
                    }
                    return
                }
                is WhatsNewFrameSelectorView -> {
                    // On the frame selector the editor is added on top of it rather than pushed.
                    addFragment(photoFragment)
                }
                else -> {
                    pushFragment(photoFragment)
                }
            }
            trackingAppEventReceivedImageShareAmplitude()
        } else {
            startSplashActivity()
        }
    }

    private fun addSharedImageToQueue(intent: Intent) {
        val homeView = HomeView().also { fragment ->
            intent.extras?.let { fragment.setMiniCamSharedData(it) }
        }
        val currentFragment = supportFragmentManager?.findFragmentById(R.id.mainView)
        // Pops only when the current fragment is not null, not HomeView, not TutorialView and not
        // OverlayGuide, then replaces it with a HomeView carrying the intent extras.
        if (currentFragment !is HomeView && currentFragment != null && currentFragment !is TutorialView && currentFragment !is OverlayGuide) popBackStack()
        replaceFragment(homeView)
    }

    private fun handleNewIntent(intent: Intent?) {
        val type = intent?.type ?: return
        when (intent.action) {
            Intent.ACTION_SEND -> if (type.startsWith("image/")) {
                handleSendImage(intent)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNewIntent(intent = intent)
        // When data is null, toString() yields the text "null", which never matches, so such
        // intents take the else branch.
        val dataInAppStr = intent?.data.toString()
        // What's-new links skip setIntent, so getIntent() keeps returning the previous intent;
        // every other intent replaces it before the notification payload is read.
        if (dataInAppStr.contains("miniprint://in-app/whats-new")) {
            handleAppInboxWhatsNewDeepLink(intent)
        } else {
            setIntent(intent)
            getMessageNotification(intent)
        }
    }

    private fun handleAppInboxWhatsNewDeepLink(intent: Intent?){
        val appLinkAction: String? = intent?.action
        val appLinkData: Uri? = intent?.data
        // Only ACTION_VIEW intents are handled; without data, the "Deeplink" extra is used, and a
        // missing extra becomes an empty string rather than null.
        if (Intent.ACTION_VIEW == appLinkAction) {
            if(appLinkData==null) {
                var _deeplink = intent?.getStringExtra("Deeplink")
                _deeplink = _deeplink?:""
                handleNavigateDeeplinkWhatsNew(_deeplink, DeepLinkResource.APP_INBOX)
            }
            else{
                handleNavigateDeeplinkWhatsNew(appLinkData.toString(), DeepLinkResource.APP_INBOX)
            }
        }
    }


    fun handleNavigateDeeplinkWhatsNew(deeplinkURL: String?, deeplinkResource: DeepLinkResource? = null) {
        deeplinkURL?.let {
            // Only these three prefixes are parsed; any other URL maps to None and nothing is
            // shown.
            val deeplinkMode = if (deeplinkURL.contains("miniprint://in-app/whats-new") || deeplinkURL.contains("miniprint://in-app/deeplink/whats-new") || deeplinkURL.contains("https://app.photoprint.example/deeplink/whats-new")) WhatsNewUtils.getEffectModeWhatsNew(deeplinkURL) else WhatsNewDeeplinkMode.None()

            // Special variants pass their special ids through the idFrame and idSticker slots.
            // Only sticker-only modes use the STICKER layout; every mode that includes a frame
            // uses FRAME_VERTICAL.
            val whatNewEffectView = when (deeplinkMode) {
                is WhatsNewDeeplinkMode.None -> {
                    return
                }
                is WhatsNewDeeplinkMode.Frame -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.FRAME, idFrame = deeplinkMode.idFrame, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.Sticker -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.STICKER, effectMode = WhatsNewEffectMode.STICKER, idSticker = deeplinkMode.idSticker, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineFrameAndSticker -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.FRAME_AND_STICKER, idSticker = deeplinkMode.idSticker, idFrame = deeplinkMode.idFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.SpecialFrame -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.SPECIAL_FRAME, idFrame = deeplinkMode.idSpecialFrame, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.SpecialSticker -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.STICKER, effectMode = WhatsNewEffectMode.SPECIAL_STICKER, idSticker = deeplinkMode.idSpecialSticker, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineFrameAndSpecialSticker -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.FRAME_AND_SPECIAL_STICKER, idSticker = deeplinkMode.idSpecialSticker, idFrame = deeplinkMode.idFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineSpecialFrameAndSticker -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.SPECIAL_FRAME_AND_STICKER, idSticker = deeplinkMode.idSticker, idFrame = deeplinkMode.idSpecialFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
                is WhatsNewDeeplinkMode.CombineSpecialFrameAndSpecialSticker -> {
                    WhatsNewEffectView.newInstance(mode = WhatsNewEffectUIMode.FRAME_VERTICAL, effectMode = WhatsNewEffectMode.SPECIAL_FRAME_AND_SPECIAL_STICKER, idSticker = deeplinkMode.idSpecialSticker, idFrame = deeplinkMode.idSpecialFrame, stickerMessage = deeplinkMode.stickerMessage, deeplinkResource = deeplinkResource)
                }
            }

            when (val currentFragment = supportFragmentManager.findFragmentById(R.id.mainView)) {
                is ISaveBeforeReceiveImage -> {
                    // Same save-first rule as for shared images, this time with an alert; the
                    // return stops the view from being shown a second time.
                    currentFragment.saveEditingImage(showAlert = true) {
                        popBackStack()
                        showWhatNewEffectView(whatNewEffectView)
                    }
                    return
                }
                else -> {}
            }
            showWhatNewEffectView(whatNewEffectView)
        }
    }

    private fun showWhatNewEffectView(whatsNewEffectView: WhatsNewEffectView) {
        addFragment(whatsNewEffectView, true, intArrayOf(R.anim.slide_in_top, R.anim.slide_out_bottom, R.anim.slide_in_bottom, R.anim.slide_out_top))
    }

    override fun onResume() {
        mPendingActivityLaunch=false;
        super.onResume()
        // The listener is set again on every resume, so progress callbacks come to this activity.
        mPrinterService.setListenerPrintImage(this)
        // display buy paper dialog
        if (shouldShowBuyPaper) {
            shouldShowBuyPaper = false
            buyPaperFromDeeplink()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleNewIntent(intent)
        unZipDataEffectColorTone()
        registerBluetoothDeviceReceiver()
        startPrinterStatusTimer()
        val intentDataLink = intent
        val dataInAppStr = intentDataLink?.data.toString()
        // Same what's-new check as in onNewIntent; other deep links are not handled here.
        if (dataInAppStr.contains("miniprint://in-app/whats-new")) {
            handleAppInboxWhatsNewDeepLink(getIntent())
        }

        val firebaseInAppMessagingClickAction = CFirebaseInAppMessagingClickAction()
        Firebase.inAppMessaging.addClickListener(firebaseInAppMessagingClickAction)

        val firebaseInAppMessagingDismiss = CFirebaseInAppMessagingDismiss()
        Firebase.inAppMessaging.addDismissListener(firebaseInAppMessagingDismiss)

        // In-app message clicks are routed to handleNavigateDeeplink with the clicked link.
        firebaseInAppMessagingClickAction.clickMessage = {
                deepLink:String->
            handleNavigateDeeplink(deepLink)
        }

        // The activity-scoped listener is removed when the activity stops, so a late result is not
        // delivered after that.
        FirebaseInstallations.getInstance().id.addOnSuccessListener(this, { result ->
            SharedPreferenceCommon.setInstallationsID(result)
        })


        // Null values are ignored; only a non-null error pair opens the dialog.
        getPrintQueueViewModel().showDialogErrorWithTutorial.observe(this) { errorPrinterPair ->
            errorPrinterPair?.let { showDialogErrorWithTutorial(it) }
        }

    }

    /**
     * Falls back to UN_KNOW_MODEL when no printer is connected.
     */
    private fun getModelPrinterParam() = PrinterService.getInstance().currentPrinter?.modelPrinterParam ?: Model.UN_KNOW_MODEL
    /**
     * Builds the model and printer-id parameters attached to printer error events.
     */
    private fun getParamsTracking(): ArrayList<Pair<String, Any?>> {
        val paramsTracking: ArrayList<Pair<String, Any?>> = ArrayList()

        paramsTracking.add(Pair(EventParamFirebase.MODEL.value, PrinterService.getInstance().getModelPrinterParam().value))
        paramsTracking.add(Pair(EventParamFirebase.PRINTER_ID.value, PrinterService.getInstance().getPrinterIDParam()))

        return paramsTracking
    }

    private fun trackingDisplayedPrinterErrorDialogAmplitude(eventNameFirebase: EventNameFirebase) {
        firebaseTrackingManager.logAppEvent(eventNameFirebase, getParamsTracking())
    }

    private fun trackingAppEventReceivedImageShareAmplitude() {
        firebaseTrackingManager.logAppEvent(EventNameFirebase.APP_EVENT_RECEIVED_IMAGE_SHARE)
    }

    private fun trackingEnterScreenPrintQueueAmplitude(){
        val paramsTracking: ArrayList<Pair<String, Any?>> =
            arrayListOf(
                Pair(EventParamFirebase.EVENT_SOURCE.value, EventSource.PRINT_QUEUE_POPUP.value)
            )
        firebaseTrackingManager.logScreen(
            EventNameFirebase.ENTER_SCREEN_PRINT_QUEUE,
            paramsTracking
        )
    }
}
