/*
 * Singleton that stores and lists saved printers and the print image queue through DatabaseManager
 * and keeps the current printer in memory. Almost every method passes straight through to the
 * database. listAddedPrinters turns stored entities into PrinterInfo values with defaults for
 * missing fields, and lastPrinter and hasAddedPrinter query the database again on each call.
 * currentPrinter is only held in this object and is not persisted here.
 */
package com.fenrovex.cebm.miniprint.android.us.printer

import android.bluetooth.BluetoothDevice
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrinterEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterInfo
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.printer.utils.PrinterUtils

class PrinterManager private constructor() : IPrinterManager {
    /**
     * Database singleton taken once, when the manager is constructed.
     */
    private var mDatabaseManager = DatabaseManager.getInstance()
    private var mCurrentPrinter: PrinterInfo? = null

    override fun removePrinter(macAddress: String): Boolean {
        return mDatabaseManager.removePrinter(macAddress)
    }

    override fun addPrinter(macAddress: String, name: String, serialNumber: String, productCode: Int): Boolean {
        return mDatabaseManager.addPrinter(PrinterEntity(name, macAddress, serialNumber, productCode = productCode))
    }

    override var currentPrinter: PrinterInfo?
        get() = mCurrentPrinter
        set(printer) {
            mCurrentPrinter = printer
        }

    override fun listAddedPrinters(): List<PrinterInfo> {
        // Null entity fields get defaults: a stored row with no product code and no name becomes
        // productCode -1 and name "".
        return mDatabaseManager.listAllPrinter().map {
            PrinterInfo(
                productCode = it.productCode ?: -1,
                serialNumber = it.serial ?: "",
                name = it.namePrinter ?: "",
                macAddress = it.macAddress ?: ""
            )
        }
    }

    override fun hasAddedPrinter(macAddress: String): Boolean {
        // Plain string equality on the stored address, so the match is case-sensitive and a null
        // stored address never matches.
        return mDatabaseManager.listAllPrinter().any {
            it.macAddress == macAddress
        }
    }

    /**
     * Takes the final element in the order listAllPrinter returns; with three saved printers that
     * is index 2, and with none it is null.
     */
    override val lastPrinter: PrinterInfo? get() {
        listAddedPrinters().apply {
            return if (isNotEmpty()) this[this.size - 1] else null
        }
    }

    override fun addToFirstPrintingImage(
        bitmapInfo: MutableList<Pair<String, Int>>,
        originPaths: List<String>,
        effectId: String,
        timerRunEffect: Float,
        isPreCut: Boolean,
        isHeart: Boolean,
        photoTrackingID: String,
        isCloneOfId: Long,
        splitPrint: Int,
        effectList: String,
        socialType: String,
        collageLayoutID: String,
        layoutID: String,
        labelID: String,
        numberOfPrint: Int,
        isMulti: Boolean,
        listPhotoTrackingID: MutableList<String>
    ): PrintImageQueue.Error {
        // All arguments are forwarded unchanged, and the database's PrintImageQueue.Error result
        // is returned as is.
        return mDatabaseManager.addToFirstPrintingImage(
            bitmapInfo,
            originPaths,
            effectId,
            timerRunEffect,
            isPreCut,
            isHeart,
            photoTrackingID,
            isCloneOfId,
            splitPrint,
            effectList,
            socialType,
            collageLayoutID,
            layoutID,
            labelID,
            numberOfPrint,
            isMulti,
            listPhotoTrackingID
        )
    }

    /**
     * Delegates to increaseImageQueue with the same entity and clone index.
     */
    override fun addToIndexClone(imageEntity: PrintingImageEntity, indexClone: Int): PrintImageQueue.Error {
        return mDatabaseManager.increaseImageQueue(imageEntity, indexClone)
    }

    override fun decreaseImageQueue(imageEntity: PrintingImageEntity, indexClone: Int): PrintImageQueue.Error {
        return mDatabaseManager.decreaseImageQueue(imageEntity, indexClone)
    }

    override val numberImageQueue: Int get() {
        return mDatabaseManager.getNumberPrinterImage()
    }

    override fun updatePrinter(macAddress: String, printerName: String, productCode: Int) {
        mDatabaseManager.updatePrinterInfo(macAddress, printerName, productCode)
    }

    override fun listPairedPrinters(): List<BluetoothDevice> {
        return PrinterUtils.getListPrinterPaired()
    }

    /**
     * A null printer is ignored; otherwise its name and product code are written under its MAC
     * address.
     */
    override fun updateNamePrinter(printer: PrinterInfo?) {
        printer?.let {
            updatePrinter(it.macAddress, it.name, it.productCode)
        }
    }

    companion object {
        private var sInstance: IPrinterManager? = null

        /**
         * The first call creates the manager, and later calls return that same instance.
         */
        fun getInstance(): IPrinterManager {
            if (sInstance == null) {
                sInstance = PrinterManager()
            }
            return sInstance!!
        }
    }
}
