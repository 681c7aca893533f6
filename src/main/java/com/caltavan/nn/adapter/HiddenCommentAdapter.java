package com.caltavan.nn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostViewHolder5;

/**
 * 隐藏评论数和金币布局的评论列表
 */
public class HiddenCommentAdapter extends BaseCommentAdapter {


    public HiddenCommentAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    /**
     * Hides the count and gold layouts on every row the base class returns, whether reused or
     * newly created.
     */
    @Override
    protected PostViewHolder5 getRowView(int position, View convertView, ViewGroup parent) {
        PostViewHolder5 holder = super.getRowView(position, convertView, parent);
        holder.itemView.findViewById(R.id.comment_num_layout).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.comment_gold_layout).setVisibility(View.GONE);
        return holder;
    }

}
