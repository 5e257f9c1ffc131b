package com.fenrovex.cebm.miniprint.android.us.printer

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo

/**
 * A functor which forwards a single [PrinterInfo] value to a callback.
 */
class PlutoIIInfoForwarder(
    private val completion: (PrinterInfo) -> Unit
) : (PrinterInfo) -> Unit by completion
