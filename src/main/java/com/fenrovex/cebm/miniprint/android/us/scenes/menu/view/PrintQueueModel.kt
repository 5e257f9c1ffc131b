/*
 * Holds the printer error that should trigger the error dialog with a tutorial, exposed as
 * read-only LiveData.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.fenrovex.cebm.miniprint.android.us.printer.model.PrinterError

class PrintQueueModel : ViewModel() {
    private val _showDialogErrorWithTutorial = MutableLiveData<PrinterError>()
    val showDialogErrorWithTutorial: LiveData<PrinterError>
        get() = _showDialogErrorWithTutorial

    fun onShowDialogErrorWithTutorial(printerError: PrinterError) {
        // postValue works from any thread; several posts before the main thread runs deliver only
        // the last one.
        _showDialogErrorWithTutorial.postValue(printerError)
    }

}
