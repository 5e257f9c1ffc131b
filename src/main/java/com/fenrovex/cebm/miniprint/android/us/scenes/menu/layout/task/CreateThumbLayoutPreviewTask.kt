/*
 * Queues layout previews and builds thumbnails for them one at a time through a
 * CreateListThumbPreviewTask. Each added item joins a first-in, first-out list, and
 * createThumbLayout takes the oldest item and sends its rule items and materials to the inner
 * task. When the inner task reports success, the result goes to createThumbLayoutSuccess, the busy
 * flag clears and the next item starts. The isCreating flag keeps a second item from starting
 * while one is running.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutPreview

class CreateThumbLayoutPreviewTask {
    private val stackCreateThumb = CreateListThumbPreviewTask()
    private var pauseCreate = false
    private var isCreating = false
    private var lastCreateDoneBeforePause: (() -> Unit)? = null

    var stackCreateThumbLayout = ArrayList<Triple<ItemKey, List<Material>, LayoutPreview>>()
    var createThumbLayoutSuccess: ((ArrayList<Triple<Bitmap, Material?, LayoutConfigEntity>>, LayoutLabelInfo) -> Unit)? =
        null

    fun addItemCreateThumbLayout(
        itemKey: ItemKey,
        listMaterial: List<Material>,
        layoutPreview: LayoutPreview
    ) {
        // An item is queued only when maxImage is non-null and above zero; a null or 0 maxImage
        // drops it without a callback.
        layoutPreview.layoutLabelInfo.maxImage?.let {
            if (it > 0) {
                stackCreateThumbLayout.add(Triple(itemKey, listMaterial, layoutPreview))
                createThumbLayout()
            }
        }
    }

    private fun createThumbLayout() {
        if (stackCreateThumbLayout.isEmpty() || isCreating) return

        // removeAt(0) takes the oldest entry, so items are processed in the order they were added.
        val item = stackCreateThumbLayout.removeAt(0)
        // Skip entries whose key matches neither the id nor the category of the preview's layout
        if (item.first.key?.id != item.third.layoutLabelInfo.id && item.first.key?.category != item.third.layoutLabelInfo.category) {
            createNextThumb()
            return
        }

        isCreating = true
        val listItemsSort =
            item.third.listLayoutRule.find { it.type == 0 }?.items?.sortedBy { it.priority }

        // The callback is set again for each item so that it reports this item's label info, and
        // it clears isCreating before createNextThumb so the next call does not return early.
        stackCreateThumb.createListThumbSuccess = {
            createThumbLayoutSuccess?.invoke(it, item.third.layoutLabelInfo)
            isCreating = false
            createNextThumb()
        }

        stackCreateThumb.maxImage = item.third.layoutLabelInfo.maxImage ?: 0
        stackCreateThumb.countImageCreate = 0
        stackCreateThumb.clearListBitmap()
        // Materials are matched to rules by index; for example, 3 rules and 2 materials give the
        // third rule a null material.
        listItemsSort?.forEachIndexed { index, layoutRuleEntity ->
            stackCreateThumb.addItemCreateThumb(
                item.second.getOrNull(index),
                layoutRuleEntity,
                item.third.listBitmap
            )
        }
    }


    private fun createNextThumb() {
        if (pauseCreate) {
            lastCreateDoneBeforePause?.invoke()
            lastCreateDoneBeforePause = null
        }
        createThumbLayout()
    }

    fun cancelCreateThumb() {
        // Clears queued items and the busy flag, but does not touch stackCreateThumb or its
        // callback.
        stackCreateThumbLayout.clear()
        isCreating = false
    }

    class ItemKey(
        var key: LayoutLabelInfo? = null
    )

}
