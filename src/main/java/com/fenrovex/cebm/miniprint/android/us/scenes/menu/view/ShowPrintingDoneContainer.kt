/*
 * Makes the printing-done container visible, or does nothing if binding or a nested view is null.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import com.fenrovex.cebm.miniprint.android.us.utils.visible

fun PrintQueueView.showPrintingDoneContainer() {
    binding?.dialogPrintingProcess?.printingDoneContainerPltII?.visible()
}
