/*
 * Shows product code strings in a fixed set of cells. A RecyclerView gets 7 cells, or 8 when there
 * are at least 7 strings; the eighth reads "查看更多" and calls the OnMoreClickListener. The first
 * seven positions restore the holder's original text colours and clear the click listener, because
 * a recycled holder may last have been the "more" cell. Cells past the end of the list are bound
 * without setting any text.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;

import java.util.List;

/**
 * 商品口令Adapter
 *
 */
public class ShopCodeTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> items;

    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCodeTextHolder(parent, viewType);
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    private OnMoreClickListener moreListener;

    public void setMoreListener(OnMoreClickListener listener) {
        moreListener = listener;
    }

    public ShopCodeTextAdapter(List<String> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    /**
     * viewType is not used; every cell uses the same layout.
     */
    public CodeTextViewHolder createCodeTextHolder(ViewGroup parent, int viewType) {
        View cell = inflater.inflate(R.layout.item_shop_code_text, parent, false);
        return new CodeTextViewHolder(cell);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CodeTextViewHolder) {
            // With 3 strings the count is 7, and positions 3 to 6 get no text. With 10 strings the
            // count is 8: strings 7 to 9 are not shown, and position 7 becomes the "more" cell.
            if (position < 7) {
                ((CodeTextViewHolder) holder).codeText.setTextColor(((CodeTextViewHolder) holder).defaultColors);
                ((CodeTextViewHolder) holder).codeText.setOnClickListener(null);
                if (position < items.size()) {
                    ((CodeTextViewHolder) holder).codeText.setText(items.get(position));
                }
            } else {
                ((CodeTextViewHolder) holder).codeText.setTextColor(0xFF4ED5C7);
                ((CodeTextViewHolder) holder).codeText.setText("查看更多");
                ((CodeTextViewHolder) holder).codeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreListener != null) {
                            moreListener.onMoreClick();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Seven or more strings add the eighth "more" cell; fewer always give seven cells.
        if (items.size() >= 7) {
            return 8;
        }
        return 7;
    }


    public class CodeTextViewHolder extends RecyclerView.ViewHolder {

        TextView codeText;

        /**
         * Captured in the constructor before any bind changes the colour, so it holds the layout's
         * own text colours.
         */
        ColorStateList defaultColors;

        public CodeTextViewHolder(View view) {
            super(view);
            codeText = view.findViewById(R.id.code_text);
            defaultColors = codeText.getTextColors();
        }
    }
}
