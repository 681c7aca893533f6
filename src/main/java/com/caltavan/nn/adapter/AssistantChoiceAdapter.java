/*
 * Reuses the user-search list but replaces two of its row kinds. Type 1 becomes an input row built
 * from item_interest_assistant_choice and wired to assistantListener. Type 3 becomes an
 * empty-comment view. User rows and the tips row still come from UserSearchAdapter, so row
 * positions and counts follow the parent.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ItemHeightViewHolder;
import com.caltavan.nn.adapter.holder.SearchInputViewHolder;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.List;

/**
 * 小助手选择
 */
public class AssistantChoiceAdapter extends UserSearchAdapter {

    protected SearchInputViewHolder.OnSearchInputClickListener assistantListener;


    public AssistantChoiceAdapter(BaseFragment baseFragment, List<User> users) {
        super(baseFragment, users);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new SearchInputViewHolder(getActivity(), inflateItem(R.layout.item_interest_assistant_choice, parent, false));
                ((SearchInputViewHolder) holder).setOnInputClickListener(assistantListener);
                break;
            case 3:
                holder = new ItemHeightViewHolder(inflateItem(R.layout.empty_comment_view, parent, false));
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    /**
     * 设置选项被点击
     */
    public void setItemClickListener(SearchInputViewHolder.OnSearchInputClickListener listener) {
        this.assistantListener = listener;
    }
}
