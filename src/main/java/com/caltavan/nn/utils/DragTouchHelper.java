package com.caltavan.nn.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder for RecyclerView rows; a row starts a drag on long press when canDrag says so.
 */
public class DragTouchHelper extends ItemTouchHelper {

    public DragTouchHelper(DragCallback callback) {
        super(callback);
    }

    public abstract static class DragCallback extends ItemTouchHelper.SimpleCallback {

        public DragCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        /** Whether the row may be dragged. */
        public abstract boolean canDrag(RecyclerView.ViewHolder holder);

        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return canDrag(viewHolder) ? super.getDragDirs(recyclerView, viewHolder) : 0;
        }
    }
}
