package com.fenrovex.cebm.miniprint.android.us.printer

/**
 * Common interface for printer tasks
 */
fun interface PrinterTask {

	/**
	 * Executes the task
	 * @param writer Writer used to send data to the printer
	 */
	fun execute(writer: BluetoothSocketWriter)
}
