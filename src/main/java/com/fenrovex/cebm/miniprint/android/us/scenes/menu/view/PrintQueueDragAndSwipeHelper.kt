/*
 * Supplies the buttons revealed when a print queue row is swiped. Each call to
 * instantiateUnderlayButton appends one delete button, built from the view's translated label, a
 * trash icon and a color resource. When tapped, the button passes the row position to
 * PrintQueueView.deleteImages, so the view does the deletion, not this helper.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.view

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.PrintQueueQuantityAdapter
import com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils.DragAndSwipePrintQueueHelper

class PrintQueueDragAndSwipeHelper (
    private val printQueueView: PrintQueueView,
    application: PhotoPrinterApplication?,
    adapter: PrintQueueQuantityAdapter
) : DragAndSwipePrintQueueHelper(application, adapter) {
    @SuppressLint("ResourceAsColor")
    override fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder?,
        underlayButtons: MutableList<UnderlayButton>
    ) {
        underlayButtons.add(
            UnderlayButton(
                PhotoPrinterApplication.instance,
                printQueueView.getTranslatedString(
                    R.string.newsScreenDeleteButton
                ),
                R.drawable.icon_common_trash_close_white,
                R.color.color_basic_new_ui,
                object : UnderlayButtonClickListener {
                    override fun onClick(pos: Int) {
                        // A tap while the view's mAdapter is null deletes nothing.
                        if (printQueueView.mAdapter != null) {
                            printQueueView.deleteImages(pos)
                        }
                    }
                })
        )
    }
}
