/*
 * Shows a row of child ImageViews as equal squares filled from a list of image URLs.
 * setPostViewHolder must be called before setUrls. setUrls shows one child per URL up to the child
 * count, hides the rest, and asks the holder to load each URL not seen in the previous call.
 * onMeasure sizes each child from the row width and cellNum.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostViewHolder2;

import java.util.List;

public class PostThumbnailLinearLayout extends LinearLayout {

    private List<String> urls;
    private PostViewHolder2 postViewHolder;

    public int cellNum = 3;      //一行放置 几个格子

    public int cellSpace = 0;         //列间隔

    public PostThumbnailLinearLayout(Context context) {
        this(context, null);
    }

    public PostThumbnailLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half the ui_margin dimension, truncated to whole pixels.
        cellSpace = (int) (getResources().getDimension(R.dimen.ui_margin) / 2);
    }

    public void setPostViewHolder(PostViewHolder2 postViewHolder) {
        this.postViewHolder = postViewHolder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After the normal pass, each child is re-measured as a square one cellNum-th of the row
        // width; for example, 900 px with cellNum 3 gives 300×300. The cellNum check avoids
        // dividing by zero after setUrls with an empty list. Children must use
        // LinearLayout.LayoutParams.
        int count = this.getChildCount();
        if (count > 0 && cellNum > 0) {
            int cellWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int cellHeight = cellWidth / cellNum;
            cellWidth = cellHeight;
            int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);

            for (int i = 0; i < count; i++) {
                View thumbnailView = this.getChildAt(i);
                LayoutParams params = (LayoutParams) thumbnailView.getLayoutParams();

                params.width = cellWidth;
                params.height = cellHeight;

                thumbnailView.measure(cellWidthSpec, cellHeightSpec);
            }
        }
    }

    public int getCellNum() {
        return cellNum;
    }

    public void setCellNum(int cellNum) {
        // Throws when asked for more cells than there are children.
        if (cellNum > getChildCount()) {
            throw new RuntimeException("cannot be greater than the " + getChildCount());
        }

        this.cellNum = cellNum;
        invalidate();
    }

    public int getCellSpace() {
        return cellSpace;
    }

    public void setCellSpace(int cellSpace) {
        this.cellSpace = cellSpace;
    }

    public void setUrls(List<String> urls) {
        if (postViewHolder == null) {
            throw new RuntimeException("holder cannot be null.");
        }

        int count = this.getChildCount();

        // The number of visible cells is the smaller of the URL count and the child count; 3
        // children and 2 URLs hide the third child. urls must be non-null.
        if (urls.size() >= count) {
            this.setCellNum(count);
        } else {
            this.setCellNum(urls.size());
        }

        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) this.getChildAt(i);

            if (i < cellNum) {
                imageView.setVisibility(View.VISIBLE);

                // These sizes come from the last measure pass, so they are 0 before the first
                // layout.
                int w = imageView.getMeasuredWidth();
                int h = imageView.getMeasuredHeight();

                String url = String.format("%s?imageView2/1/w/%d/h/%d", urls.get(i), w, h);

                // A URL found anywhere in the previous list is not loaded again; the new list is
                // kept at the end for the next comparison.
                if (this.urls == null || !this.urls.contains(urls.get(i))) {
                    postViewHolder.loadImage(imageView, url);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        this.urls = urls;
    }
}
