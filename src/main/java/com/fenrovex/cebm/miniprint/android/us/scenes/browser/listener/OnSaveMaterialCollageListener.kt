/*
 * Receives the list of Material items that were picked, through onMaterialSelected.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.browser.listener

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material

import java.util.ArrayList

interface OnSaveMaterialCollageListener {
    fun onMaterialSelected(materialList: ArrayList<Material>)
}
