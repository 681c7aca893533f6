/*
 * Lists club labels for selection beneath a fixed header row, so adapter position n shows label n
 * - 1. Header and label rows share one layout and one holder type, and binding switches text size,
 * colour and divider lines between the two looks. The click listener is given to each holder when
 * it is created, and tapping a label row hands that ClubLabel to it.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubLabel;

public class ClubLabelAdapter2 extends BaseListAdapter<ClubLabel> {
    private Fragment fragment;

    private OnLabelClickListener labelListener;

    public ClubLabelAdapter2(Fragment fragment, OnLabelClickListener labelListener) {
        super(fragment);
        this.fragment = fragment;
        setLabelListener(labelListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_select_lable_item, parent, false);
        // Holders keep the listener they were built with, so setLabelListener affects only holders
        // created afterwards.
        return new LabelViewHolder(view, labelListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LabelViewHolder) {
            if (position == 0) {
                ((LabelViewHolder) holder).bindTagHeader();
            } else {
                ((LabelViewHolder) holder).bind(getItems().get(position - 1), position);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return getItems().size() + 1;
    }

    public void setLabelListener(OnLabelClickListener labelListener) {
        this.labelListener = labelListener;
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View topLine;
        private View bottomLine;

        private OnLabelClickListener listener;

        public LabelViewHolder(View itemView, OnLabelClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            topLine = itemView.findViewById(R.id.top_line);
            this.listener = listener;
        }

        /**
         * The header shows the top line, hides the bottom line and uses smaller grey text.
         */
        public void bindTagHeader() {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
            titleView.setTextSize(13);
            titleView.setTextColor(0xFF999999);
            titleView.setText("代表标签");
        }

        /**
         * Every label row hides the top line and shows the bottom line whatever its position, and
         * restores the larger dark text because holders move between header and label rows.
         */
        public void bind(final ClubLabel label, int position) {
            if (position == 1) {
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            }
            titleView.setTextSize(15);
            titleView.setTextColor(0xFF333333);
            titleView.setText(label.getName());
            // A new listener is set on each bind so a click reports the label this recycled holder
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLabelClick(label);
                    }
                }
            });
        }

    }

    public interface OnLabelClickListener {
        void onLabelClick(ClubLabel label);
    }
}
