/*
 * A Runnable that holds print job arguments and passes them unchanged to
 * BasePrintingPresenter.runPrintingTask when run, so the job can be handed to an executor. The
 * lists are untyped, most values are nullable, and this class does no checking of its own.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

class PrintingPresenterRunnable(
    private val list: List<*>?,
    private val presenter: BasePrintingPresenter<*>,
    private val printResult: String?,
    private val scale: Float,
    private val isSharedImage: Boolean,
    private val listEffects: String?,
    private val splitPrint: Int,
    private val effectList: String?,
    private val socialType: String?,
    private val collageLayoutId: String?,
    private val photoTrackingId: Int,
    private val isPreCut: Boolean,
    private val params: List<*>?,
    private val bytes: ByteArray?,
    private val callback: ((Any) -> Unit)?,
) : Runnable {
    override fun run() {
        // Arguments go in constructor order; listEffects and effectList are separate values, as
        // are list and params.
        BasePrintingPresenter.runPrintingTask(
            list,
            presenter,
            printResult,
            scale,
            isSharedImage,
            listEffects,
            splitPrint,
            effectList,
            socialType,
            collageLayoutId,
            photoTrackingId,
            isPreCut,
            params,
            bytes,
            callback
        )
    }
}
