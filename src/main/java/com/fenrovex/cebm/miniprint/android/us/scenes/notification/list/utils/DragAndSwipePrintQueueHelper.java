package com.fenrovex.cebm.miniprint.android.us.scenes.notification.list.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.adapter.ItemTouchHelperAdapter2;

import java.util.List;

/**
 * The print queue's rows: a long press drags a row to another place in the queue (while drag is
 * enabled), a swipe to the left uncovers its delete button.
 */
public class DragAndSwipePrintQueueHelper extends SwipeToDeleteHelper {

    private final Context context;
    private final ItemTouchHelperAdapter2 adapter;
    private boolean dragEnable = true;

    public DragAndSwipePrintQueueHelper(Context context, ItemTouchHelperAdapter2 adapter) {
        super(context, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        this.context = context;
        this.adapter = adapter;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnable;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        if (adapter == null) {
            return false;
        }
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /** Called with the row whose delete button was tapped. */
    public void onClickDeleteItem(int position) {
    }

    @Override
    public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
        underlayButtons.add(new UnderlayButton(context, context.getString(R.string.newsScreenDeleteButton),
                R.drawable.icon_common_trash_close_white, R.color.color_basic_new_ui, this::onClickDeleteItem));
    }
}
