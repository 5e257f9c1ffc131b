package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

/**
 * Callback invoked after the bitmap is cropped into sub-bitmaps.
 * Receives a list of bitmap parts and necessary metadata
 * to continue processing and enqueueing prints.
 *
 * @param printBitmapBytes  The original print bitmap as byte array
 * @param model             The ViewModel that manages print queue & processing
 * @param isSharedImage     Indicates if this image is shared or not
 * @param listEffects       A string of applied effects (print effect)
 * @param callBackSaveQueueSuccessListener  Callback to report save success
 * @param isPreCut          Whether pre-cut mode is enabled
 * @param photoTrackingID   Photo tracking identifier
 * @param splitPrint        Split print setting
 * @param effectList        Effects applied to the image
 * @param socialType        Social type
 * @param layoutID          Selected layout ID
 * @param labelID           Selected label ID
 * @param screenName        Current screen name
 * @param params            Additional parameters
 */
class CroppedBitmapsCallback(
    private val printBitmapBytes: ByteArray,
    private val model: LayoutEditingViewModel,
    private val isSharedImage: Boolean,
    private val listEffects: String,
    private val callBackSaveQueueSuccessListener: () -> Unit,
    private val isPreCut: Boolean,
    private val photoTrackingID: String,
    private val splitPrint: Int,
    private val effectList: String,
    private val socialType: String,
    private val layoutID: String,
    private val labelID: String,
    private val screenName: String,
    private val params: List<Pair<String, Any>>
) : (ArrayList<Pair<ByteArray, Int>>) -> Unit {

    /**
     * Operator invoke called internally after crop completion.
     * Forwards all gathered data into the ViewModel's bitmap handling pipeline.
     *
     * @param bitmapInfo Array list containing printable bitmap byte arrays with their int values
     */
    override operator fun invoke(bitmapInfo: ArrayList<Pair<ByteArray, Int>>) {
        // This is the same forwarding as receiveBitmapInfo, so a change to the onReceiveBitmap
        // signature must be made in both places. Arguments are positional, and several are
        // Strings, so a swap would not be caught by the compiler. startPrintImage() runs again on
        // every invocation of this callback.
        model.onReceiveBitmap(
            isSharedImage,
            bitmapInfo,
            model.startPrintImage(),
            listEffects,
            callBackSaveQueueSuccessListener,
            isPreCut,
            photoTrackingID,
            splitPrint,
            effectList,
            socialType,
            layoutID,
            labelID,
            printBitmapBytes,
            screenName,
            params

        )
    }
}
