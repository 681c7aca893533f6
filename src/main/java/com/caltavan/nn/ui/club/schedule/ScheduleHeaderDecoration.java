/*
 * Draws grouped list headers for a RecyclerView driven by a LinearLayoutManager. For each row,
 * getItemOffsets asks the HeaderProvider whether that position starts a group. If it does, the row
 * reserves a band above itself and the header text is stored in the view's tag. onDraw paints
 * those bands in the reserved gaps, reading text only from tags. onDrawOver then paints a pinned
 * band at the top for the first visible row. That band is pushed upward as the next tagged row
 * approaches.
 */
package com.caltavan.nn.ui.club.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.caltavan.nn.utils.DensityUtils;

public class ScheduleHeaderDecoration extends RecyclerView.ItemDecoration {

    private Paint backgroundPaint;
    private int headerHeight;
    private TextPaint textPaint;
    private HeaderProvider provider;
    private String currentHeader;
    private Context context;

    public ScheduleHeaderDecoration(Context context, HeaderProvider provider) {
        this.context = context;
        this.provider = provider;
        // The band height is fixed at 26 dp and serves as both the reserved gap and the pinned
        // band's height.
        headerHeight = DensityUtils.dpToPx(context, 26.0F);
        textPaint = new TextPaint();
        backgroundPaint = new Paint();
        textPaint.setTextSize(DensityUtils.dpToPx(context, 12.0F));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#f7f7f7"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Assumes the RecyclerView uses a LinearLayoutManager; any other manager fails this cast.
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).getPosition(view);
        if (provider.isHeader(pos)) {
            // 如果是这个item是分割线
            // 留出顶部的空间
            outRect.set(0, headerHeight, 0, 0);
            // The tag passes the header text to the drawing passes. Non-header rows are reset to
            // null so recycled views do not keep a previous group's text.
            view.setTag(provider.getHeaderText(pos));
        } else {
            // 不是分割行，分割线是隐藏的
            outRect.set(0, 0, 0, 0);
            view.setTag(null);
        }
    }

    /**
     * 绘制分割的色块和文字
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int top, bottom, left, right;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (null != child.getTag()) {
                // The band occupies exactly the headerHeight gap reserved above this child.
                top = child.getTop() - headerHeight;
                bottom = top + headerHeight;
                left = 0;
                right = child.getMeasuredWidth();
                String text = (String) child.getTag();
                // Despite its name, this is the horizontal text inset of 10 dp.
                int offsetTop = DensityUtils.dpToPx(context, 10.0F);
                // 绘制背景
                canvas.drawRect(new RectF(left, top, right, bottom), backgroundPaint);
                // 绘制文字  这个花里胡哨的代码就是为了文字更好的居中
                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                int textHeight = bounds.bottom - bounds.top;
                // Centres the text vertically in the band. With headerHeight 78 px and text bounds
                // 30 px tall, textOffset is 24, so the baseline sits 24 px above the child's top.
                int textOffset = (headerHeight - textHeight) / 2;
                canvas.drawText(text, offsetTop, child.getTop() - textOffset, textPaint);
            }
        }
    }


    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The pinned header follows the first child on screen. A header row supplies its tag, and
        // any other row asks the provider for the text at its position.
        View child = parent.getChildAt(0);
        int offsetLeft = DensityUtils.dpToPx(context, 10.0F);
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        if (manager != null && child != null) {
            int position = manager.getPosition(child);
            if (child.getTag() != null) {
                currentHeader = (String) child.getTag();
            } else {
                currentHeader = provider.getHeaderText(position);
            }
            //绘制色块
            int top = headerHeight;
            //防止遮挡
            View nextChild = parent.getChildAt(1);
            if (nextChild != null && nextChild.getTag() != null) {
                int y = nextChild.getTop();
                // When the next header row's band reaches the pinned band, the pinned band's
                // bottom follows that band's top. With headerHeight 78 and the next child at y
                // 120, top becomes 42, so the pinned band slides up.
                if (y - headerHeight <= headerHeight) {
                    top = y - headerHeight;
                }
            }
            canvas.drawRect(left, 0, right, top, backgroundPaint);

            //绘制文字 这个花里胡哨的代码就是为了文字更好的居中
            Rect bounds = new Rect();
            // currentHeader must be non-null here, so getHeaderText has to return text for
            // non-header positions too.
            textPaint.getTextBounds(currentHeader, 0, currentHeader.length(), bounds);
            int textHeight = bounds.bottom - bounds.top;
            int textOffset = (headerHeight - textHeight) / 2;
            canvas.drawText(currentHeader, left + offsetLeft, top - textOffset, textPaint);
        }


    }

    /**
     * isHeader decides which positions reserve a band. getHeaderText supplies the text for both
     * header rows and the pinned band.
     */
    public interface HeaderProvider {

        boolean isHeader(int position);

        String getHeaderText(int position);
    }
}
