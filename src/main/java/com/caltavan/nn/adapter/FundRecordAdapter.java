/*
 * RecyclerView adapter for fund-record rows built from item_fund_record. Each row is held by a
 * FundRecordViewHolder that looks up its content, time and status text views. The row count is
 * fixed at five, independent of the base adapter's items, and binding calls the holder's
 * bindRecord without passing any record data.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;

public class FundRecordAdapter extends BaseListAdapter {

    /**
     * Only the Fragment constructor sets this; an adapter made from an Activity keeps it null.
     */
    private Fragment fragment;

    public FundRecordAdapter(Activity activity) {
        super(activity);
    }

    public FundRecordAdapter(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = inflateItem(R.layout.item_fund_record, parent, false);

        FundRecordViewHolder fundRecordViewHolder = new FundRecordViewHolder(inflate);

        return fundRecordViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only FundRecordViewHolder rows are bound; other holders are skipped.
        if (holder instanceof FundRecordViewHolder) {

            ((FundRecordViewHolder) holder).bindRecord();
        }

    }

    @Override
    public int getItemCount() {
        // Always five rows, whatever the backing list holds.
        return 5;
    }

    class FundRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView content;

        private TextView time;

        private TextView status;

        public FundRecordViewHolder(View itemView) {
            super(itemView);

            content = itemView.findViewById(R.id.content);

            time = itemView.findViewById(R.id.time);

            status = itemView.findViewById(R.id.status);


        }


        public void bindRecord() {


        }
    }
}
