package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterActivity
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.PrintQueueActivity
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.APITrackingEffect
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.UnzipManager
import com.fenrovex.cebm.miniprint.android.us.provider.common.CountryManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.EffectProvider
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.PrintQueueView
import com.fenrovex.cebm.miniprint.android.us.utils.SharedPreferenceCommon
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.FACEBOOK_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.GOOGLE_PHOTOS_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.INSTAGRAM_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_COLLAGE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_LABEL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_LAYOUT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_PHOTO
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_PRE_CUT_CIRCLE
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase.PRINTED_PRE_CUT_HEART
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.COLLAGE_LAYOUT_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.LABEL_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.LAYOUT_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.MODEL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_CAMERA
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_FACEBOOK
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_GOOGLE_PHOTOS
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_INSTAGRAM
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_SOURCE_LOCAL
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PHOTO_TRACKING_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.PRINTER_ID
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.SPLIT_PRINT
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase.SPLIT_PRINT_POSITION

abstract class PrintImageActivity : BaseActivity(), PrintImageQueue.MultipleSendingProgressListener, LastPrinterConnectedListener {

    private var isUnZiping : Boolean = false
    private var dialogError: AlertDialog? = null
    private var mPendingActivityLaunch = false
    private var mPrintQueueView: PrintQueueView? = null
    var mListenUnZipFile: (() -> Unit)? = null

    companion object

    private fun unZipDataEffectColorTone() {
        val executorService = DefaultExecutor.getInstance().newSingleThreadExecutor()
        executorService.execute {
            EffectProvider.getInstance().getListColorTones { listColorTone ->
                val fileColorTones = ArrayList<java.io.File>()
                val data = ArrayList<String>()
                // Each color tone is unzipped from its "downloading_" file next to the actual path
                listColorTone.forEach {
                    val filePath = it.actualPath
                    if (filePath != null) {
                        // For example, "/a/b/tone.zip" gives "/a/b/downloading_tone.zip". Both
                        // lists grow together, so their indices stay aligned. Tones with a null
                        // actualPath are left out of both.
                        val path = filePath.substringBeforeLast("/")
                        val newPath = path + "/downloading_" + filePath.substringAfterLast("/")
                        fileColorTones.add(java.io.File(newPath))
                        data.add(filePath)
                    }
                }
                // When no tone has a path, no unzip starts, isUnZiping stays false and
                // mListenUnZipFile is never called.
                if(fileColorTones.isNotEmpty()) {
                    this.isUnZiping = true
                    UnzipManager.unZipFileColorTone(fileColorTones, data) {
                        this.isUnZiping = false
                        // The listener is always posted to the main task executor, whatever thread
                        // the unzip completion runs on.
                        DefaultExecutor.getInstance().mainTaskExecutor().execute {
                            mListenUnZipFile?.invoke()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        unRegisterBluetoothDeviceReceiver()
        cancelPrinterStatusTimer()

        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dialogError?.dismiss()
        super.onDestroy()
    }

    /**
     * The activity must also be a BaseTransitionFragment, or the cast in the else branch throws.
     */
    fun showPrintingDialog(isClickQueue: Boolean, shouldPrint: Boolean, isOpenFromHome: Boolean) {
        val fragment = getLastFragment()

        // If the queue view is already on top, printing restarts from index 0 instead of stacking
        // a second view.
        if (fragment is PrintQueueView) {
            mPrintQueueView?.startPrintImage(0)
        } else {
            // The flags are set before the fragment is attached, so the view sees them when it
            // starts.
            mPrintQueueView = PrintQueueView()

            mPrintQueueView?.clickBtnPrintQueue = isClickQueue
            mPrintQueueView?.shouldPrint = shouldPrint
            mPrintQueueView?.openFromHome = isOpenFromHome

            (this as BaseTransitionFragment).replaceFragment(mPrintQueueView!!)
        }
    }

    open fun startPrintQueueActivity(isClickQueue: Boolean, isSharedImage: Boolean = false, isGoToPrintHistory: Boolean = false, isOpenFromHome: Boolean = false) {
        mPendingActivityLaunch = true
        (this as? PhotoPrinterActivity)?.setRestartWhenChangeLanguage(true)

        val intent = Intent(this, PrintQueueActivity::class.java)
        intent.putExtra("click_btn_queue", isClickQueue)
        // Shared images open the queue without starting a print.
        intent.putExtra("SHOULD_PRINT_KEY", !isSharedImage)
        intent.putExtra("go_to_print_history", isGoToPrintHistory)
        intent.putExtra("open_from_home_screen", isOpenFromHome)
        trackingEnterScreenPrintQueue()
        startActivity(intent)
    }

    override fun onPrintNextPhoto(image: PrintingImageEntity) {
        // libApplying is a static flag on PrintQueueView. It is cleared when the next photo starts
        // and set in onLibApplying, so the view can tell the two stages apart.
        PrintQueueView.libApplying = false
        getCurrentFragmentPrintQueueView()?.showSendingImage(true)
    }

    override fun onLibApplying(image: PrintingImageEntity) {
        PrintQueueView.libApplying = true
        getCurrentFragmentPrintQueueView()?.showSendingImage(true)
    }

    override fun onSendingProgress(image: PrintingImageEntity, percentage: Int) {
        getCurrentFragmentPrintQueueView()?.setProgress(percentage)
    }

    override fun onSentCompletely(image: PrintingImageEntity) {
        val printerInfo = PrinterService.getInstance().getCurrentPrinter()
        val serialNumber = printerInfo?.serialNumber
        // A missing MAC address or product code is sent to the report as an empty string, not
        // null.
        val macPrinter = printerInfo?.macAddress ?: ""
        val productCode2 = printerInfo?.productCode_2 ?: ""

        val topicDeviceInfo = SharedPreferenceCommon.getTopicDeviceInfo(PhotoPrinterApplication.getInstance().baseContext)
        val codeRegion = CountryManager.getRegionCountryCodeSaved()

        // Tracking runs only when the image has a positive periodPhoto and the printer reports a
        // serial number. A null periodPhoto counts as 0 and is skipped. A non-null serialNumber
        // implies printerInfo is non-null, so the `!!` below holds.
        if ((image.periodPhoto ?: 0f) > 0f && serialNumber != null) {
            trackingPrintAmplitude(image, printerInfo!!)
            trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED, EventTracking.CATEGORY_NUMBER_PRINTED)
            // This reads the current printer again instead of using printerInfo. Codes
            // 0x00/0x01/0x02 map to PV123, 0x20/0x21/0x22 to PV223, 0x10 to ZV123 and 0x11 to
            // ZV223. Any other code logs no per-model event.
            when(PrinterService.getInstance().getCurrentPrinter()?.productCode_2) {
                "0x00" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x10" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_ZV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x20" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x21" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x22" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x11" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_ZV223, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x01" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
                "0x02" -> {
                    trackingAnalyticManager.setEventTracking(EventTracking.ACTION_NUMBER_PRINTED_PV123, EventTracking.CATEGORY_NUMBER_PRINTED_MODEL)
                }
            }

            // Each completed image is reported as a count of 1. A missing device token is sent as
            // an empty string.
            APITrackingEffect.reportEffect(image,
                serialNumber,
                1,
                codeRegion,
                topicDeviceInfo?.deviceToken?:"",
                macPrinter,
                productCode2
            )
        }

        // The status switches to processing for every sent image, whether or not tracking ran
        // above.
        getCurrentFragmentPrintQueueView()?.setStatePrinting(R.string.text_view_processing)
    }

    override fun onPrintingProcessing(printingProcessingValue: Int) {
        getCurrentFragmentPrintQueueView()?.setPrintingProgress(printingProcessingValue)
    }

    private fun trackingPrintAmplitude(image: PrintingImageEntity, printerInfo : PrinterInfo) {
        // Branches are checked in order and the first match wins, so an ID containing both
        // "Collage" and "PreCut" counts as a collage. Matching is case-sensitive.
        val imagePrintType = when {
            image.photoTrackingID.contains("Collage") -> PRINTED_COLLAGE
            image.photoTrackingID.contains("PreCut") -> {
                // Only the PRECUT_HEART value gives the heart event; any other isPrecut value is
                // logged as a circle.
                if (image.isPrecut == StatusPrecut.PRECUT_HEART.value) PRINTED_PRE_CUT_HEART else PRINTED_PRE_CUT_CIRCLE
            }
            image.photoTrackingID.contains("Layout") -> {
                PRINTED_LAYOUT
            }
            image.photoTrackingID.contains("Label") -> {
                PRINTED_LABEL
            }
            else -> PRINTED_PHOTO
        }

        trackingTaskCompletionSavedPhoto(image, imagePrintType, printerInfo)
        trackingSocialPrintFeatureEvent(image)
        trackingFeatureEventAmplitude(image.effectList)
    }

    private fun trackingTaskCompletionSavedPhoto(image: PrintingImageEntity, imagePrintType : EventNameFirebase, printerInfo: PrinterInfo) {
        // Sources are substring matches on socialType, so several flags can be true for one image.
        val trackingPhotoFromAlbum = image.socialType.contains(SocialPhotoManager.Type.LOCAL.title)
        val trackingPhotoFromFb = image.socialType.contains(SocialPhotoManager.Type.FACEBOOK.title)
        val trackingPhotoFromIg = image.socialType.contains(SocialPhotoManager.Type.INSTAGRAM.title)
        val trackingPhotoFromGg = image.socialType.contains(SocialPhotoManager.Type.GOOGLE_PHOTO.title)
        val trackingPhotoFromCamera = image.socialType.contains(SocialPhotoManager.Type.CAMERA.title)

        // Non-numeric IDs become null, and the matching parameter is left out of the event below.
        val layoutCollageId = image.collageLayoutID.toIntOrNull()
        val layoutId = image.layoutID.toIntOrNull()
        val labelId = image.labelID.toIntOrNull()

        val modelPrinter = printerInfo.getModelPrinterParam()
        val printerId = printerInfo.printerIDParam
        val  splitPrintType = image.photoTrackingID
        val splitPrintTrueFalse= image.splitPrint
        val splitPrintPosition = image.splitPrintPosition

        val eventParams = mutableListOf<Pair<String, Any>>()
        eventParams.apply {
            add(PHOTO_TRACKING_ID.value to splitPrintType)
            add(PHOTO_SOURCE_LOCAL.value to trackingPhotoFromAlbum)
            add(PHOTO_SOURCE_FACEBOOK.value to trackingPhotoFromFb)
            add(PHOTO_SOURCE_INSTAGRAM.value to trackingPhotoFromIg)
            add(PHOTO_SOURCE_GOOGLE_PHOTOS.value to trackingPhotoFromGg)
            add(PHOTO_SOURCE_CAMERA.value to trackingPhotoFromCamera)
            // Split-print parameters are sent only for photo and collage prints.
            if (imagePrintType != PRINTED_PRE_CUT_CIRCLE && imagePrintType !=PRINTED_PRE_CUT_HEART && imagePrintType != PRINTED_LAYOUT && imagePrintType != PRINTED_LABEL) {
                add(SPLIT_PRINT.value to splitPrintTrueFalse)
                add(SPLIT_PRINT_POSITION.value to splitPrintPosition)
            }
            if (imagePrintType == PRINTED_COLLAGE && layoutCollageId != null) {
                add(COLLAGE_LAYOUT_ID.value to layoutCollageId)
            }
            if (imagePrintType == PRINTED_LAYOUT && layoutId != null) {
                add(LAYOUT_ID.value to layoutId)
            }
            if (imagePrintType == PRINTED_LABEL && labelId != null) {
                add(LABEL_ID.value to labelId)
            }
            add(MODEL.value to modelPrinter.value)
            add(PRINTER_ID.value to printerId)
        }
        firebaseTrackingManager.logTaskCompletion(imagePrintType, eventParams)
    }

    private fun trackingSocialPrintFeatureEvent(image: PrintingImageEntity) {
        // Each matching source logs its own event, so one image can fire more than one of these.
        if(image.socialType.contains(SocialPhotoManager.Type.FACEBOOK.title)) {
            firebaseTrackingManager.logTaskCompletion(FACEBOOK_PRINT)
        }
        if(image.socialType.contains(SocialPhotoManager.Type.INSTAGRAM.title)) {
            firebaseTrackingManager.logTaskCompletion(INSTAGRAM_PRINT)
        }
        if(image.socialType.contains(SocialPhotoManager.Type.GOOGLE_PHOTO.title)) {
            firebaseTrackingManager.logTaskCompletion(GOOGLE_PHOTOS_PRINT)
        }
    }

}
