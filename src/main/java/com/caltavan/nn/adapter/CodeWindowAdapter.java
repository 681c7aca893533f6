/*
 * Shows each string of a fixed array as one row of item_code_window, one TextView per row.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;

public class CodeWindowAdapter extends RecyclerView.Adapter {
    private String[] texts;
    private Context context;
    private LayoutInflater inflater;

    public CodeWindowAdapter(String[] texts, Context context) {
        this.texts = texts;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onCreateViewHolder and onBindViewHolder pass through to the public createHolder and
        // bindHolder, which a subclass can override.
        return createHolder(parent, viewType);
    }

    public CodeHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        return new CodeHolder(inflater.inflate(R.layout.item_code_window, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CodeHolder) holder, position);
    }

    /**
     * The position indexes texts directly; the array must be non-null, since getItemCount reads
     * its length too.
     */
    public void bindHolder(CodeHolder holder, int position) {
        holder.textView.setText(texts[position]);
    }

    @Override
    public int getItemCount() {
        return texts.length;
    }

    public class CodeHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public CodeHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text2);
        }
    }
}
