/*
 * Shows one SD card image full screen and passes download, print, delete and rotate requests to
 * the presenter, which answers through the show* callbacks. newInstance puts the item in the
 * arguments, and initData hands it to the presenter once the view is created. Every dialog shown
 * here is stored in alertDialog. Only the most recent one is kept, and onDestroyView dismisses it.
 * When the printer or SD card disconnects, the screen pops itself and tells the listener; if
 * popping throws, errorBackFailed remembers the exit and onApplicationForeground retries it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.utils.SDCardUtils
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.SDCardItem
import com.fenrovex.cebm.miniprint.android.us.scenes.base.ApplicationBackgroundForegroundListener
import com.fenrovex.cebm.miniprint.android.us.scenes.base.BasePrintingFragment
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AlertDialogUtils
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.listener.SDCardImageViewerListener
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.viewmodel.ImageOrientation
import kotlin.math.min

class SDCardImageViewerScreen: BasePrintingFragment(), SDCardImageViewerContract.View, View.OnClickListener,
     ApplicationBackgroundForegroundListener {

     companion object {
          /**
           * The item travels in the arguments bundle, but the callback is set on a plain field, so
           * only this instance carries it. Every listener call below uses ?., so a missing
           * listener just skips the notification.
           */
          fun newInstance(sdCardItem: SDCardItem?, callback: SDCardImageViewerListener): SDCardImageViewerScreen {
               val screen = SDCardImageViewerScreen()
               val bundle = Bundle()
               bundle.putParcelable(KEY_MATERIAL, sdCardItem)
               screen.arguments = bundle
               screen.sdCardImageViewerListener = callback
               return screen
          }

          private const val KEY_MATERIAL = "key_material"
     }

     private val sdCardImagePresenter = SDCardImageViewerPresenter()

     /**
      * The first value is whether leaving the screen threw and must be retried. The second is the
      * error to report then: DISCONNECT is routed to onDisConnectPrinter, and any other value,
      * including null, to onDisConnectSDCard.
      */
     private var errorBackFailed: Pair<Boolean, PrinterError?> = Pair(false, null)

     var sdCardImageViewerListener: SDCardImageViewerListener? = null

     private var alertDialog: Dialog? = null

     /**
      * Each access repeats the lookup. requireView throws if the view is not created yet or is
      * already destroyed, and the !! throws if the id is absent from the layout.
      */
     private val btnBack: View get() = requireView().findViewById<View>(R.id.btnBack)!!
     private val btnDelete: View get() = requireView().findViewById<View>(R.id.btnDelete)!!
     private val btnDownload: View get() = requireView().findViewById<View>(R.id.btnDownload)!!
     private val btnPrint: View get() = requireView().findViewById<View>(R.id.btnPrint)!!
     private val btnRotate: View get() = requireView().findViewById<View>(R.id.btnRotate)!!
     private val imageContainer: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.imageContainer)!!
     private val ivImage: ImageView get() = requireView().findViewById<ImageView>(R.id.ivImage)!!
     private val viewDownload: View get() = requireView().findViewById<View>(R.id.viewDownload)!!

     override fun onAttachView() {
          sdCardImagePresenter.attachView(this)
     }

     override fun onDetachView() {
          // Undoes the enableKeepScreenON from initView, so the screen-on flag lasts only while
          // the view is attached.
          disableKeepScreenON()
          sdCardImagePresenter.detachView()
     }

     override fun onResume() {
          super.onResume()
          sdCardImagePresenter.onResume()
     }

     override fun onPause() {
          // The presenter pauses before the base class, mirroring onResume, where it resumes
          // after.
          sdCardImagePresenter.onPause()
          super.onPause()
     }

     override fun initData(data: Bundle?) {
          // getParcelable yields null when newInstance got a null item, so the presenter must cope
          // with a missing item.
          sdCardImagePresenter.onScreenLaunch(arguments?.getParcelable(KEY_MATERIAL))
     }

     override fun getLayoutId(): Int {
          return R.layout.fragment_sdcard_image_view
     }

     override fun isShowToolbar(): Boolean {
          return false
     }

     override fun notifyStatusPrinter(printerInfo: PrinterInfo?, error: PrinterError?) {
          // A null printer info or an explicit DISCONNECT closes the screen; all other errors are
          // ignored here.
          if (printerInfo == null || error == PrinterError.DISCONNECT) {
               // While the presenter reports an SD browser error, the disconnect is not handled
               // here.
               if (sdCardImagePresenter.isSDBrowserError) return
               popBackStack()
               sdCardImageViewerListener?.onDisConnectPrinter()
          }
     }

     override fun initView() {
          enableKeepScreenON()
          initAction()
          viewDownload.visibility = View.GONE
     }


     private fun initAction() {
          // All buttons share onClick, which picks the action by comparing the clicked view with
          // the looked-up buttons.
          btnDownload.addSafetyClickListener { onClick(it) }
          btnPrint.addSafetyClickListener { onClick(it) }
          btnDelete.addSafetyClickListener { onClick(it) }
          btnRotate.addSafetyClickListener { onClick(it) }
          btnBack.addSafetyClickListener { onClick(it) }
     }

     override fun showImage(imagePath: String, orientation: Int) {
          // With disk and memory caching off, each load reads the image path again instead of a
          // cached bitmap. The rotation is applied in the getSize callback, once Glide knows the
          // target size, using the angle decoded from the orientation bits.
          GlideApp.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                  .skipMemoryCache(true)
                  .into(ivImage).getSize { _, _ ->
                       setRotationForImage(SDCardUtils.getOrientationFromBit(orientation).angle)
                  }
     }


     override fun showSaveImageSuccessful() {
          hideLoading()
          AlertDialogUtils.showMessageDialog(context = context,
                  message = getString(R.string.image_viewer_sdcard_download_success_message),
                  textButtonYes = getString(R.string.image_viewer_sdcard_download_success_button),
                  isConfirmDialog = false) {}
                  .also {
                       alertDialog = it
                  }
     }

     override fun showSaveImageFail() {
          hideLoading()
          AlertDialogUtils.showMessageDialog(context = context,
                  message = getString(R.string.image_viewer_sdcard_download_fail_message),
                  textButtonYes = getString(R.string.image_viewer_sdcard_download_fail_button),
                  isConfirmDialog = false) {}
                  .also {
                       alertDialog = it
                  }
     }

     override fun showPrintSuccessful() {
          hideLoading()
          AlertDialogUtils.showMessageDialog(context = context,
                  title = getTranslatedString(R.string.albumScreenSDBrowserPrintImageSuccessTitle),
                  message = getTranslatedString(R.string.albumScreenSDBrowserPrintImageSuccessMessage),
                  textButtonYes = getTranslatedString(R.string.albumScreenSDBrowserPrintImageSuccessButton),
                  isConfirmDialog = false) {}
                  .also {
                       alertDialog = it
                  }
     }

     override fun showPrintFail() {
          hideLoading()
          AlertDialogUtils.showMessageDialog(context = context,
                  title = getTranslatedString(R.string.albumScreenSDBrowserPrintImageFailTitle),
                  message = getTranslatedString(R.string.albumScreenSDBrowserPrintImageFailMessage),
                  textButtonYes = getTranslatedString(R.string.albumScreenSDBrowserPrintImageFailButton),
                  isConfirmDialog = false) {}
                  .also {
                       alertDialog = it
                  }
     }

     override fun showDeleteSuccessful(sdCardItem: SDCardItem) {
          // The listener is told before the pop, so the caller can drop the deleted item.
          sdCardImageViewerListener?.onDeleteSuccess(sdCardItem)
          popBackStack()
     }

     override fun showDeleteFail() {
          AlertDialogUtils.showMessageDialog(context = context,
                  title = getTranslatedString(R.string.albumScreenSDBrowserDeleteImageFailTitle),
                  message = getTranslatedString(R.string.albumScreenSDBrowserDeleteImageFailMessage),
                  textButtonYes = getTranslatedString(R.string.albumScreenSDBrowserDeleteImageFailButton),
                  isConfirmDialog = false) {}
                  .also {
                       alertDialog = it
                  }
     }

     override fun showRotateSuccessful(orientation: ImageOrientation) {
          hideLoading()
          // Applies the angle the presenter confirmed, rather than rotating ahead of the result.
          setRotationForImage(orientation.angle)
     }

     override fun showRotateFail() {
          hideLoading()
          AlertDialogUtils.showMessageDialog(context = context,
                  title = getTranslatedString(R.string.albumScreenSDBrowserRotateImageFailTitle),
                  message = getTranslatedString(R.string.albumScreenSDBrowserRotateImageFailMessage),
                  textButtonYes = getTranslatedString(R.string.albumScreenSDBrowserRotateImageFailButton),
                  isConfirmDialog = false) {}
                  .also {
                       alertDialog = it
                  }
     }

     override fun onClick(v: View?) {
          // A null view or any other view matches no branch and does nothing.
          when (v) {
               btnDownload -> onClickDownload()
               btnPrint -> onClickPrint()
               btnDelete -> onClickDelete()
               btnRotate -> onClickRotate()
               btnBack -> onClickBack()
          }
     }

     private fun onClickBack() {
          sdCardImageViewerListener?.onUpdateDataThumbnail()
          popBackStack()
     }

     private fun onClickRotate() {
          sdCardImagePresenter.onRotateClick()
     }

     private fun onClickDelete() {
          AlertDialogUtils.showMessageDialog(context = context,
                  message = getString(R.string.image_viewer_sdcard_confirm_delete_message),
                  textButtonYes = getString(R.string.image_viewer_sdcard_confirm_delete_button_confirm),
                  textButtonNo = getString(R.string.image_viewer_sdcard_confirm_delete_button_cancel),
                  isConfirmDialog = true) {
               // Only the yes button starts the delete; any other choice just closes the dialog.
               if (it == AlertDialogUtils.TYPE_YES) {
                    sdCardImagePresenter.onDeleteClick()
               }
          }
                  .also {
                       alertDialog = it
                  }
     }

     private fun onClickDownload() {
          // The loading indicator stays until showSaveImageSuccessful or showSaveImageFail hides
          // it.
          showLoading()
          sdCardImagePresenter.onDownloadClick()
     }

     private fun onClickPrint() {
          sdCardImagePresenter.onPrintClick()
     }

     override fun onApplicationForeground() {
          // Replays an exit that failed earlier, which may have happened while the app was in the
          // background.
          val isBackFailed = errorBackFailed.first
          val errorType = errorBackFailed.second
          if (isBackFailed) {
               hideLoading()
               popBackStack()
               if (errorType == PrinterError.DISCONNECT) {
                    sdCardImageViewerListener?.onDisConnectPrinter()
               }
               else {
                    sdCardImageViewerListener?.onDisConnectSDCard(errorType)
               }
               // Cleared after a successful replay, so the exit and notification run once per
               // failure.
               errorBackFailed = Pair(false, null)
          }
     }

     override fun onApplicationBackground() {
          sdCardImagePresenter.onGoBackground()
     }

     override fun onBackPressed(): Boolean {
          // Same path as the back button: the caller refreshes thumbnails, the screen closes, and
          // true marks the press as handled.
          sdCardImageViewerListener?.onUpdateDataThumbnail()
          popBackStack()
          return true
     }

     override fun showPrinterDisConnect() {
          // If hideLoading or popBackStack throws, the listener is not called here; instead the
          // exit is queued for the next foreground.
          try {
               hideLoading()
               popBackStack()
               sdCardImageViewerListener?.onDisConnectPrinter()
          } catch (e: Exception) {
               // Leaving the screen failed; retry when the app returns to the foreground
               errorBackFailed = Pair(true, PrinterError.DISCONNECT)
          }
     }

     override fun showSDCardDisconnect(error: PrinterError?) {
          // The pending state is set before the attempt. If the attempt throws, the received error
          // replaces the null so the retry reports it.
          errorBackFailed = Pair(true, null)
          try {
               hideLoading()
               popBackStack()
               sdCardImageViewerListener?.onDisConnectSDCard(error)
          } catch (e: Exception) {
               errorBackFailed = Pair(true, error)
          }
     }

     private fun setRotationForImage(rotation: Float) {
          // A duration of 1 ms makes the rotation effectively instant while still going through
          // the view's animator.
          ivImage.animate().rotation(rotation).setDuration(1L)

          // Posting defers the size reads until after layout, so the widths and heights are
          // measured values. The view check drops the callback if the fragment's view was
          // destroyed in between.
          imageContainer.post {
               if (view == null) {
                    return@post
               }

               // The container size bounds the scaled image.
               val containerWidth = imageContainer.width
               val containerHeight = imageContainer.height

               // The angles come from the same enum, so exact float comparison matches them. At 0
               // or 180 degrees the image keeps its own bounds, so the scale is reset to 1.
               if (rotation == ImageOrientation.ORIENTATION_0.angle || rotation == ImageOrientation.ORIENTATION_180.angle) {
                    ivImage?.scaleX = 1f
                    ivImage?.scaleY = 1f
               } else {
                    // Rotated by 90/270: scale the swapped image dimensions to fit the container
                    val constrain = min(
                            containerWidth / ivImage.height.toFloat(),
                            containerHeight / ivImage.width.toFloat()
                    )
                    ivImage?.scaleX = constrain
                    ivImage?.scaleY = constrain
               }
          }
     }

     override fun onDestroyView() {
          // Dismissing before the view goes away keeps the dialog from outliving its window. Only
          // the last stored dialog is dismissed.
          alertDialog?.dismiss()
          super.onDestroyView()
     }


     override fun showLoadImageDetailFail() {
          AlertDialogUtils.showMessageDialog(context = context,
                  title = getTranslatedString(R.string.albumScreenSDBrowserImageNotFoundTitle),
                  message = getTranslatedString(R.string.albumScreenSDBrowserImageNotFoundMessage),
                  textButtonYes = getTranslatedString(R.string.albumScreenSDBrowserImageNotFoundButton),
                  isConfirmDialog = false) {
               // The image could not be loaded, so closing the dialog also leaves the screen.
               popBackStack()
          }
                  .also {
                       alertDialog = it
                  }
     }
}
