package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

/**
 * Receives all processed bitmap chunks
 * and forwards them to the [LayoutEditingViewModel] for queue processing.
 *
 * @param bitmapInfo     List of bitmap parts (byteArray + int value)
 * @param printBitmapBytes  Original print byte version of bitmap
 * @param model          The view model orchestrating print logic
 * @param isSharedImage  If this image was shared
 * @param listEffects    Details about effects applied
 * @param callBackSaveQueueSuccessListener  Callback to notify success of saving to queue
 * @param isPreCut       Whether pre-cut is enabled
 * @param photoTrackingID Photo tracking identifier
 * @param splitPrint     Split print setting
 * @param effectList     Effect list
 * @param socialType     Social type
 * @param layoutID       Layout identifier
 * @param labelID        Label identifier
 * @param screenName     Screen name
 * @param params         Additional params
 */
fun receiveBitmapInfo(
    bitmapInfo: ArrayList<Pair<ByteArray, Int>>,
    printBitmapBytes: ByteArray,
    model: LayoutEditingViewModel,
    isSharedImage: Boolean,
    listEffects: String,
    callBackSaveQueueSuccessListener: () -> Unit,
    isPreCut: Boolean,
    photoTrackingID: String,
    splitPrint: Int,
    effectList: String,
    socialType: String,
    layoutID: String,
    labelID: String,
    screenName: String,
    params: List<Pair<String, Any>>
) {
    // Arguments are positional, and printBitmapBytes sits after labelID here, unlike this
    // function's own order. Swapping any of the same-typed String arguments would still compile.
    // startPrintImage() is evaluated as an argument, so it runs before onReceiveBitmap on every
    // call.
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
