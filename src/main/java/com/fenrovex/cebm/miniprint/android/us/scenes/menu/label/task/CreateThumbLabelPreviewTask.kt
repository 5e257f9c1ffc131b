/*
 * Produces label thumbnails as StickerViews, one LabelPreview at a time, and reports each with its
 * LayoutLabelInfo through createThumbLabelSuccess. createThumbLabel first answers from a cache
 * keyed by id, category and texts. It then drops items whose ItemKey no longer matches. Otherwise
 * it draws the layout's text stickers through one shared CreateListTextStickerPreviewTask, whose
 * completion callback caches the view and moves on. isCreating stays set while that sub-task is
 * drawing, so only one label uses it at a time.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task

import com.obnofen.photoprinter.coloreffect.sticker.views.StickerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.model.Font
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.model.LabelPreview
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo

class CreateThumbLabelPreviewTask {
    private var isCreating = false
    private var lastCreateDoneBeforePause: (() -> Unit)? = null
    private var pauseCreate = false
    private val stackCreateThumbLabel = mutableListOf<Pair<ItemKey, LabelPreview>>()
    private val createListTextStickerPreviewTask = CreateListTextStickerPreviewTask()
    private val context = PhotoPrinterApplication.instance

    /**
     * Holds finished views by their getKeyCached key; entries are kept across cancelCreateThumb.
     */
    private val listStickerView = mutableMapOf<String, StickerView>()

    var createThumbLabelSuccess: ((Pair<StickerView, LayoutLabelInfo>) -> Unit)? = null

    /**
     * key is read when the item is processed, not when it is queued, so changing key after
     * enqueuing decides whether the item is drawn.
     */
    class ItemKey(
        var key: LayoutLabelInfo? = null
    )

    fun addItemCreateThumbLabel(itemKey: ItemKey, labelPreview: LabelPreview, fonts: List<Font>) {
        stackCreateThumbLabel.add(Pair(itemKey, labelPreview))
        /**
         * The sub-task keeps only the most recent font list passed in here.
         */
        createListTextStickerPreviewTask.setFonts(fonts)
        createThumbLabel()
    }

    private fun createThumbLabel() {
        if (stackCreateThumbLabel.size > 0 && !isCreating) {
            val labelPreviewPair = stackCreateThumbLabel.removeAt(0)
            val itemKey = labelPreviewPair.first
            val labelPreview = labelPreviewPair.second
            // Reuses the preview's own view when present, else makes one sized widthItem by
            // heightItem.
            val stickerView = labelPreview.stickerView ?: StickerView(context, labelPreview.widthItem, labelPreview.heightItem)
            if (listStickerView[getKeyCached(labelPreview)] != null) {
                val cacheStickerView = listStickerView[getKeyCached(labelPreview)]!!
                createThumbLabelSuccess?.invoke(Pair(cacheStickerView, labelPreview.layoutLabelInfo))
                createNextThumb()
                return
            }

            // An item is skipped without any callback only when both its id and its category
            // differ from ItemKey.key.
            if (itemKey.key?.id != labelPreview.layoutLabelInfo.id && itemKey.key?.category != labelPreview.layoutLabelInfo.category) {
                createNextThumb()
                return
            }

            if (labelPreview.listLayoutConfigEntity.isEmpty()) {
                createThumbLabelSuccess?.invoke(Pair(stickerView, labelPreview.layoutLabelInfo))
                listStickerView[getKeyCached(labelPreview)] = stickerView
                createNextThumb()
                return
            }

            isCreating = true
            // The shared sub-task's callback is replaced for each label; isCreating keeps a second
            // label from replacing it mid-draw.
            createListTextStickerPreviewTask.createListTextStickerSuccess = {
                createThumbLabelSuccess?.invoke(Pair(stickerView, labelPreview.layoutLabelInfo))
                listStickerView[getKeyCached(labelPreview)] = stickerView
                isCreating = false
                createNextThumb()
            }
            // Both must be set before the first addItemCreateTextSticker, because the sub-task
            // draws each entry right away and compares its count with maxTextItem.
            createListTextStickerPreviewTask.maxTextItem = labelPreview.listLayoutConfigEntity.size
            createListTextStickerPreviewTask.countItemCreate = 0
            // A missing or empty text falls back to the config's sample: texts ["A", ""] over
            // three configs give "A", sample, sample.
            labelPreview.listLayoutConfigEntity.forEachIndexed { index, layoutConfigEntity ->
                val textValue =
                    if (labelPreview.listTextValue.getOrNull(index).isNullOrEmpty()) layoutConfigEntity.sample
                    else labelPreview.listTextValue[index]
                createListTextStickerPreviewTask.addItemCreateTextSticker(textValue, layoutConfigEntity, stickerView, labelPreview.widthItem, labelPreview.heightItem)
            }
        }
    }

    /**
     * Width and height are not part of the key, so the same label with the same texts at another
     * size gets the cached view.
     */
    private fun getKeyCached(labelPreview: LabelPreview): String {
        // The parts are joined with a separator, and the text list is rendered by its
        // toString().
        return "${labelPreview.layoutLabelInfo.id}\u0000${labelPreview.layoutLabelInfo.category}\u0000${labelPreview.listTextValue}"
    }
    private fun createNextThumb() {
        if (pauseCreate) {
            lastCreateDoneBeforePause?.invoke()
            lastCreateDoneBeforePause = null
        }

        createThumbLabel()
    }

    fun cancelCreateThumb() {
        // Only the queue and the flag are reset; the sub-task and the cache are left as they are.
        stackCreateThumbLabel.clear()
        isCreating = false
    }
}
