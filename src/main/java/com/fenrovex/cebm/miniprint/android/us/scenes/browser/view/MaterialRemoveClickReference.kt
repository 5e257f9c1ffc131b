package com.fenrovex.cebm.miniprint.android.us.scenes.browser.view

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reference to MaterialBrowserView.onRemoveItemClick, usable wherever a (Material) -> Any? is
 * expected.
 */
internal class MaterialRemoveClickReference(
    receiver: MaterialBrowserView   // Receiver type
) : FunctionReferenceImpl(
    1,                               // Number of parameters
    receiver,                        // Receiver Object
    MaterialBrowserView::class.java,   // Owner Class
    "onRemoveItemClick",                   // Function name
    "onRemoveItemClick(Lcom/fenrovex/cebm/miniprint/android/us/provider/photobrowser/entity/Material;)V",
    0
), Function1<Material, Any?> {

    /**
     * The name and signature strings above must change together with onRemoveItemClick's name or
     * parameters.
     */
    override fun invoke(material: Material) {
        (receiver as MaterialBrowserView).onRemoveItemClick(material)
    }
}
