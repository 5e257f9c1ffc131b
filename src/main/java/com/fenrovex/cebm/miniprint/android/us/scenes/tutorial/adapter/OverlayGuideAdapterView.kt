/*
 * Builds the guide pages for one PrinterError, once, at construction. The choice depends on
 * PrinterService's Bluetooth state, the number of added printers and the current printer's model.
 * updateViewTutorial lets the caller drop the first page or put it back. getItemPosition returning
 * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so these edits
 * appear on screen.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.ItemOverlayGuide
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.ItemOverlayGuidePage

class OverlayGuideAdapterView(
    fragmentManager: FragmentManager,
    private val printerError: PrinterError
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * The list order is the pager order, and updateViewTutorial changes it at index 0.
     */
    private val listFragment = arrayListOf<ItemOverlayGuide>()

    init {
        val printerService = PrinterService.getInstance()
        val isBluetoothAllowed = printerService.bluetoothEnable()
        // Holds a count of added printers, not a flag.
        val isAddPrinterForPairing = printerService.getListAddedPrinters().size
        val currentPrinter = printerService.getCurrentPrinter()

        when (printerError) {
            PrinterError.NO_CURRENT_PRINTER -> {
                // The Bluetooth page is added only while Bluetooth is off, giving three or four
                // pages.
                if (!isBluetoothAllowed) {
                    listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_1.id))
                }
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_2.id))
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_4.id))
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_5.id))
            }

            PrinterError.PAPER_EMPTY, PrinterError.PRINTER_II_PRINT_PAPER_EMPTY, PrinterError.PRINTER_II_PAPER_EMPTY -> {
                // Pluto II and Ivy printers get the printer II paper page, and every other
                // printer, or none, gets the standard page.
                if ((currentPrinter?.isPlutoII() == true) || currentPrinter?.isIvy() == true) {
                    listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PAPER_LIKE_ONBOARDING_PRINTER_II.id))
                } else {
                    listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PAPER_LIKE_ONBOARDING.id))
                }
            }

            PrinterError.OPEN_COVER, PrinterError.PRINTER_II_PRINT_OPEN_COVER, PrinterError.PRINTER_II_OPEN_COVER -> {
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_TOP_COVER.id))
            }

            PrinterError.DISCONNECT -> {
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_DEVICE_CONNECTED_2.id))
            }

            PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE -> {
                if (!isBluetoothAllowed) {
                    listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_1.id))
                }
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_2.id))
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_4.id))
                listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_5.id))
                // Adds a sixth page only when more than one printer has been added. With Bluetooth
                // off and two printers, that makes five pages.
                if (isAddPrinterForPairing > 1) {
                    listFragment.add(ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_6.id))
                }
            }

            PrinterError.NO_ERROR -> {
                listFragment.add(if (UserDataDefaults.getInstance().isJP) ItemOverlayGuide(
                    ItemOverlayGuidePage.PAGE_TUTORIAL_LOG_IN_JP.id
                ) else ItemOverlayGuide(ItemOverlayGuidePage.PAGE_TUTORIAL_LOG_IN.id))
            }

            else -> TODO()
        }
    }

    /**
     * Returns the adapter's own list, so the caller's changes affect the pager directly.
     */
    fun getListFragment(): ArrayList<ItemOverlayGuide> = listFragment

    /**
     * Removes the first tutorial page when positions are given, otherwise puts it back
     * */
    fun updateViewTutorial(listPositionViewClear: ArrayList<Int>? = null) {
        // A null or empty list puts the first page back, but only for the two errors that have
        // one. Any non-empty list removes index 0, whatever positions it holds.
        if (listPositionViewClear.isNullOrEmpty()) {
            when (printerError) {
                PrinterError.NO_CURRENT_PRINTER -> {
                    listFragment.add(
                        0, ItemOverlayGuide(
                            ItemOverlayGuidePage.PAGE_TUTORIAL_ERROR_NO_PRINTER_ADDED_1.id
                        )
                    )
                }

                PrinterError.PRINTER_TROUBLE_CONNECTING_DEVICE -> {
                    listFragment.add(
                        0, ItemOverlayGuide(
                            ItemOverlayGuidePage.PAGE_TUTORIAL_TROUBLE_CONNECTING_DEVICE_1.id
                        )
                    )
                }

                else -> {}
            }
        } else {
            listFragment.removeAt(0)
        }
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = listFragment[position]

    override fun getCount(): Int = listFragment.size

    /**
     * Forces every page to be recreated on notifyDataSetChanged, so an inserted or removed first
     * page shows up.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
