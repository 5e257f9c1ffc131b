/*
 * Composes, orients and saves bitmaps for the photo, collage, layout and pre-cut screens. Each
 * nested AsyncTask builds a bitmap in doInBackground, either from views that are already laid out
 * or from template data loaded through Glide. It hands the bitmap back in onPostExecute through a
 * view interface or a callback. The companion object writes JPEGs to shared storage: through
 * MediaStore on Android 10 and newer, or through a plain file with a media scan below that. It
 * stamps EXIF time and GPS tags on file-path saves. It routes print conversion and JPEG encoding
 * to a processing library that it creates once and that depends on the SDK level.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
import com.bumptech.glide.Glide
import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ICollageEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.IPhotoEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.ImageLayoutInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutPreview
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view.ILayoutEditingView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.CircularTextView
import com.fenrovex.cebm.miniprint.android.us.scenes.precut.PrecutMask
import com.fenrovex.cebm.miniprint.android.us.scenes.viewer.IAlbumViewerScreen
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.printPreprocessing.ImageProcessLib
import com.fenrovex.cebm.printPreprocessing.PrintConfiguration
import com.fenrovex.cebm.printPreprocessingCompat.ImageProcessLibCompat
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.views.GImageView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.sql.Timestamp
import java.util.Date
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.abs
import kotlin.math.max

/**
 * Instances hold no state; the class only groups the tasks and the companion helpers.
 */
class ImageHelper {
    /**
     * Turns a landscape capture upright and mirrors front-camera shots, then reports to mView. The
     * class is open so that EditBitmapAlbumViewer can change delivery; that subclass passes null
     * for mView.
     */
    open class EditBitmap(
        private val mView: IPhotoEditingView?, private var isCameraFront: Boolean, private var isHorizontal: Boolean
    ) : AsyncTask<Bitmap, Void, Bitmap>() {

        /**
         * Only the first vararg is used, and a null first bitmap ends the task with a null result.
         * A landscape input such as 4000x3000 is turned 90 degrees clockwise to 3000x4000; a
         * square or portrait input keeps its orientation.
         */
        override fun doInBackground(vararg bitmaps: Bitmap?): Bitmap? {
            var bitmap = bitmaps[0] ?: return null
            if (bitmap.width > bitmap.height) {
                val matrix = Matrix()
                matrix.postRotate(90f)
                val rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // The source is recycled only when createBitmap returned a new object, so the
                // bitmap this method returns is never a recycled one. The caller's input bitmap
                // may be recycled here, so the caller must not reuse it afterwards.
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle()
                    bitmap = rotatedBitmap
                }
            }
            if (isCameraFront) {
                val matrix = Matrix()
                // The mirror axis depends on isHorizontal. A portrait shot is flipped left to
                // right (x scale -1); a horizontal one is flipped top to bottom (y scale -1). The
                // flip is applied after the 90-degree turn above.
                if (!isHorizontal) {
                    matrix.preScale(-1f, 1f)
                } else {
                    matrix.preScale(1f, -1f)
                }
                val rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle()
                    bitmap = rotatedBitmap
                }
            }
            return bitmap
        }

        /**
         * A null result is dropped silently, so the editing view gets no call when the input was
         * null.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            result?.let { mView?.onEditImageSuccess(it) }
        }
    }

    /**
     * EditBitmap's turn to portrait and front-camera mirroring for the album viewer, which gets the
     * result, null included.
     */
    class EditBitmapAlbumViewer(
        private val mView: IAlbumViewerScreen.View, isCameraFront: Boolean, isHorizontal: Boolean
    ) : EditBitmap(null, isCameraFront, isHorizontal) {

        /**
         * The album viewer is called even with a null result, unlike the base class, so it can
         * react to a missing image.
         */
        override fun onPostExecute(result: Bitmap?) {
            mView.onEditImageSuccess(result)
        }
    }

    /**
     * Flattens the collage container into one ARGB bitmap the size of mRltParent. The container
     * must already be measured, because createBitmap throws on a width or height of 0. Child views
     * are read from the worker thread while the task runs.
     */
    class MergeImage(
        private var mRltParent: RelativeLayout,
        private var mView: ICollageEditingView,
        private var isSave: Boolean,
        private var colorBackground: Int = 0,
        private var patternBackground: String = "",
        private val mergeCB: ((Bitmap) -> Unit)? = null
    ) : AsyncTask<Void, Void, Bitmap>() {


        /**
         * The layers go down in this order: background colour, stretched pattern, then each child
         * in child-index order. A child with a higher index is painted over the ones before it.
         */
        override fun doInBackground(vararg p0: Void?): Bitmap {
            var result: Bitmap = Bitmap.createBitmap(
                mRltParent.width, mRltParent.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(result)
            // The default colorBackground of 0 is fully transparent, so skipping the fill leaves
            // the same pixels.
            if (colorBackground != 0)
                canvas.drawColor(colorBackground)
            if (patternBackground != "") {
                // The pattern is read from a file path and stretched without filtering to the
                // container size, so its aspect ratio is not kept. If decoding fails, the pattern
                // is skipped. Only the decoded source is recycled; the scaled copy stays in use
                // for drawing.
                val patternBackgroundInfo = BitmapFactory.decodeFile(patternBackground)
                patternBackgroundInfo?.let {
                    val bitmapPattern = Bitmap.createScaledBitmap(
                        it, mRltParent.width, mRltParent.height, false
                    )
                    canvas.drawBitmap(bitmapPattern, 0f, 0f, null)
                    it.recycle()
                }
            }
            Thread.sleep(100)
            for (i in 0 until mRltParent.childCount) {
                val viewChild = mRltParent.getChildAt(i)
                // A child's x and y are relative to mRltParent, which is the coordinate space of
                // result, so each capture lands where it shows on screen. GImageViews without an
                // image are left out, and child types not listed here are not drawn.
                if (viewChild is GImageView) {
                    if (!viewChild.isNoImage()) {
                        canvas.drawBitmap(viewChild.capture(), viewChild.x, viewChild.y, null)
                    }
                } else if (viewChild is PrecutMask) {
                    // isDrawnToPrint is true only for the duration of this draw and is put back to
                    // false afterwards, so on-screen drawing of the mask keeps its usual state.
                    viewChild.isDrawnToPrint = true
                    viewChild.draw(canvas)
                    viewChild.isDrawnToPrint = false
                } else if (viewChild is CircularTextView) {
                    // The text view paints in its own local coordinates. The canvas is therefore
                    // moved to the view's position, then restored so that later children are not
                    // shifted.
                    canvas.save()
                    canvas.translate(viewChild.x, viewChild.y)
                    viewChild.draw(canvas)
                    canvas.restore()
                }
            }
            return result
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // mergeCB?.invoke yields Unit, never null, so the fallback block runs only when no
            // callback was given. In that case the view gets the bitmap together with the isSave
            // flag it passed in.
            mergeCB?.invoke(result!!) ?: run {
                result?.apply {
                    mView.getBitmapSuccess(result, isSave)
                } ?: kotlin.run {
                    mView.getBitmapFail(isSave)
                }
            }
        }
    }

    /**
     * Flattens the layout editor over a white background. It walks two levels: the RelativeLayout
     * children of the root, then their children. Each grandchild is drawn according to its type,
     * and rotated ImageViews are placed by their layer geometry.
     */
    class MergeLayoutImage(
        private var layoutEdittingRoot: FrameLayout,
        private var mView: ILayoutEditingView,
        private var isSave: Boolean,
        private var listImageLayoutInfo: ArrayList<ImageLayoutInfo>,
        private val mergeCB: ((Bitmap) -> Unit)? = null
    ) : AsyncTask<Void, Void, Bitmap>() {

        override fun doInBackground(vararg p0: Void?): Bitmap {
            val result: Bitmap = Bitmap.createBitmap(
                layoutEdittingRoot.width, layoutEdittingRoot.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            Thread.sleep(100)
            for (i in 0 until layoutEdittingRoot.childCount) {
                val viewChild = layoutEdittingRoot.getChildAt(i)
                if (viewChild is RelativeLayout) {
                    for (j in 0 until viewChild.childCount) {
                        val grandViewChild = viewChild.getChildAt(j)
                        if (grandViewChild is ImageView) {
                            // The layer is found by matching the ImageView instance. With no
                            // match, the angle becomes 0 and the width and height become 0.
                            val layoutInfoSearch =
                                listImageLayoutInfo.firstOrNull { it.imageView == grandViewChild }
                            val layoutInfo = layoutInfoSearch?.layer

                            val angle = layoutInfo?.size?.rotate ?: 0f
                            // An angle above 180 is replaced by 360 minus the angle; for example,
                            // 270 becomes 90. Only |cos| and |sin| use this value, and they are
                            // the same for both, so the bounding box below does not change.
                            val angleInRadians =
                                if (angle > 180f) Math.toRadians((360 - (layoutInfo?.size?.rotate
                                        ?: 0f)).toDouble()) else Math.toRadians(
                                    (layoutInfo?.size?.rotate ?: 0f).toDouble()
                                )
                            val angleFloat = angleInRadians.toFloat()

                            // The layer's width and height are percentages of the root. For
                            // example, 50 on a 1000 px wide root gives 500 px.
                            val width = layoutInfo?.size?.let {
                                (it.width / 100) * layoutEdittingRoot.width
                            } ?: 0f

                            val height = layoutInfo?.size?.let {
                                (it.height / 100) * layoutEdittingRoot.height
                            } ?: 0f

                            // This is the bounding box of the rotated rectangle. A 500x300 layer
                            // at 90 degrees gives 300x500; at 45 degrees, each side is about
                            // (500+300)*0.707, or 566.
                            val adjustWidth =
                                abs(cos(angleFloat.toDouble())) * width + abs(sin(angleFloat.toDouble())) * height
                            val adjustHeight =
                                abs(cos(angleFloat.toDouble())) * height + abs(sin(angleFloat.toDouble())) * width
                            val adjustWidthFloat = adjustWidth.toFloat()
                            val adjustHeightFloat = adjustHeight.toFloat()

                            // drawToBitmap snapshots the view as it is now and throws if the view
                            // has not been laid out. The snapshot is centre-cropped to the view's
                            // size, then rotated by the layer angle with filtering. The rotated
                            // bitmap grows to the rotated bounds.
                            val bitmap =
                                grandViewChild.drawToBitmap(Bitmap.Config.ARGB_8888).apply {
                                    var matrix = Matrix()
                                    matrix.setRotate(layoutInfo?.size?.rotate ?: 0f)
                                    grandViewChild.let {
                                        val bitmapConvert =
                                            scaleCenterCrop(
                                                this,
                                                grandViewChild.width,
                                                grandViewChild.height
                                            )
                                        val rotateBitmap = Bitmap.createBitmap(
                                            bitmapConvert,
                                            0,
                                            0,
                                            grandViewChild.width,
                                            grandViewChild.height,
                                            matrix,
                                            true
                                        )

                                        // The growth in size is split evenly on both sides so that
                                        // the rotated image stays centred on the view. For
                                        // example, with width 500, height 300 and 90 degrees,
                                        // adjustWidth is 300 and x shifts by -(300-500)/2 = +100.
                                        canvas.drawBitmap(
                                            rotateBitmap,
                                            grandViewChild.x - (adjustWidthFloat - width) / 2,
                                            grandViewChild.y - (adjustHeightFloat - height) / 2,
                                            null
                                        )
                                    }
                                }
                        } else if (grandViewChild is GImageView) {
                            canvas.drawBitmap(
                                grandViewChild.capture(),
                                grandViewChild.x,
                                grandViewChild.y,
                                null
                            )
                        } else if (grandViewChild is PrecutMask) {
                            grandViewChild.isDrawnToPrint = true
                            grandViewChild.draw(canvas)
                            grandViewChild.isDrawnToPrint = false
                        } else if (grandViewChild is CircularTextView) {
                            canvas.save()
                            canvas.translate(grandViewChild.x, grandViewChild.y)
                            grandViewChild.draw(canvas)
                            canvas.restore()
                        } else if (grandViewChild is FrameLayout) {
                            // Check sticker root
                            if (grandViewChild.getChildAt(0) is StickerView) {
                                // Only the first child of the FrameLayout is looked at. Each
                                // sticker in the StickerView draws itself straight onto the
                                // canvas, and a null listSticker throws. A GImageView there is
                                // drawn at its own x and y inside the FrameLayout.
                                val stickerView = grandViewChild.getChildAt(0) as StickerView
                                stickerView.listSticker!!.forEach {
                                    it.draw(canvas)
                                }
                            } else if (grandViewChild.getChildAt(0) is GImageView) {
                                val photoEditView = grandViewChild.getChildAt(0) as GImageView
                                canvas.drawBitmap(
                                    photoEditView.capture(),
                                    grandViewChild.getChildAt(0).x,
                                    grandViewChild.getChildAt(0).y,
                                    null
                                )
                            }
                        }
                    }
                }
            }
            return result
        }

        private fun scaleCenterCrop(
            sourceBitmap: Bitmap,
            newWidth: Int,
            newHeight: Int
        ): Bitmap {
            val width = sourceBitmap.width
            val height = sourceBitmap.height

            // Compute the scaling factors to fit the new height and width, respectively.
            // To cover the final image, the final scaling will be the bigger
            // of these two.
            val xScale = newWidth.toFloat() / width
            // For example, a 200x100 source fitted into 100x100 gives xScale 0.5 and yScale 1, so
            // scale is 1.
            val yScale = newHeight.toFloat() / height
            // The larger factor is chosen, so the scaled source covers the whole target in both
            // directions.
            val scale = max(xScale, yScale)

            // Now get the size of the source bitmap when scaled
            val scaledWidth = scale * width
            val scaledHeight = scale * height

            // Let's find out the upper left coordinates if the scaled bitmap
            // should be centered in the new size give by the parameters
            val left = (newWidth - scaledWidth) / 2
            // In that example, left is (100-200)/2 = -50 and top is 0, so the middle 100 columns
            // of the source end up in the target.
            val top = (newHeight - scaledHeight) / 2

            // Finally, we create a new bitmap of the specified size and draw our new,
            // scaled bitmap onto it.
            sourceBitmap.config?.apply {
                // The source is drawn at its own pixel size at (left, top); scale only feeds into
                // the offset. When the source has no config, the source itself is returned
                // unchanged.
                val dest = Bitmap.createBitmap(newWidth, newHeight, sourceBitmap.config!!)
                val canvas = Canvas(dest)
                canvas.drawBitmap(sourceBitmap, left, top, null)
                return dest
            } ?: run {
                return sourceBitmap
            }
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // The delivery rule is the same as in MergeImage: the callback takes priority, and the
            // view is told only when no callback was given.
            mergeCB?.invoke(result!!) ?: run {
                result?.apply {
                    mView.getBitmapSuccess(result, isSave)
                } ?: kotlin.run {
                    mView.getBitmapFail(isSave)
                }
            }
        }
    }

    /**
     * Renders a size.first x size.second preview of a layout. The photos are placed by the first
     * rule of type 0, and the optional frame is laid over them. The photo paths come from
     * listBitmap.
     */
    class LayoutSelectGenerator(
        private val context: Context,
        private var size: Pair<Int, Int>,
        private var layoutPreview: LayoutPreview,
        private val onComplete: ((Bitmap) -> Unit)? = null
    ) : AsyncTask<Void, Void, Bitmap>() {
        override fun doInBackground(vararg p0: Void?): Bitmap {
            return createBitmapPreview()
        }

        private fun createBitmapPreview(): Bitmap {
            val result = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            // Items are sorted by priority before indexing, so the index used for listBitmap is
            // the position after sorting. listBitmap must therefore follow priority order and be
            // at least as long as the item list, or the lookup throws. With no type-0 rule, the
            // preview is plain white plus the frame.
            layoutPreview.listLayoutRule.firstOrNull { it.type == 0 }?.items?.sortedBy { it.priority }
                ?.mapIndexed { index, layoutConfig ->
                    val templateWidth = layoutConfig.size?.width ?: 0f
                    val templateHeight = layoutConfig.size?.height ?: 0f
                    // ceil rounds the slot up to whole pixels. For example, 33.3 percent of 300 is
                    // 99.9, which becomes 100.
                    val widthMapping = ceil(templateWidth / 100 * size.first).toInt()
                    val heightMapping = ceil(templateHeight / 100 * size.second).toInt()
                    val pathBitmap = layoutPreview.listBitmap[index].first
                    // submit().get() blocks until Glide has the bitmap, and Glide does not allow
                    // that call on the main thread. That is why the loading stays in
                    // doInBackground.
                    val bitmap = Glide.with(context)
                        .asBitmap()
                        .override(widthMapping, heightMapping)
                        .centerCrop()
                        .load(pathBitmap)
                        .submit()
                    val matrix = Matrix()
                    matrix.setRotate(layoutConfig.size?.rotate ?: 0f)
                    // Glide's override with centerCrop yields exactly widthMapping x
                    // heightMapping, so the subset taken here is the whole loaded image. It is
                    // then rotated, and its bounds grow as a result.
                    val rotateBitmap = Bitmap.createBitmap(
                        bitmap.get(),
                        0,
                        0,
                        widthMapping,
                        heightMapping,
                        matrix,
                        true
                    )
                    // mapIndexed runs eagerly on the list, so every photo is loaded and rotated
                    // before anything is drawn. The map that follows copies the pairs unchanged.
                    Pair(layoutConfig, rotateBitmap)
                }?.map { Pair(it.first, it.second) }?.forEach { pairDrawOnCanvas ->
                    val layoutConfig = pairDrawOnCanvas.first
                    val rotateBitmap = pairDrawOnCanvas.second

                    val angle = layoutConfig.size?.rotate ?: 0f
                    val angleInRadians =
                        if (angle > 180f) Math.toRadians((360 - (layoutConfig.size?.rotate
                                ?: 0f)).toDouble()) else Math.toRadians(
                            (layoutConfig.size?.rotate
                                ?: 0f).toDouble()
                        )
                    val angleFloat = angleInRadians.toFloat()

                    // An unrotated slot is placed by its top-left corner, as a percentage of the
                    // preview. A rotated slot is centred on the middle of its unrotated rectangle
                    // instead.
                    if (angleFloat == 0f) {
                        canvas.drawBitmap(
                            rotateBitmap,
                            (layoutConfig.size?.x ?: 0f) / 100 * size.first,
                            (layoutConfig.size?.y ?: 0f) / 100 * size.second,
                            null
                        )
                    } else {
                        val templateWidth = layoutConfig.size?.width ?: 0f
                        val templateHeight = layoutConfig.size?.height ?: 0f
                        val widthMapping = ceil(templateWidth / 100 * size.first).toInt()
                        val heightMapping = ceil(templateHeight / 100 * size.second).toInt()
                        val adjustWidth =
                            abs(cos(angleFloat.toDouble())) * widthMapping + abs(sin(angleFloat.toDouble())) * heightMapping
                        val adjustHeight =
                            abs(cos(angleFloat.toDouble())) * heightMapping + abs(sin(angleFloat.toDouble())) * widthMapping

                        val adjustWidthFloat = adjustWidth.toFloat()
                        val adjustHeightFloat = adjustHeight.toFloat()

                        // This is the centre of the slot. For example, with x at 10 percent of 300
                        // (30 px), width 100, height 60 and 90 degrees, adjustWidth is 60. The
                        // centre is then 80, so the left edge is 80 - 30 = 50, with integer
                        // truncation on both terms.
                        val offsetWidth = (layoutConfig.size?.x?.div(100)?.times(size.first)
                            ?: 0f) + (widthMapping / 2f)
                        val offsetHeight = (layoutConfig.size?.y?.div(100)?.times(size.second)
                            ?: 0f) + (heightMapping / 2f)
                        canvas.drawBitmap(
                            rotateBitmap,
                            (offsetWidth.toInt() - adjustWidthFloat.toInt() / 2).toFloat(),
                            (offsetHeight.toInt() - adjustHeightFloat.toInt() / 2).toFloat(),
                            null
                        )
                    }
                }

            // The frame is stretched with filtering to the full preview and drawn last, so it lies
            // on top of every photo.
            layoutPreview.bitmapFrame?.let {
                val bitmapFrame = Bitmap.createScaledBitmap(it, size.first, size.second, true);
                canvas.drawBitmap(bitmapFrame, 0f, 0f, null)
            }
            return result
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // A null result does not reach onComplete.
            result?.apply {
                onComplete?.invoke(this)
            }
        }

        /**
         * Makes the same centre-offset copy as the function of the same name in MergeLayoutImage:
         * the source is drawn unscaled into a newWidth x newHeight bitmap, and with no config the
         * source is returned as is.
         */
        private fun scaleCenterCrop(
            sourceBitmap: Bitmap,
            newWidth: Int,
            newHeight: Int
        ): Bitmap {
            val width = sourceBitmap.width
            val height = sourceBitmap.height

            // Compute the scaling factors to fit the new height and width, respectively.
            // To cover the final image, the final scaling will be the bigger
            // of these two.
            val xScale = newWidth.toFloat() / width
            val yScale = newHeight.toFloat() / height
            val scale = max(xScale, yScale)

            // Now get the size of the source bitmap when scaled
            val scaledWidth = scale * width
            val scaledHeight = scale * height

            // Let's find out the upper left coordinates if the scaled bitmap
            // should be centered in the new size give by the parameters
            val left = (newWidth - scaledWidth) / 2
            val top = (newHeight - scaledHeight) / 2

            // Finally, we create a new bitmap of the specified size and draw our new,
            // scaled bitmap onto it.
            sourceBitmap.config?.apply {
                val dest = Bitmap.createBitmap(newWidth, newHeight, sourceBitmap.config!!)
                val canvas = Canvas(dest)
                canvas.drawBitmap(sourceBitmap, left, top, null)
                return dest
            } ?: run {
                return sourceBitmap
            }
        }
    }

    /**
     * Renders a collage template preview. Each template slot that has a material gets its picture,
     * centre-cropped to the slot, at a position given as percentages of size.
     */
    class CollageSelectGenerator(
        private var context: Context,
        private var size: Pair<Int, Int>,
        private var templateInfo: TemplateInfo,
        private val onComplete: ((Bitmap) -> Unit)? = null
    ) : AsyncTask<Void, Void, Bitmap>() {
        override fun doInBackground(vararg p0: Void?): Bitmap {
            return createBitmapPreview()
        }

        private fun createBitmapPreview(): Bitmap {
            val result = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            // Slots without a material are left out, and a null template list gives an all-white
            // preview.
            val listDataGlide = templateInfo.mListTemplate?.filter {
                it.material != null
            } ?: arrayListOf()

            // The first map submits every Glide request before the second map waits on any of
            // them, so the loads can run side by side. A failed load throws from get and ends the
            // task without a result.
            listDataGlide.map {
                val widthTemplate = it.width
                val heightTemplate = it.height
                // Width and height are percentages of the preview; for example, 25 percent of 400
                // gives 100 px. ceil rounds partial pixels up.
                val widthScale = ceil(widthTemplate.div(100).times(size.first)).toInt()
                val heightScale = ceil(heightTemplate.div(100).times(size.second)).toInt()
                val pathSave = FileUtils.generatePathMaterial(it.material!!)
                val bitmap = Glide.with(context)
                    .asBitmap()
                    .override(widthScale, heightScale)
                    .centerCrop()
                    .load(pathSave)
                    .submit()
                return@map Pair(it, bitmap)
            }.map { Pair(it.first, it.second.get()) }.forEach {
                val collageSelectionViewData = it.first
                val bitmap = it.second
                canvas.drawBitmap(
                    bitmap,
                    (collageSelectionViewData.x.div(100).times(size.first)),
                    (collageSelectionViewData.y.div(100).times(size.second)),
                    null
                )
            }
            return result
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            result?.apply {
                onComplete?.invoke(this)
            }
        }
    }

    /**
     * Renders a pre-cut preview. Unlike the collage preview, x, y, width and height here are used
     * directly as pixels. Photo slots are drawn first, then solid colour blocks, and the mask goes
     * over all of them.
     */
    class PreCutSelectGenerator(
        private val context: Context,
        private var size: Pair<Int, Int>,
        private var templateInfo: TemplateInfo,
        private val mask: PrecutMask,
        private val isHeart: Boolean? = false,
        private val onComplete: ((Bitmap) -> Unit)? = null
    ) : AsyncTask<Void, Void, Bitmap>() {
        override fun doInBackground(vararg p0: Void?): Bitmap {
            return createBitmapPreCut()
        }

        /**
         * The source is recycled only when a new bitmap was made, so the returned bitmap is always
         * usable.
         */
        private fun rotateBitmap180(src: Bitmap): Bitmap {
            val matrix = Matrix().apply { postRotate(180f) }
            val rotated = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)

            if (rotated != src) {
                src.recycle()
            }
            return rotated
        }

        private fun createBitmapPreCut(): Bitmap {
            val result = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            // Photo slots are slots that have a material and no colorSticker. The second filter
            // below takes exactly the other slots.
            val listDataGlide = templateInfo.mListTemplate?.filter {
                it.material != null && it.material?.colorSticker == null
            } ?: arrayListOf()

            listDataGlide.map {
                // The slot size is truncated to whole pixels before it is passed to Glide.
                val widthTemplate = it.width.toInt()
                val heightTemplate = it.height.toInt()
                val pathSave = FileUtils.generatePathMaterial(it.material!!)
                val bitmap = Glide.with(context)
                    .asBitmap()
                    .override(widthTemplate, heightTemplate)
                    .centerCrop()
                    .load(pathSave)
                    .submit()
                return@map Pair(it, bitmap)
            }.map { Pair(it.first, it.second.get()) }.forEach {
                val collageSelectionViewData = it.first
                var bitmap = it.second
                // For hearts, the slot at index 1 of the full, unfiltered template list is drawn
                // turned 180 degrees. indexOf matches by equality and returns the first match.
                if (isHeart == true) {
                    templateInfo.mListTemplate?.apply {
                        if (indexOf(collageSelectionViewData) == 1) {
                            bitmap = rotateBitmap180(bitmap)
                        }
                    }
                }
                canvas.drawBitmap(
                    bitmap, collageSelectionViewData.x, collageSelectionViewData.y, null
                )
            }

            templateInfo.mListTemplate?.filter {
                // && binds tighter than ||, so this keeps slots with a sticker colour as well as
                // slots with no material.
                it.material != null && it.material?.colorSticker != null || it.material == null
            }?.forEach {
                // Every block is a full-width, half-height bitmap placed at the slot's x and y,
                // whatever the slot's own size.
                val sticker = Bitmap.createBitmap(
                    size.first, size.second / 2, Bitmap.Config.ARGB_8888
                )

                val stickerCanvas = Canvas(sticker)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.style = Paint.Style.FILL
                // Color.parseColor throws IllegalArgumentException on a string it cannot read.
                // Slots with no material get white.
                paint.color = if (it.material?.colorSticker != null && it.material != null && it.material?.colorSticker != null) {
                    Color.parseColor(it.material?.colorSticker)
                } else {
                    Color.WHITE
                }
                stickerCanvas.drawRect(0f, 0f, sticker.width.toFloat(), sticker.height.toFloat(), paint)
                canvas.drawBitmap(sticker, it.x, it.y, null)
            }
            // The mask is drawn after every slot, so it overlays both photos and colour blocks.
            mask.draw(canvas)
            return result
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            result?.apply {
                onComplete?.invoke(this)
            }
        }
    }


    /**
     * Renders a preview from a list of image paths or URIs. Each one is centre-cropped to the full
     * size and drawn at the origin, so a later entry covers the earlier ones.
     */
    class WhatsNewSelectGenerator(
        private var context: Context,
        private var size: Pair<Int, Int>,
        private var urls: List<String>,
        private val onComplete: ((Bitmap) -> Unit)? = null
    ) : AsyncTask<Void, Void, Bitmap>() {
        override fun doInBackground(vararg p0: Void?): Bitmap {
            return createBitmapWhatsNew()
        }

        private fun createBitmapWhatsNew(): Bitmap {
            val result = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            urls.forEach {
                // The string is first decoded as a file path. If that fails, it is opened as a
                // content URI through the app context; any exception there is logged and gives
                // null.
                var bitmap = BitmapFactory.decodeFile(it)
                if (bitmap == null) {
                    // Fall back to reading the path as a content uri
                    var stream: InputStream? = null
                    bitmap = try {
                        stream = ContextUtils.getContext()?.contentResolver?.openInputStream(Uri.parse(it))
                        BitmapFactory.decodeStream(stream)
                    } catch (e: Exception) {
                        DebugLog.e("getBitmapByPath(): $e")
                        null
                    } finally {
                        stream?.close()
                    }
                }
                if (bitmap != null) {
                    // The entry whose first index is 1 is stretched to the preview size. Every
                    // other landscape entry is turned 90 degrees to portrait before the centre
                    // crop.
                    if (urls.indexOf(it) == 1) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, size.first, size.second, true)
                    } else {
                        bitmap?.apply {
                            if (width > height) {
                                val matrix = Matrix()
                                matrix.setRotate(90f)
                                bitmap = Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    matrix,
                                    true
                                )
                            }
                        }
                    }
                }

                // When both decodes failed, Glide is given the original string to load on its own.
                // get blocks the worker until the bitmap is ready.
                val target = Glide.with(context)
                    .asBitmap()
                    .override(size.first, size.second)
                    .centerCrop()
                    .load(bitmap ?: it)
                    .submit()
                canvas.drawBitmap(target.get(), 0f, 0f, null)
            }
            return result
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            result?.apply {
                onComplete?.invoke(this)
            }
        }
    }

    /**
     * Renders a single image from url, turned to portrait if it is landscape, then centre-cropped
     * to fill size.
     */
    class MultiSelectGenerator(
        private var context: Context,
        private var size: Pair<Int, Int>,
        private var url: String,
        private val onComplete: ((Bitmap) -> Unit)? = null
    ) : AsyncTask<Void, Void, Bitmap>() {

        override fun doInBackground(vararg p0: Void?): Bitmap {
            return createBitmapWhatsNew()
        }

        private fun createBitmapWhatsNew(): Bitmap {
            val result = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            // The first Glide load applies only the size override; the centre crop is applied in
            // the second load.
            val bitmapRe = Glide.with(context)
                .asBitmap()
                .override(size.first, size.second)
                .load(url)
                .submit()
            var bitmapToDraw: Bitmap? = try {
                bitmapRe.get()
            } catch (e: Exception) {
                DebugLog.e("getBitmapByUrl(): $e")
                null
            }
            // If Glide throws or gives nothing, the url is read as a content URI. Failure there is
            // logged and leaves null.
            if (bitmapToDraw == null) {
                // Fall back to reading the url as a content uri
                var stream: InputStream? = null
                bitmapToDraw = try {
                    stream = ContextUtils.getContext()?.contentResolver?.openInputStream(Uri.parse(url))
                    BitmapFactory.decodeStream(stream)
                } catch (e: Exception) {
                    DebugLog.e("getBitmapByPath(): $e")
                    null
                } finally {
                    stream?.close()
                }
            }
            // A landscape result such as 800x600 is turned 90 degrees to 600x800 before cropping.
            if (bitmapToDraw != null) {
                if (bitmapToDraw.width > bitmapToDraw.height) {
                    val matrix = Matrix()
                    matrix.setRotate(90f)
                    bitmapToDraw = Bitmap.createBitmap(
                        bitmapToDraw,
                        0,
                        0,
                        bitmapToDraw.width,
                        bitmapToDraw.height,
                        matrix,
                        true
                    )
                }
            }
            // The oriented bitmap goes back through Glide so that it is centre-cropped to exactly
            // size before being drawn at the origin.
            val finalBitmap = Glide.with(context)
                .asBitmap()
                .override(size.first, size.second)
                .centerCrop()
                .load(bitmapToDraw)
                .submit()
            canvas.drawBitmap(finalBitmap.get(), 0f, 0f, null)
            return result
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            result?.apply {
                onComplete?.invoke(this)
            }
        }
    }

    /**
     * Reports whether a save worked, with an error code from the companion constants, NO_ERROR by
     * default.
     */
    data class Result(val result: Boolean, val errorCode: Int = NO_ERROR)

    companion object {
        const val NO_ERROR = 0
        const val ERROR_STORAGE_FULL = 1
        const val ERROR_NO_BITMAP = 2
        const val ERROR_OTHER = 3

        /**
         * The instance is created once, on first use, and its class depends on the SDK level. It
         * is typed Any, so every caller casts it back under the same SDK check; a different
         * condition would cause a ClassCastException.
         */
        private val imageProcessLib: Any by lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImageProcessLib()
            } else {
                ImageProcessLibCompat()
            }
        }

        /**
         * Writes already-encoded bytes unchanged into nameFolder, then adds EXIF tags. It returns
         * the absolute path, or null when storage is unavailable or an IOException occurs,
         * including one from writeExifFile.
         */
        fun saveImageView(data: ByteArray, nameFolder: String): String? {
            if (!FileUtils.isStorageAvailable()) {
                return null
            }
            return try {
                // The file name is Timestamp.toString(), which has the form yyyy-mm-dd hh:mm:ss.f,
                // spaces and colons included.
                val time = Timestamp(Date().time)
                val file = File(nameFolder, "$time.jpg")
                FileOutputStream(file).use { fos ->
                    fos.write(data)
                    fos.flush()
                }
                DebugLog.d("File name: " + file.absoluteFile)
                val filePath = file.absolutePath
                writeExifFile(filePath)
                file.absoluteFile.toString()
            } catch (e: IOException) {
                DebugLog.e(e.message!!)
                FirebaseHelper.log(e)
                null
            }
        }

        /**
         * Saves a bitmap to the gallery as JPEG. A null bitmap is checked first, then storage. The
         * file name carries the current epoch milliseconds.
         */
        fun saveExternalImage(bitmap: Bitmap?): Result {
            // A null bitmap is reported as ERROR_NO_BITMAP.
            if (bitmap == null) {
                return Result(false, ERROR_NO_BITMAP)
            }
            if (!FileUtils.isStorageAvailable()) {
                return Result(false, ERROR_STORAGE_FULL)
            }
            val fileName = "Canon" + System.currentTimeMillis() + ".jpg"
            // Android 10 and newer go through MediaStore into a DCIM subfolder; older versions
            // write to the app's folder path directly.
            if (SystemUtils.isAndroid10OrNewer()) {
                val relativePath = Environment.DIRECTORY_DCIM + "/Canon"
                return saveImageAboveAndroid10(bitmap, fileName, relativePath)
            }
            return saveImageBelowAndroid10(bitmap, fileName)
        }

        private fun saveImageBelowAndroid10(imageBitmap: Bitmap?, fileName: String): Result {
            val directory: String = FileUtils.getCanonFolder().absolutePath
            val file = File(directory, fileName)
            DebugLog.d(file.absolutePath)
            // An existing file with the same name is deleted first, so the save overwrites it.
            if (file.exists()) {
                file.delete()
            }
            return try {
                // convertToJpeg444 is called with the default recycleBitmap = true, so the caller
                // must treat the bitmap as given away. Any exception, from writing or from EXIF,
                // gives ERROR_OTHER.
                FileOutputStream(file).use { out ->
                    if (imageBitmap != null) {
                        val data = convertToJpeg444(imageBitmap)
                        out.write(data)
                    }
                    out.flush()
                }
                val filePath = file.absolutePath
                writeExifFile(filePath)
                // The scan registers the new file with the media store so that galleries list it.
                MediaScannerConnection.scanFile(
                    PhotoPrinterApplication.getInstance(), arrayOf(file.absolutePath), arrayOf("image/jpeg"), null
                )

                Result(true, NO_ERROR)
            } catch (e: Exception) {
                DebugLog.e("Error save image: ${e.message}")
                FirebaseHelper.log(e)
                Result(false, ERROR_OTHER)
            }
        }

        /**
         * Works like saveImageBelowAndroid10 but takes the file name from the caller. It returns
         * the file's absolute path, or null on any exception.
         */
        fun saveImageBelowAndroid10OnCamera(bitmap: Bitmap?, name: String): String? {
            val directory: String = FileUtils.getCanonFolder().absolutePath
            val file = File(directory, name)
            DebugLog.d(file.absolutePath)
            if (file.exists()) {
                file.delete()
            }
            return try {
                FileOutputStream(file).use { out ->
                    if (bitmap != null) {
                        val data = convertToJpeg444(bitmap)
                        out.write(data)
                    }
                    out.flush()
                }
                val filePath = file.absolutePath
                writeExifFile(filePath)
                MediaScannerConnection.scanFile(
                    PhotoPrinterApplication.getInstance(), arrayOf(file.absolutePath), arrayOf("image/jpeg"), null
                )
                file.absolutePath
            } catch (e: Exception) {
                DebugLog.e("Error save image: ${e.message}")
                FirebaseHelper.log(e)
                null
            }
        }

        @RequiresApi(Build.VERSION_CODES.Q)
        private fun saveImageAboveAndroid10(
            imageBitmap: Bitmap?, fileName: String, relativePathInput: String
        ): Result {
            // DATE_MODIFIED is stored in seconds, hence the division of the milliseconds by 1000.
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePathInput)
                put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            }
            val resolver = ContextUtils.getContentResolver()
            var imageUri: Uri? = null
            return try {
                // A null insert, or a null output stream below, is turned into an IOException so
                // that both cases share the catch block.
                imageUri =
                    resolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        ?: throw IOException("Failed to create new MediaStore record.")

                resolver?.openOutputStream(imageUri)?.use { stream ->
                    if (imageBitmap != null) {
                        val data = convertToJpeg444(imageBitmap)
                        stream.write(data)
                    }
                } ?: throw IOException("Failed to get output stream.")
                Result(true, NO_ERROR)
            } catch (e: IOException) {
                // If a MediaStore row was created before the failure, it is deleted, so no empty
                // entry is left in the gallery. Exceptions other than IOException are not caught
                // here.
                if (imageUri != null) {
                    resolver?.delete(imageUri, null, null)
                }
                FirebaseHelper.log(e)
                Result(false, NO_ERROR)
            }
        }

        @RequiresApi(Build.VERSION_CODES.Q)
        @Throws(IOException::class)
        fun saveImageAboveAndroid10OnCamera(
            bitmap: Bitmap?, name: String, folderPath: String
        ): String? {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, folderPath)
            }
            val resolver = ContextUtils.getContentResolver()
            var imageUri: Uri? = null
            return try {
                imageUri =
                    resolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        ?: throw IOException("Failed to create new MediaStore record.")

                resolver?.openOutputStream(imageUri)?.use { stream ->
                    if (bitmap != null) {
                        val data = convertToJpeg444(bitmap)
                        stream.write(data)
                    }
                } ?: throw IOException("Failed to get output stream.")
                imageUri.path
            } catch (e: IOException) {
                if (imageUri != null) {
                    resolver?.delete(imageUri, null, null)
                }
                FirebaseHelper.log(e)
                null
            }
        }

        @Throws(IOException::class)
        fun writeExifFile(path: String) {
            // Rewrites the EXIF block of an existing JPEG at path and throws IOException if the
            // file cannot be read or saved.
            val ei = ExifInterface(path)
            val time = Timestamp(Date().time)
            ei.setAttribute(ExifInterface.TAG_DATETIME, time.toString())
            // GPS tags are written only when a last-known network location exists. The coordinates
            // written come from GPSUtils.getGPS(0) and getGPS(1).
            val myLocation = getLocation(PhotoPrinterApplication.getInstance())
            if (myLocation != null) {
                GPS.writeExifData(GPSUtils.getGPS(0), GPSUtils.getGPS(1), ei)
            }
            ei.saveAttributes()
            DebugLog.d("Location = " + ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
        }

        @SuppressLint("MissingPermission")
        fun getLocation(context: Context): Location? {
            // The permission is checked against the application instance, while the
            // LocationManager comes from the context passed in. No fresh fix is requested, so the
            // result can be null even when permission is granted.
            return if (ContextCompat.checkSelfPermission(
                    PhotoPrinterApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val locationManager =
                    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else {
                null
            }
        }

        /**
         * Returns the width, in pixels, of the activity's default display.
         */
        fun getWidthScreen(activity: Activity): Int {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        private object GPS {
            /**
             * Latitude and longitude are written as unsigned rationals, and each reference tag
             * carries the hemisphere.
             */
            fun writeExifData(latitude: Double, longitude: Double, exif: ExifInterface) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDegreeMinuteSeconds(latitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef(latitude))

                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDegreeMinuteSeconds(longitude))
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef(longitude))
            }

            private fun latitudeRef(latitude: Double): String {
                // Zero counts as north, and zero longitude below counts as east.
                return if (latitude < 0) "S" else "N"
            }

            private fun longitudeRef(longitude: Double): String {
                return if (longitude < 0) "W" else "E"
            }

            // format ##/1,##/1,####/1000,
            private fun toDegreeMinuteSeconds(latitude: Double): String {
                // The sign is dropped here because the reference tags hold it. For example,
                // 35.6895 gives 35 degrees and 0.6895*60 = 41.37 minutes, truncated to 41. The
                // leftover 0.37*60 = 22.2 seconds becomes 22200/1000, so the output is
                // 35/1,41/1,22200/1000,.
                val absolute = abs(latitude)
                val degrees = absolute.toInt()
                val minutes = ((absolute * 60) - (degrees * 60)).toInt()
                val seconds = (((absolute * 60) - (degrees * 60)) * 60) - (minutes * 60)
                val secondsConverted = (seconds * 1000).toInt()
                return "$degrees/1,$minutes/1,$secondsConverted/1000,"
            }
        }

        @JvmName("imageProcessLibOf")
        private fun getImageProcessLib(): Any {
            return imageProcessLib
        }

        /**
         * Converts the bitmap for printing with whichever library matches the SDK level.
         */
        fun getBitmapForPrint(config: PrintConfiguration, bitmap: Bitmap): Bitmap {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (getImageProcessLib() as ImageProcessLib).convertImage(
                    config, bitmap
                )
            } else {
                (getImageProcessLib() as ImageProcessLibCompat).convertImage(
                    config, bitmap
                )
            }

        }

        /**
         * Encodes the bitmap as a 4:4:4 JPEG byte array and passes recycleBitmap through
         * unchanged. The save methods above rely on its default of true.
         */
        fun convertToJpeg444(bitmap: Bitmap, recycleBitmap: Boolean = true): ByteArray {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (getImageProcessLib() as ImageProcessLib).convertToJpeg444(
                    bitmap, recycleBitmap
                )
            } else {
                (getImageProcessLib() as ImageProcessLibCompat).convertToJpeg444(bitmap, recycleBitmap)
            }
        }

        /**
         * Produces print-ready JPEG bytes for config, with the same SDK split and recycleBitmap
         * handling as convertToJpeg444.
         */
        fun convertToJpegForPrint(
            config: PrintConfiguration, bitmap: Bitmap, recycleBitmap: Boolean = true
        ): ByteArray {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                (getImageProcessLib() as ImageProcessLib).convertToJpegForPrint(
                    config, bitmap, recycleBitmap
                )
            } else {
                (getImageProcessLib() as ImageProcessLibCompat).convertToJpegForPrint(
                    config, bitmap, recycleBitmap
                )
            }
        }
    }
}
