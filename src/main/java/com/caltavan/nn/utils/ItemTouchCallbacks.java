/*
 * Supplies ItemTouchUIUtil implementations that decide how a RecyclerView item is shown while
 * ItemTouchHelper drags or swipes it. TranslationItemUtil moves the item view itself through its
 * translation properties, and ElevationItemUtil also raises it above every sibling, keeping the
 * original elevation in a view tag until clearView restores it. ChildTranslationUtil leaves the
 * view in place and draws it translated onto the canvas instead, above the other items while
 * dragging.
 */
package com.caltavan.nn.utils;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

import com.caltavan.nn.R;

/**
 * Supported ItemTouchHelper.Callback.
 */
public class ItemTouchCallbacks {

    static class TranslationItemUtil implements ItemTouchUIUtil {
        @Override
        public void clearView(View view) {
            // Resetting both translations puts the view back at its laid-out position when the
            // interaction ends.
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }

        @Override
        public void onSelected(View view) {

        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }



    static class ElevationItemUtil extends TranslationItemUtil {


        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView,
                               View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The tag doubles as a once-per-gesture flag: elevation is read and raised only on the
            // first active frame, so later frames never store the raised value as the original.
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    // E.g. if other children have elevations 2 and 4, the moved view goes to 5,
                    // one above the highest sibling.
                    float newElevation = calculateMaxElevation(recyclerView, view) + 1f;
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }

            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        private float calculateMaxElevation(RecyclerView recyclerView, View view) {
            // Starting from 0 means negative sibling elevations never lower the result; the moved
            // view is skipped so its own raised elevation doesn't count.
            float maxElevation = 0;
            final int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child == view) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > maxElevation) {
                    maxElevation = elevation;
                }
            }
            return maxElevation;
        }

        @Override
        public void clearView(View view) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Restores the saved elevation, then clears the tag so the next gesture captures the
            // value afresh.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);

            super.clearView(view);
        }
    }




    static class ChildTranslationUtil implements ItemTouchUIUtil {

        private void drawItemChild(Canvas c, RecyclerView recyclerView, View view, float dX, float dY){
            // Restoring to the saved count keeps the translation from affecting whatever
            // RecyclerView draws after this child.
            int save = c.save();
            c.translate(dX, dY);
            recyclerView.drawChild(c, view, 0);
            c.restoreToCount(save);
        }

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelected(View view) {
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // A decoration's onDraw runs before the children are drawn and onDrawOver after them,
            // so a dragged item is drawn on top of the other items while any other action draws it
            // beneath them.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                drawItemChild(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                               float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                drawItemChild(c, recyclerView, view, dX, dY);
            }
        }
    }






}
