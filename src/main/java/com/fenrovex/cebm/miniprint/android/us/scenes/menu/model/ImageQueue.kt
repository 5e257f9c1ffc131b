/*
 * Holds the state of one queued print image and converts it to and from PrintingImageEntity. The
 * two companion functions copy the same fields one by one in each direction. The model's
 * statusPrecut pairs with the entity's isPrecut. The only value the copy changes is a null order,
 * which convertToEntity turns into 0.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.model

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity

/**
 * Each var field can change after construction, and a data class uses every constructor property
 * in equals and hashCode. So changing order, statusImage or numberOfPrinted on an instance already
 * in a hash set or used as a map key changes its hash.
 */
data class ImageQueue(
    val id: Long?,
    val imagePath: String,
    val printImagePath: String,
    var order: Int?,
    var effectId: String?,
    var periodPhoto: Float?,
    var statusImage: Int = 4,
    var statusPrecut: Int = 1, // isPrecut
    var isCloneOf: Long = -1L,
    val photoTrackingID: String = "",
    val splitPrintPosition: Int,
    val splitPrint: Int = 1,
    val effectList: String = "",
    val socialType: String = "",
    val collageLayoutID: String = "",
    val layoutID: String = "",
    val labelID: String = "",
    var numberOfPrint: Int = 1,
    var numberOfPrinted: Int = 0,
    var orderHistory: Int = -1
) {
    /**
     * The conversions are companion functions, so callers write ImageQueue.convertToEntity(item)
     * and ImageQueue.convertToModel(entity).
     */
    companion object {
        /**
         * A null order becomes 0, so the round trip is not exact. For example, order = null
         * becomes entity order 0, and convertToModel then returns order = 0, not null.
         */
        fun convertToEntity(imageQueue: ImageQueue): PrintingImageEntity {
            return PrintingImageEntity(
                imagePath = imageQueue.imagePath,
                printImagePath = imageQueue.printImagePath,
                order = imageQueue.order ?: 0,
                effectId = imageQueue.effectId,
                periodPhoto = imageQueue.periodPhoto,
                statusImage = imageQueue.statusImage,
                isPrecut = imageQueue.statusPrecut, // isPrecut
                isCloneOf = imageQueue.isCloneOf,
                photoTrackingID = imageQueue.photoTrackingID,
                splitPrintPosition = imageQueue.splitPrintPosition,
                splitPrint = imageQueue.splitPrint,
                effectList = imageQueue.effectList,
                socialType = imageQueue.socialType,
                collageLayoutID = imageQueue.collageLayoutID,
                layoutID = imageQueue.layoutID,
                labelID = imageQueue.labelID,
                numberOfPrint = imageQueue.numberOfPrint,
                numberOfPrinted = imageQueue.numberOfPrinted,
                orderHistory = imageQueue.orderHistory
            ).apply {
                // The id is not a constructor argument here, so it is set on the new entity in
                // apply, and a null id is copied as null.
                id = imageQueue.id
            }
        }

        /**
         * The entity's id and order are passed through unchanged, and its isPrecut is copied into
         * statusPrecut.
         */
        fun convertToModel(printingImageEntity: PrintingImageEntity): ImageQueue {
            return ImageQueue(
                id = printingImageEntity.id,
                imagePath = printingImageEntity.imagePath,
                printImagePath = printingImageEntity.printImagePath,
                order = printingImageEntity.order,
                effectId = printingImageEntity.effectId,
                periodPhoto = printingImageEntity.periodPhoto,
                statusImage = printingImageEntity.statusImage,
                statusPrecut = printingImageEntity.isPrecut, // isPrecut
                isCloneOf = printingImageEntity.isCloneOf,
                photoTrackingID = printingImageEntity.photoTrackingID,
                splitPrintPosition = printingImageEntity.splitPrintPosition,
                splitPrint = printingImageEntity.splitPrint,
                effectList = printingImageEntity.effectList,
                socialType = printingImageEntity.socialType,
                collageLayoutID = printingImageEntity.collageLayoutID,
                layoutID = printingImageEntity.layoutID,
                labelID = printingImageEntity.labelID,
                numberOfPrint = printingImageEntity.numberOfPrint,
                numberOfPrinted = printingImageEntity.numberOfPrinted,
                orderHistory = printingImageEntity.orderHistory
            )
        }
    }
}
