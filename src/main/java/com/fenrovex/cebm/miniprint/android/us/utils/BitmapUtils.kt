/*
 * Composites, crops, resizes, rotates, decodes and saves Android bitmaps with Canvas, Matrix and
 * BitmapFactory. Three slower jobs (merging overlay views, cutting a grid of tiles, saving a PNG)
 * run as AsyncTasks, and each has a field that holds the task started last. The start method
 * cancels that task if it is still running, and the task clears the field in onPostExecute under
 * its lock object, but only while it is still the current one. Results come back through callbacks
 * on the main thread. Several methods recycle the bitmap they are given, so callers must use only
 * the returned bitmap afterwards.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.view.View
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.buildEffectsFormat
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.BorderCollageView
import com.fenrovex.cebm.miniprint.android.us.scenes.common.ColorStickerView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.BasicEffectView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.CanvasView
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

object BitmapUtils {

    private const val RECT_LEFT = 0
    private const val RECT_RIGHT = 0
    private const val LEFT_DRAWER = 0f
    private const val SCALE_DRAWER = 1f
    /**
     * The PNG save task started last; createPNGfromBitmap replaces it, and BitmapToPNGTask sets it
     * back to null when it finishes, if it is still this task.
     */
    private var mTaskBitmapToPNG : BitmapToPNGTask? = null
    val mTaskBitmapToPNGLock = Object()

    /**
     * Longest-side limit used by decodeBitmapReduce.
     */
    private val MAX_IMAGE_SIZE = 800

    /**
     * The crop task started last, replaced by cropBitmap and set to null by CropBitmapTask when it
     * finishes.
     */
    var mTaskCrop: CropBitmapTask? = null
    val mTaskCropLock = Object()

    /**
     * The merge task started last, replaced by mergeStickerIntoBitmap and cleared by
     * cancelAsyncTaskMergeBitmap or by the task itself when it finishes.
     */
    var mTaskMergeBitmap: MergeStickerAsyncTask? = null
    val mTaskMergeBitmapLock = Object()

    /**
     * Returns a new bitmap the size of gpuBitmap with editing drawn over it at the origin, so any
     * part of editing beyond those bounds is cut off. If gpuBitmap has no public config, the
     * overlay is skipped and gpuBitmap itself is returned.
     */
    fun combineImage(gpuBitmap: Bitmap, editing: Bitmap): Bitmap {
        val bitmapConfig = gpuBitmap.config

        if (bitmapConfig == null) {
            return gpuBitmap
        }

        val result = Bitmap.createBitmap(gpuBitmap.width,
                gpuBitmap.height, bitmapConfig)


        val canvas = Canvas(result)
        canvas.drawBitmap(gpuBitmap, 0f, 0f, null)
        canvas.drawBitmap(editing, 0f, 0f, null)

        return result
    }

    /**
     * Starts a background split of bitmap into a row-by-col grid. A previous crop that is still
     * running is cancelled, so its callback never fires, because AsyncTask skips onPostExecute for
     * cancelled tasks.
     */
    fun cropBitmap(bitmap: Bitmap, col: Int, row: Int, callback: (bimapsAndIndex: ArrayList<Pair<ByteArray, Int>>) -> Unit) {
        if (mTaskCrop != null && !mTaskCrop!!.isCancelled) {
            mTaskCrop!!.cancel(true)
        }

        mTaskCrop = CropBitmapTask(bitmap, col, row, callback)
        mTaskCrop?.execute()
    }

    /**
     * Starts a background PNG save. A save that is still running is cancelled first and never
     * reports its file.
     */
    fun createPNGfromBitmap(bitmap: Bitmap, parentDir: String, pngName: String, onFinishedCallBack: (file: File?)->Unit) {
        if (mTaskBitmapToPNG != null && !mTaskBitmapToPNG!!.isCancelled) {
            mTaskBitmapToPNG!!.cancel(true)
        }

        mTaskBitmapToPNG = BitmapToPNGTask(bitmap, parentDir, pngName, onFinishedCallBack)
        mTaskBitmapToPNG?.execute()
    }

    /**
     * Renders imageBitmap and the overlay views into one ARGB_8888 bitmap the size of the image.
     * Only StickerView, CanvasView, ColorStickerView and BorderCollageView are drawn; other views
     * are ignored.
     */
    class MergeStickerAsyncTask(private var imageBitmap: Bitmap,
                                private val stickerViews: List<View>,
                                private val callBack: (resultBitmap: Bitmap) -> Unit,
                                private val isCustomFrame: Boolean = false)
        : AsyncTask<Void, Void, Bitmap>() {

        /**
         * Both branches copy the image onto a fresh bitmap. A white background is painted first
         * unless isCustomFrame is set, so for custom frames the transparent pixels stay
         * transparent.
         */
        override fun doInBackground(vararg params: Void?): Bitmap {
            if (stickerViews.isNotEmpty()) {
                val resultBitmap: Bitmap = Bitmap.createBitmap(imageBitmap.width, imageBitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(resultBitmap)

                if (!isCustomFrame) {
                    canvas.drawColor(Color.WHITE)
                }

                canvas.drawBitmap(imageBitmap, LEFT_DRAWER, LEFT_DRAWER, Paint())
                for (view in stickerViews) {
                    if (view is StickerView) {
                        // A StickerView whose listSticker is null throws here and ends the task.
                        val listSticker = view.listSticker!!
                        for (sticker in listSticker) {
                            val m = sticker.matrix
                            // With SCALE_DRAWER at 1 the post-scale keeps each sticker's own
                            // transform, so stickers are drawn with their current matrix.
                            m.postScale(SCALE_DRAWER, SCALE_DRAWER)
                            sticker.matrix = m
                            sticker.draw(canvas)
                        }
                    } else if(view is CanvasView) { // stroke shape
                        // The stroke layer is drawn at scale 1 into its own transparent bitmap the
                        // size of the image, then composited over the result at the origin.
                        val layerCanvasBitmap = Bitmap.createBitmap(imageBitmap.width, imageBitmap.height, Bitmap.Config.ARGB_8888)
                        val layerCanvas = Canvas(layerCanvasBitmap)

                        //Overlay canvasView on top of the combined bitmap
                        view.drawViewOnCanvas(layerCanvas, 1f)
                        canvas.drawBitmap(layerCanvasBitmap, 0f, 0f, null)
                    } else if (view is ColorStickerView) {
                        // The view is laid out to the full canvas size before drawing, so it
                        // renders at the bitmap's dimensions.
                        view.layout(0, 0, canvas.width, canvas.height)
                        view.draw(canvas)
                    }else if(view is BorderCollageView){
                        view.draw(canvas)
                    }
                }
                return resultBitmap
            } else {
                val resultBitmap: Bitmap = Bitmap.createBitmap(imageBitmap.width, imageBitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(resultBitmap)

                if (!isCustomFrame) {
                    canvas.drawColor(Color.WHITE)
                }

                canvas.drawBitmap(imageBitmap, LEFT_DRAWER, LEFT_DRAWER, Paint())
                return resultBitmap
            }
        }

        /**
         * Runs on the main thread. It restores the controls of each ColorStickerView, hands the
         * result to the caller and then releases the task field if it still points to this task.
         */
        override fun onPostExecute(result: Bitmap) {
            super.onPostExecute(result)

            for(view in stickerViews){
                if(view is ColorStickerView){
                    view.showControls()
                }
            }

            callBack(result)
            synchronized(mTaskMergeBitmapLock) {
                if (mTaskMergeBitmap === this) {
                    mTaskMergeBitmap = null
                }
            }
        }
    }

    enum class FLIP {
        HORIZONTAL, VERTICAL
    }

    /**
     * Cancels the current merge. Its onPostExecute then never runs, so neither the callback nor
     * showControls on ColorStickerViews is called.
     */
    fun cancelAsyncTaskMergeBitmap() {
        if (mTaskMergeBitmap != null) {
            mTaskMergeBitmap!!.cancel(true)
        }
        mTaskMergeBitmap = null
    }

    /**
     * Cancels a merge that is still running and starts a new one. Only the latest request reaches
     * its callBack.
     */
    fun mergeStickerIntoBitmap(imageBitmap: Bitmap,
                               stickerViews: List<View>,
                               isCustomFrame: Boolean = false,
                               callBack: (resultBitmap: Bitmap) -> Unit) {
        DebugLog.d(stickerViews.size.toString())
        if (mTaskMergeBitmap != null && !mTaskMergeBitmap!!.isCancelled) {
            mTaskMergeBitmap!!.cancel(true)
        }
        mTaskMergeBitmap = MergeStickerAsyncTask(imageBitmap, stickerViews, callBack, isCustomFrame)
        mTaskMergeBitmap!!.execute()
    }

    /**
     * Resize a bitmap with scale
     * @param originalBitmap origivinal bitmap need be resized ( bitmap will be recycle)
     * @param ratio scale of image width and height
     * @return bitmap was reseted size
     */
    fun resizeBitmap(originalBitmap: Bitmap, ratio: Float): Bitmap {
        val matrix = Matrix()
        // The same ratio is used on both axes, so a 1000x800 bitmap with ratio 0.5 becomes
        // 500x400. Filtering is off in createBitmap.
        matrix.postScale(ratio, ratio)
        val newBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height,
            matrix, false)
        // The original is recycled unless it was returned itself, so callers must keep only the
        // returned bitmap.
        if (newBitmap !== originalBitmap) {
            originalBitmap.recycle()
        }
        return newBitmap
    }

    /**
     * Returns a rotated, filtered copy and leaves the source untouched. For angles that are not
     * multiples of 90 the result grows to the rotated bounding box.
     */
    fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Mirrors through a negative scale on one axis; createBitmap moves the mirrored pixels back
     * into positive coordinates. The source is not recycled.
     */
    fun flip(bitmap: Bitmap, type: FLIP): Bitmap {
        val matrix = Matrix()
        if (type == FLIP.HORIZONTAL) {
            matrix.preScale(-1f, 1f)
        } else if (type == FLIP.VERTICAL) {
            matrix.preScale(1f, -1f)
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * On a new single-thread executor, each bitmap is rotated by 180 degrees into a new bitmap,
     * keeping list order. The list is then posted to the main executor for the callback. Source
     * bitmaps are not recycled.
     */
    fun safeMarginPrintingImage(imageBitmaps: List<Bitmap>, safeMarginImagesCallback: (imageList: List<Bitmap>) -> Unit) {
            DefaultExecutor.getInstance().newSingleThreadExecutor().execute {
                val resizedBitmapList = mutableListOf<Bitmap>()
                for (sourceBitmap in imageBitmaps) {
                    val matrix = Matrix()
                    matrix.postRotate(180f)
                    val resizedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height,
                        matrix, true)
                    resizedBitmapList.add(resizedBitmap)
                }
                DefaultExecutor.getInstance().mainTaskExecutor().execute {
                    safeMarginImagesCallback(resizedBitmapList)
                }
            }
    }

    //fix bitmap too big
    fun decodeBitmapReduce(path: String): Bitmap? {
        // Decodes at full size, then shrinks so that the longer side fits MAX_IMAGE_SIZE. For
        // example, 1600x1200 gives rate 2 and becomes 800x600, and 700x500 gives rate 0.875 and is
        // returned as decoded. Returns null if the file can't be decoded, and recycles the
        // full-size decode once it has scaled it.
        val srcBitmap: Bitmap? = BitmapFactory.decodeFile(path)
        if (srcBitmap == null) {
            return null
        }
        val rate: Float = ((if (srcBitmap.width > srcBitmap.height) srcBitmap.width else srcBitmap.height).toFloat() / MAX_IMAGE_SIZE)
        DebugLog.d(rate.toString())
        if (rate < 1) {
            return srcBitmap
        } else {
            DebugLog.d(rate.toString())
            val tempBitmapResize: Bitmap = Bitmap.createScaledBitmap(srcBitmap, (srcBitmap.width/rate).roundToInt(),
                (srcBitmap.height/rate).roundToInt(), false)
            srcBitmap.recycle()
            return tempBitmapResize
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the size, calculateInSampleSize picks a
     * power-of-two reduction, and the second pass decodes pixels at that reduction.
     */
    fun decodeSampledBitmapFromByteArray(data: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap {

        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            // With inJustDecodeBounds set, the decoder fills only outWidth and outHeight, and the
            // returned bitmap is ignored.
            inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false

            BitmapFactory.decodeByteArray(data, 0, data.size, this)
        }
    }

    @Throws(IOException::class)
    fun decodeReducedCenterCropBitmap(context: Context, path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false
            val srcBitmap: Bitmap = if (path?.contains("content://") == true) {
                MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(path))
            } else {
                BitmapFactory.decodeFile(path, this)
            }

            // Trims the longer relative side equally from both ends. For 3000x2000 with a 600x600
            // request, ratioSrc is 1.5 and the target is 1.0, so targetWidth is 2000, the crop
            // starts at x=500 and is 2000x2000, then it is scaled to 600x600. For 2000x3000 with a
            // 600x400 request, targetHeight is 1333 and the crop starts at y=833.
            val ratioSrc = srcBitmap.width.toFloat() / srcBitmap.height
            val ratioSentFromHost = reqWidth.toFloat() / reqHeight
            val rectBitmap = if (ratioSrc > ratioSentFromHost) {
                val targetWidth = (srcBitmap.height * ratioSentFromHost).toInt()
                Bitmap.createBitmap(srcBitmap, (srcBitmap.width - targetWidth) / 2, 0, targetWidth, srcBitmap.height)
            } else {
                val targetHeight = (srcBitmap.width / ratioSentFromHost).toInt()
                Bitmap.createBitmap(srcBitmap, 0, (srcBitmap.height - targetHeight) / 2, srcBitmap.width, targetHeight)
            }

            // Bilinear scaling to the exact requested size; the crop's aspect ratio already
            // matches, so the image isn't distorted.
            val desiredBitmap = Bitmap.createScaledBitmap(rectBitmap, reqWidth, reqHeight, true)
            desiredBitmap
        }
    }

    /**
     * Does the same center crop and scale as the path overload, on a bitmap already in memory. The
     * source is not recycled.
     */
    fun decodeReducedCenterCropBitmap(context: Context, srcBm: Bitmap, reqWidth: Int, reqHeight: Int): Bitmap {

        val ratioSrc: Float = srcBm.width.toFloat() / srcBm.height
        val ratioSentFromHost: Float = reqWidth.toFloat() / reqHeight
        val rectBitmap: Bitmap?
        rectBitmap = if (ratioSrc > ratioSentFromHost) {
            val targetWidth: Int = (srcBm.height * ratioSentFromHost).toInt()
            Bitmap.createBitmap(srcBm, (srcBm.width - targetWidth) / 2, 0,
                targetWidth, srcBm.height)
        } else {
            val targetHeight: Int = (srcBm.width / ratioSentFromHost).toInt()
            Bitmap.createBitmap(srcBm, 0, (srcBm.height - targetHeight) / 2,
                srcBm.width, targetHeight)
        }

        val desiredBitmap = Bitmap.createScaledBitmap(rectBitmap, reqWidth, reqHeight, true)

        return desiredBitmap
    }

    /**
     * Scales each axis on its own, so aspect ratio may change: 400x300 to 200x200 uses 0.5
     * horizontally and about 0.667 vertically. The source is recycled unless createBitmap returned
     * it unchanged.
     */
    fun getResizedBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height)
        val resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
        // Only recycle the source when a new bitmap was created
        if (bm != resizedBitmap) {
            bm.recycle()
        }
        return resizedBitmap
    }

    /**
     * Builds a color effect from the files at effect.actualPath, records it in combineEffect, and
     * renders a 30% preview of bitmap with combineEffect's applied effects. If actualPath does not
     * exist, the method returns without calling calBack. A missing format list or an unusable
     * bitmap calls calBack with null.
     */
    fun getBitMapView(
        effect: ColorToneEffect,
        combineEffect: EffectCombine,
        effectView: BasicEffectView?,
        bitmap: Bitmap?,
        calBack: (it: Bitmap?) -> Unit,
    ) {
        if (FileUtils.exists(effect.actualPath)) {
            // A null effectView leaves effectsFormat null, which leads to calBack(null) below.
            effect.effectsFormat = effectView?.getColorFilters(effect.actualPath)
            // Initial intensity in percent; replaced by the first adjust value of the first format
            // when one exists.
            var percentDef = 50f

            effect.effectsFormat?.let { eff ->
                percentDef = eff.firstOrNull()?.adjusts?.first() ?: 50f

                // The factory loads each image a filter refers to from effect.actualPath joined
                // with that name. A null supporter throws here.
                val filterSupporter = FilterFactoryManager.createFilterSupported(eff.buildEffectsFormat()) {
                    BitmapFactory.decodeFile("${effect.actualPath ?: ""}${File.separatorChar}$it")
                }!!

                // combineEffect is updated here, before the bitmap check, so the effect stays
                // recorded even when no preview is produced.
                val intensity = filterSupporter.defaultValueFilter
                val configEffect = ConfigDataEffect(filterSupporter, defaultValue = intensity)
                configEffect.percentage = percentDef.toInt()
                combineEffect.colorEffect = effect
                combineEffect.appliedColorEffects = Pair(effect, configEffect)

                // The preview works on a 30% copy: 1000x800 becomes 300x240. A null or recycled
                // bitmap gives calBack(null).
                bitmap?.takeIf { !it.isRecycled }?.let { re ->
                    val originalBitmap = Bitmap.createScaledBitmap(re,
                        (re.width * 0.3).toInt(),
                        (re.height * 0.3).toInt(),
                        true)
                    // One group filter is built from all of combineEffect.appliedEffects and
                    // applied to the small copy; GImage delivers the filtered bitmap to calBack.
                    val gpuImageFilter =
                        GroupFilterFactory(combineEffect.appliedEffects,
                            false).createFilterSupporter(null).getGpuImageFilter()
                    GImage.getBitmapForMultipleFilters(originalBitmap, arrayListOf(gpuImageFilter)) {
                        calBack(it)
                    }
                } ?: run {
                    calBack(null)
                }

            } ?: run {
                calBack(null)
            }
        }
    }

    /**
     * Returns the largest power of two that still keeps half the image at least as large as the
     * request on both axes. For 4000x3000 and a 1000x1000 request the halves are 2000x1500: at 1
     * both fit, so it doubles to 2; at 2, 750 < 1000, so 2 is returned and the decode is
     * 2000x1500. Images already within the request get 1.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Cuts bitmap into row*col tiles in row-major order. Each tile is encoded to JPEG bytes and
     * paired with its 1-based index. The source bitmap is recycled when all tiles are done.
     */
    class CropBitmapTask(val bitmap: Bitmap,
                         private val col: Int,
                         private val row: Int,
                         private val callback: (imagesBytesAndIndex: ArrayList<Pair<ByteArray, Int>>) -> Unit)
        : AsyncTask<Void, Void, ArrayList<Pair<ByteArray, Int>>>() {

        override fun doInBackground(vararg params: Void?): ArrayList<Pair<ByteArray, Int>> {
            val listImage = arrayListOf<Pair<ByteArray, Int>>()
            // Integer division drops leftover pixels at the right and bottom edges: a 1001-pixel
            // width with col=2 gives 500-pixel tiles.
            val width = bitmap.width / col
            val height = bitmap.height / row

            val realRect = Rect(0, 0, width, height)

            var index = 0
            for (i in 0 until row) {
                for (j in 0 until col) {
                    val cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(cropped)
                    val rect = Rect(j * width, i * height, (j + 1) * width, (i + 1) * height)

                    // For a real grid, each tile's source rectangle is widened on every side in
                    // proportion to the grid count and the tile size, so neighbouring tiles
                    // overlap. The output stays width x height, so the wider area is scaled down
                    // into it.
                    if (col > 1 || row > 1) {
                        rect.left   -= (col * ConfigurationConstant.SPLIT_PRINT_OFFSET * width / 2).toInt()
                        rect.top    -= (row * ConfigurationConstant.SPLIT_PRINT_OFFSET * height / 2).toInt()
                        rect.right  += (col * ConfigurationConstant.SPLIT_PRINT_OFFSET * width / 2).toInt()
                        rect.bottom += (row * ConfigurationConstant.SPLIT_PRINT_OFFSET * height / 2).toInt()

                        // Rectangles pushed past an edge are shifted back inside, keeping their
                        // size. With a 10 px expansion, the first tile's 0..500 becomes -10..510
                        // and is shifted to 0..520.
                        if (rect.left < 0) {
                            rect.right  -= rect.left
                            rect.left    = 0
                        }
                        if (rect.top < 0) {
                            rect.bottom -= rect.top
                            rect.top     = 0
                        }
                        if (rect.right > bitmap.width) {
                            rect.left   -= rect.right - bitmap.width
                            rect.right   = bitmap.width
                        }
                        if (rect.bottom > bitmap.height) {
                            rect.top    -= rect.bottom - bitmap.height
                            rect.bottom  = bitmap.height
                        }
                    }

                    // The source rectangle is scaled into the fixed tile bounds realRect.
                    canvas.drawBitmap(bitmap, rect, realRect, null)
                    // Indices start at 1, so the top-left tile is 1 and the bottom-right tile is
                    // row*col.
                    listImage.add(Pair(ImageHelper.convertToJpeg444(cropped, true), index + 1))
                    index += 1
                }
            }
            // The caller's bitmap is unusable after cropBitmap, because it is recycled here on the
            // worker thread.
            bitmap.recycle()

            return listImage
        }

        /**
         * Delivers the tiles on the main thread, then releases mTaskCrop if it still refers to
         * this task.
         */
        override fun onPostExecute(result: ArrayList<Pair<ByteArray, Int>>) {
            super.onPostExecute(result)
            callback(result)
            synchronized(mTaskCropLock) {
                if (mTaskCrop === this) {
                    mTaskCrop = null
                }
            }
        }
    }

    /**
     * Writes bitmap as a PNG to parentDir/pngName. It returns the File and recycles the bitmap on
     * success, or returns null on failure. The quality value 100 does not affect PNG output, which
     * is lossless.
     */
    class BitmapToPNGTask(private val bitmap: Bitmap,
                         private val parentDir: String,
                         private val pngName: String,
                         private val onFinishedCallBack: ((file: File?) -> Unit))
        : AsyncTask<Unit, Unit, File?>() {

        override fun doInBackground(vararg params: Unit): File? {
            val destDir = File(parentDir)
            // Creates the whole directory chain; if creation throws, the task gives up with a null
            // result.
            if (!destDir.exists()) {
                try {
                    destDir.mkdirs()
                } catch (e: Exception) {
                    DebugLog.e("Can't create custom sticker directory!")
                    return null
                }
            }
            val filePath = "$parentDir/$pngName"
            // The stream is opened before the try, so an error opening the file is thrown out of
            // doInBackground rather than logged.
            val fos = FileOutputStream(filePath)
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                bitmap.recycle()
                return File(filePath)
            } catch (e: IOException) {
                DebugLog.e("Exception when compress: " + e.message)
                FirebaseHelper.log(e)
            }finally {
                // Flushing and closing happen on both the success and the IOException path.
                fos.flush()
                fos.close()
            }
            return null
        }

        /**
         * Reports the file, or null, on the main thread, then releases mTaskBitmapToPNG if it is
         * still this task.
         */
        override fun onPostExecute(result: File?) {
            onFinishedCallBack(result)
            synchronized(mTaskBitmapToPNGLock) {
                if (mTaskBitmapToPNG === this) {
                    mTaskBitmapToPNG = null
                }
            }
        }
    }

    /**
     * Saves a full-size PNG frame and a half-size PNG thumbnail under the local root path and
     * returns both paths. No field in this object tracks it, so nothing here cancels it.
     */
    class BitmapToCustomFrame(private val bitmap: Bitmap,
                              private val frameName: String,
                              private val thumbName: String,
                              private val onFinishedCallBack: ((files: Pair<String, String>) -> Unit))
        : AsyncTask<Unit, Unit, Pair<String, String>?>() {

        override fun doInBackground(vararg params: Unit): Pair<String, String>? {
            val customFrameRoot = "${ILocalFileManager.getLocalRootPath()}//Canon/CustomFrame"
            val customThumbRoot = "${ILocalFileManager.getLocalRootPath()}//Canon/CustomFrame/Thumb"
            val destDir = File(customFrameRoot)
            val destThumbDir = File(customThumbRoot)
            // Both directories are created whenever the Thumb directory is missing.
            if (!destThumbDir.exists()) {
                try {
                    destDir.mkdirs()
                    destThumbDir.mkdirs()
                } catch (e: Exception) {
                    DebugLog.e("Can't create custom frame directory!")
                    return null
                }
            }
            val filePath = "$customFrameRoot/$frameName"
            val fileThumbPath = "$customThumbRoot/$thumbName"
            val fos = FileOutputStream(filePath)
            // If the thumbnail stream can't be opened, the frame stream is closed before the
            // exception is rethrown, so no handle is left open.
            val fosThumb = try {
                FileOutputStream(fileThumbPath)
            } catch (e: IOException) {
                fos.close()
                throw e
            }
            var resultPair: Pair<String, String>? = null
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                val matrix = Matrix()
                // The thumbnail is half size on each axis: 1200x1800 becomes 600x900.
                matrix.postScale(0.5f, 0.5f)
                val resizedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix,
                    false
                )
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosThumb)
                resultPair = Pair(filePath, fileThumbPath)
                // The bitmap is recycled only after both PNGs are written; on an IOException it is
                // kept and resultPair stays null.
                bitmap.recycle()
            } catch (e: IOException) {
                DebugLog.e("Exception when compress: " + e.message)
                FirebaseHelper.log(e)
            }finally {
                fos.flush()
                fos.close()
                fosThumb.flush()
                fosThumb.close()
            }
            return resultPair
        }

        /**
         * A null result means the save failed, and then the callback is not called at all.
         */
        override fun onPostExecute(result: Pair<String, String>?) {
            super.onPostExecute(result)
            if (result != null) {
                onFinishedCallBack(result)
            }
        }
    }
}
