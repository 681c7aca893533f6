/*
 * Lists TransferJob entries with a caller-chosen row layout, item_transfer_job by default, each
 * bound through TransferJobViewHolder. updateJob swaps one stored entry in place and redraws only
 * that row.
 */
package com.caltavan.nn.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.TransferJobViewHolder;
import com.caltavan.nn.entity.TransferJob;

public class TransferJobAdapter extends BaseListAdapter<TransferJob> {

    @LayoutRes
    private int layoutRes;

    public TransferJobAdapter(Fragment fragment, @LayoutRes int layout) {
        super(fragment);
        this.layoutRes = layout;
    }

    public TransferJobAdapter(Fragment fragment) {
        this(fragment, R.layout.item_transfer_job);
    }

    @Override
    public boolean removeItem(Object obj) {
        return super.removeItem(obj);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only reused at
        // the position it was made for; onCreateViewHolder ignores the type, so all rows share one
        // layout.
        return position;
    }

    /**
     * 更新数据
     *
     * @param job 需要更新的数据
     * @return 是否更新成功
     */
    public boolean updateJob(TransferJob job) {
        if (job == null)
            return false;

        // Finds the first stored entry equal to job by equals and replaces it with the given
        // object. A job not found returns false and changes nothing.
        int index = items.indexOf(job);
        if (index == -1)
            return false;

        items.set(index, job);
        notifyItemChanged(index);
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItem(layoutRes, parent, false);
        return new TransferJobViewHolder(getFragment(), v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TransferJobViewHolder) {
            ((TransferJobViewHolder) holder).setData(getItem(position));
        }
    }
}
