package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reference to MaterialBrowserView.onItemClick, usable wherever a (Material, Int) -> Any? is
 * expected.
 */
internal class MaterialItemClickReference(
    receiver: MaterialBrowserView   // Receiver type
) : FunctionReferenceImpl(
    2,                               // Number of parameters
    receiver,                        // Receiver Object
    MaterialBrowserView::class.java,   // Owner Class
    "onItemClick",                   // Function name
    "onItemClick(Lcom/fenrovex/cebm/miniprint/android/us/provider/photobrowser/entity/Material;I)V",
    0
), Function2<Material, Int, Any?> {

    /**
     * The name and signature strings above must change together with onItemClick's name or
     * parameters.
     */
    override fun invoke(material: Material, position: Int) {
        (receiver as MaterialBrowserView).onItemClick(material, position)
    }
}
