/*
 * Draws a section header, a day line over a large title, above each list row whose adapter item is
 * marked as the first of its group. getItemOffsets runs per child view: it looks up the FindData
 * at that view's adapter position, tags the view with it and reserves headerHeight (70dp) of top
 * space when isFirst() is true, with 8dp more at position 0 when firstItemHeader is set; other
 * views get a null tag and no offset. onDraw then walks the visible children and paints text into
 * the reserved space of every tagged view, so the view tag is the state the two passes share.
 */
package com.caltavan.nn.ui.find;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.FindData;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;
import com.caltavan.nn.utils.DensityUtils;

public class FindItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private Paint dayPaint;
    private Paint titlePaint;


    private ClubListAdapter clubAdapter;
    private boolean firstItemHeader;
    private int headerHeight;


    /**
     * Text sizes are converted from sp so they follow the user's font scale; the header height is
     * converted from dp once and reused by both passes.
     */
    FindItemDecoration(Context context, ClubListAdapter clubAdapter, boolean firstItemHeader) {
        this.context = context;
        this.clubAdapter = clubAdapter;
        this.firstItemHeader = firstItemHeader;

        dayPaint = new Paint();
        dayPaint.setTextSize(DensityUtils.spToPx(getContext(), 13f));
        dayPaint.setColor(getColor(R.color.color_content_desc));
        dayPaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setTextSize(DensityUtils.spToPx(getContext(), 25f));
        titlePaint.setColor(getColor(R.color.color_content));
        titlePaint.setAntiAlias(true);

        headerHeight = DensityUtils.dpToPx(getContext(), 70f);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        try {
            // Example at density 3: headerHeight is 210px, so a tagged child whose top is 300px
            // gets top = 90; the day baseline lands at 90 + 84 = 174 and the title baseline at 90
            // + 199.5 = 289.5, both inside the 210px gap above the row.
            int childCount = parent.getChildCount();
            int height = headerHeight;

            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                // Untagged views are rows that getItemOffsets found not to start a group, so they
                // get no header.
                if (childAt.getTag() == null) {
                    continue;
                }
                FindData findData = (FindData) childAt.getTag();
                float top = childAt.getTop() - height;

                // i counts visible children, not adapter positions. The 8dp band runs from top -
                // 8dp down to top, filling the extra space reserved for position 0.
                if (i == 0 && firstItemHeader) {  // 是否显示第一项的顶部间隔
                    int rectTop = (int) (top - dpToPx(8));
                    Rect rect = new Rect(0, rectTop, childAt.getMeasuredWidth(), dpToPx(8) + rectTop);
                    Paint paint = new Paint();
                    paint.setColor(getColor(R.color.background));
                    c.drawRect(rect, paint);
                }

                if (findData != null) {
                    String day = findData.getDay();
                    String title = findData.getText();

                    // Both texts start 25dp from the left edge, with the day line shifted 5px
                    // further right.
                    int dayX = dpToPx(25) + 5;
                    int titleX = dpToPx(25);
                    c.drawText(day, dayX, top + height * 0.4f, dayPaint);
                    c.drawText(title, titleX, top + height * 0.95f, titlePaint);

                }
            }
        } catch (Exception e) {
            // Any exception, such as a tag of another type or null text, is logged, and the
            // remaining headers for this frame are not drawn.
            Log.i("FindItemDecoration", e.getMessage());
        }
    }

    public int dpToPx(float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        try {
            // If the layout manager is not a LinearLayoutManager, the cast fails into the catch
            // and no offset is set for this view.
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            int position = manager.getPosition(view);

            // Positions at or past the item count, such as header or footer rows, keep the offsets
            // super set and whatever tag they already had.
            if (clubAdapter != null && position < clubAdapter.getItems().size()) {
                FindData findData = clubAdapter.getItem(position);

                if (findData != null && findData.isFirst()) {
                    view.setTag(findData);
                    // Position 0 gets 8dp more space so onDraw's background band fits above the
                    // header.
                    if (position == 0 && firstItemHeader) {
                        outRect.set(0, headerHeight + dpToPx(8), 0, 0);
                    } else {
                        outRect.set(0, headerHeight, 0, 0);
                    }
                } else {
                    // Views are recycled, so the tag must be cleared here; otherwise a view that
                    // once showed a first item would still get a header drawn.
                    view.setTag(null);
                    outRect.set(0, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            Log.i("FindItemDecoration", e.getMessage());
        }
    }

    private int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

}
