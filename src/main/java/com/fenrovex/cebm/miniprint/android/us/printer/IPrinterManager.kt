/*
 * Declares the contract for managing added printers, tracking the current and last printer, and
 * putting images into the print queue. Add, check, remove and update calls identify a printer by
 * its MAC address string. Queue calls return a PrintImageQueue.Error value rather than Unit, so
 * the caller must inspect the result. numberImageQueue is a read-only Int alongside them.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue

interface IPrinterManager {
    /**
     * This is a var, so callers can assign it through this interface, while lastPrinter can only
     * be read; both are nullable.
     */
    var currentPrinter: PrinterInfo?
    val lastPrinter: PrinterInfo?

    fun listAddedPrinters(): List<PrinterInfo>
    /**
     * Returns BluetoothDevice objects, not the PrinterInfo entries that listAddedPrinters returns.
     */
    fun listPairedPrinters(): List<BluetoothDevice>
    /**
     * Reports its outcome as a Boolean. productCode is an Int here, while
     * IPrinterService.getProductCode returns a Byte.
     */
    fun addPrinter(macAddress: String, name: String, serialNumber: String, productCode: Int): Boolean
    fun hasAddedPrinter(macAddress: String): Boolean
    fun removePrinter(macAddress: String): Boolean
    fun updateNamePrinter(printerInfo: PrinterInfo?)
    fun updatePrinter(macAddress: String, printerName: String, productCode: Int)

    /**
     * bitmapInfo is a mutable list of String/Int pairs. The defaults let callers pass only the
     * first seven arguments, which leaves isCloneOfId at -1L, splitPrint and numberOfPrint at 1,
     * and isMulti false.
     */
    fun addToFirstPrintingImage(bitmapInfo: MutableList<Pair<String, Int>>,
                                originPaths: List<String>,
                                effectId: String,
                                timerRunEffect: Float,
                                isPreCut: Boolean,
                                isHeart: Boolean,
                                photoTrackingID: String,
                                isCloneOfId: Long = -1L,
                                splitPrint: Int = 1,
                                effectList: String = "",
                                socialType: String = "",
                                collageLayoutID: String = "",
                                layoutID: String = "",
                                labelID: String = "",
                                numberOfPrint: Int = 1,
                                isMulti: Boolean = false,
                                listPhotoTrackingID: MutableList<String> = mutableListOf()
    ): PrintImageQueue.Error
    /**
     * Both calls take the entity plus a clone index and return the queue's Error, unlike
     * IPrinterService's increase and decrease calls, which return Unit.
     */
    fun addToIndexClone(imageEntity: PrintingImageEntity, indexClone: Int): PrintImageQueue.Error
    fun decreaseImageQueue(imageEntity: PrintingImageEntity, indexClone: Int): PrintImageQueue.Error

    val numberImageQueue: Int
}
