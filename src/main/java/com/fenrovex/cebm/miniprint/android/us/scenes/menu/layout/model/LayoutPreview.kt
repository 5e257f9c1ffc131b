/*
 * Groups one layout label with its rules, bitmaps and materials for preview, plus an optional
 * frame bitmap and a selection flag.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model

import android.graphics.Bitmap
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutConfigEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity

/**
 * Each listBitmap entry pairs a Bitmap with a Material, which may be null, and a
 * LayoutConfigEntity; each instance gets its own empty ArrayLists by default.
 */
data class LayoutPreview(
                        val layoutLabelInfo: LayoutLabelInfo,
                        var listLayoutRule: ArrayList<LayoutRuleEntity> = ArrayList(),
                        var listBitmap: ArrayList<Triple<Bitmap, Material?, LayoutConfigEntity>> = ArrayList(),
                        var listMaterial: ArrayList<Material> = ArrayList(),
                        var bitmapFrame: Bitmap? = null,
                        var isSelected:Boolean = false)
