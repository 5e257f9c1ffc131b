/*
 * Builds thumbnail bitmaps for layout slots one request at a time, where each request pairs an
 * optional Material with its LayoutConfigEntity. Requests are served first in, first out. An entry
 * already in the caller's previous list is reused. Otherwise the image is loaded through Glide, or
 * a solid placeholder is drawn, and loaded images get the slot's color filter rendered with
 * GPUImage. Results collect in listBitmap, and the whole list goes to createListThumbSuccess once
 * countImageCreate reaches maxImage. Loaded originals are cached by path, and filtered results by
 * slot and material.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.transition.Transition
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.ColorToneEffectConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneConfig
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.buildEffectsFormat
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GlideApp
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.ConfigDataEffect
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.utils.ContextUtils
import com.fenrovex.cebm.miniprint.android.us.utils.EraseSimpleTarget
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.FilterFactoryManager
import com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.factories.GroupFilterFactory
import java.io.File
import java.io.IOException
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import org.json.JSONException

class CreateListThumbPreviewTask {
    private var isCreating = false
    private var pauseCreate = false
    private var lastCreateDoneBeforePause: (() -> Unit)? = null
    var createListThumbSuccess: ((ArrayList<Triple<Bitmap, Material?, LayoutConfigEntity>>) -> Unit)? = null
    private var bitmapNoImage: Bitmap? = null
    /**
     * Pending requests as (material, slot, caller's previous results), taken from the front.
     */
    private val stackCreateThumbLayout = arrayListOf<Triple<Material?, LayoutConfigEntity, ArrayList<Triple<Bitmap, Material?, LayoutConfigEntity>>>>()
    /**
     * Raw Glide results keyed by material path, so each path is loaded at most once per task
     * instance.
     */
    internal val listBitmapOrigin = mutableMapOf<String, Bitmap>()
    /**
     * The same list object is handed to createListThumbSuccess, so clearListBitmap also empties
     * the list the receiver holds.
     */
    private val listBitmap = arrayListOf<Triple<Bitmap, Material?, LayoutConfigEntity>>()
    /**
     * Filtered bitmaps keyed by slot and material; here the slot comes second in the Triple,
     * unlike listBitmap.
     */
    private val listBitmapWithFilter = arrayListOf<Triple<Bitmap, LayoutConfigEntity, Material?>>()
    /**
     * Counts requests started, not finished. maxImage must equal the expected total before the
     * last request starts, or the success callback is never reached.
     */
    var countImageCreate = 0
    var maxImage = 0

    fun addItemCreateThumb(material: Material?, layoutLabelInfo: LayoutConfigEntity, listBitmap: ArrayList<Triple<Bitmap, Material?, LayoutConfigEntity>>) {
        stackCreateThumbLayout.add(Triple(material, layoutLabelInfo, listBitmap))
        createThumbLayout()
    }

    private fun createThumbLayout() {
        if (stackCreateThumbLayout.size > 0 && !isCreating) {
            isCreating = true
            // Incremented as each request is taken. With maxImage 3, the list is delivered when
            // the third request completes, and any entries still queued stay until the next
            // addItemCreateThumb call.
            countImageCreate++
            val (materialItem, layoutLabelInfo, oldBitmaps) = stackCreateThumbLayout.removeAt(0)
            // A previous result with an equal material and slot is reused without loading. Since
            // the Bitmap in the Triple is non-null, the check below amounts to a null check on
            // data.
            val data = oldBitmaps.find { it.second == materialItem && it.third == layoutLabelInfo }
            if(data?.first == null){
                getBitmap(layoutLabelInfo, materialItem) { bitmap: Bitmap, noImageStatus: Boolean ->
                    if (noImageStatus) {
                        listBitmap.add(Triple(bitmap, materialItem, layoutLabelInfo))
                        isCreating = false
                        if (countImageCreate == maxImage) {
                            createListThumbSuccess?.invoke(listBitmap)
                        } else {
                            createNextThumb()
                        }
                    } else {
                        // If no filter can be built, createBitmapWithFilter returns null and the
                        // unfiltered image is used.
                        val oldBitmap = createBitmapWithFilter(bitmap, layoutLabelInfo, layoutLabelInfo.filterID, materialItem)
                        val bitmapWithFilter = oldBitmap ?: bitmap
                        listBitmap.add(Triple(bitmapWithFilter, materialItem, layoutLabelInfo))
                        isCreating = false
                        if (countImageCreate == maxImage) {
                            createListThumbSuccess?.invoke(listBitmap)
                        } else {
                            createNextThumb()
                        }
                    }
                }
            }else{
                listBitmap.add(data)
                isCreating = false
                if (countImageCreate == maxImage) {
                    createListThumbSuccess?.invoke(listBitmap)
                } else {
                    createNextThumb()
                }
            }
        }
    }

    private fun createNextThumb() {
        if (pauseCreate) {
            lastCreateDoneBeforePause?.invoke()
            lastCreateDoneBeforePause = null
        }
        createThumbLayout()
    }

    /**
     * Serves the cached original for a path loaded before; otherwise it loads the image through
     * Glide at width × height. The flag it passes is true for a real image and false for the drawn
     * placeholder.
     */
    private fun getBitmapImage(materialItem: Material?, width: Int, height: Int, callbackGetBitmapSuccess: (Bitmap, Boolean) -> Unit) {
        val path = getPathImageFromMaterial(materialItem)
        path?.let {
            if (listBitmapOrigin[it] != null) {
                listBitmapOrigin[it]?.let { bm ->
                    callbackGetBitmapSuccess(bm, true)
                }
            } else {
                GlideApp.with(PhotoPrinterApplication.getInstance())
                    .asBitmap()
                    .load(path)
                    .skipMemoryCache(true)
                    .into(object : EraseSimpleTarget(width, height, true) {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            createBitmapNoImage(width, height) { noImageBitmap ->
                                callbackGetBitmapSuccess(noImageBitmap, false)
                            }
                        }

                        override fun onErasedResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The bitmap is cached before the callback so that a later request for
                            // the same path skips Glide.
                            listBitmapOrigin[path] = resource
                            callbackGetBitmapSuccess(resource, true)
                        }
                    })
            }
        }
    }

    /**
     * Fills a new ARGB_8888 bitmap with the template's default color and hands it to the callback
     * synchronously, before this method returns.
     */
    internal fun createBitmapNoImage(width: Int, height: Int, callbackGetBitmapSuccess: (Bitmap) -> Unit) {
        val color = ContextCompat.getColor(
            PhotoPrinterApplication.getInstance(),
            R.color.collage_template_default_first_color
        )
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).drawColor(color)
            callbackGetBitmapSuccess(this)
        }
    }

    private fun getPathImageFromMaterial(material: Material?): String? {
        material?.let {
            return FileUtils.generatePathMaterial(it)
        }
        return null
    }

    // The Boolean passed to the callback is true when the bitmap is used as is, without the color filter
    private fun getBitmap(
        layerImage: LayoutConfigEntity,
        material: Material?,
        callbackGetListBmSuccess: (Bitmap, Boolean) -> Unit
    ) {
        // Slot size is scaled against a 600 × 900 base and divided by 100. For example, width 50
        // and height 25 give 300 × 225, and a missing size gives 0.
        val w = ((600 * (layerImage.size?.width ?: 0f)) / 100).toInt()
        val h = ((900 * (layerImage.size?.height ?: 0f)) / 100).toInt()
        if (material == null) {
            if (bitmapNoImage == null) {
                createBitmapNoImage(w, h) {
                    callbackGetListBmSuccess(it, true)
                }
            } else {
                callbackGetListBmSuccess(bitmapNoImage!!, true)
            }
        } else {
            val path = getPathImageFromMaterial(material)
            path?.let {
                // The flag from getBitmapImage is inverted, so true here means a placeholder,
                // which skips the filter step.
                getBitmapImage(material, w, h) { bitmap, noImageStatus ->
                    callbackGetListBmSuccess(bitmap, !noImageStatus)
                }
            }
        }
    }

    private fun createBitmapWithFilter(
        bitmap: Bitmap,
        layerImage: LayoutConfigEntity,
        filterId: Int,
        material: Material?
    ): Bitmap? {
        listBitmapWithFilter.find { it.second == layerImage && it.third == material }?.let { pair ->
            return pair.first
        }
        getFilter(filterId)?.let {
            it.let {
                // Only slots with a material get filtered and cached. With a null material, the
                // final lookup finds nothing and null is returned.
                material?.let { mat ->
                    val p = GPUImage(ContextUtils.getContext())
                    p.setFilter(it)
                    p.setImage(bitmap)
                    listBitmapWithFilter.add(Triple(p.bitmapWithFilterApplied, layerImage, mat))
                }
            }
        }
        return listBitmapWithFilter.find { it.second == layerImage && it.third == material }?.first
    }

    private fun getFilter(filterId: Int): GPUImageFilter? {
        try {
            // Any exception yields null, so the caller falls back to the unfiltered image. That
            // includes the !! on a missing effect for filterId, a config that cannot be read, and
            // first() on an empty adjusts list.
            val colorFilter = ColorToneEffectConverter().convertFromEntity(DatabaseManager.getInstance().getEffect(filterId)!!)
            colorFilter.effectsFormat = getColorFilters(colorFilter.actualPath)
            // The first adjust of the first config entry sets the filter percentage; when it is
            // absent, 50 is used.
            val adjustRatio = colorFilter.effectsFormat?.firstOrNull()?.adjusts?.first()
            val supporter = FilterFactoryManager.createFilterSupported(colorFilter.effectsFormat!!.buildEffectsFormat()) { path ->
                BitmapFactory.decodeFile(StringBuilder(colorFilter.actualPath ?: "").append(File.separatorChar).append(path).toString())
            }
            val effectCombine = EffectCombine()
            val colorEffect = ConfigDataEffect(supporter, defaultValue = supporter.defaultValueFilter)
            colorEffect.percentage = adjustRatio?.toInt() ?: 50

            effectCombine.colorEffect = colorFilter
            effectCombine.appliedColorEffects =
                Pair(colorFilter, colorEffect)

            return GroupFilterFactory(effectCombine.appliedEffects, false).createFilterSupporter(null).gpuImageFilter
        } catch (e: Exception) {
            return null
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun getColorFilters(configPath: String?): List<ColorToneConfig> {
        // Reads config.json under configPath. A file that cannot be read returns an empty list,
        // while a file without a filters array makes getJSONArray throw JSONException.
        val configFilePath = StringBuilder(configPath ?: "")
            .append(File.separatorChar)
            .append("config.json")
            .toString()
        val json = FileUtils.readJsonFile(configFilePath) ?: return emptyList()
        val jsonArray = json.getJSONArray("filters")
        return ColorToneConfig.convertFromJsonArray(jsonArray)
    }
    /**
     * Only the results list is cleared; the two caches and countImageCreate keep their contents.
     */
    fun clearListBitmap(){
        listBitmap.clear()
    }
}
