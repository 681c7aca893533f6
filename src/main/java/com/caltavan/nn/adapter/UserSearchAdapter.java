package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ItemHeightViewHolder;
import com.caltavan.nn.adapter.holder.SearchBarViewHolder;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows user search results behind two header rows: position 0 is the search bar, and position 1
 * is a tips row when there are results or a no-result row otherwise. User rows are offset by 2,
 * and getUser undoes that offset. The users field is a separate list from the results; a result
 * whose id appears in it gets a pressed-white background.
 */
public class UserSearchAdapter extends CheckableUserAdapter {

    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_TIPS = 2;
    public static final int TYPE_NO_RESULT = 3;
    private List<User> users;
    private boolean showEmptyTips;

    protected SearchBarViewHolder.OnSearchListener searchListener;

    @Override
    public User getItem(int position) {
        return getUser(position);
    }

    public UserSearchAdapter(BaseFragment baseFragment, List<User> users) {
        super(baseFragment);
        setUsers(users);
    }

    /**
     * 设置用户
     */
    public void setUsers(List<User> tmp) {
        // A null list becomes an empty one, so containsUser can iterate without its own null
        // check.
        users = tmp == null ? new ArrayList<User>(3) : tmp;
    }

    /**
     * 设置搜索被点击
     */
    public void setItemClickListener(SearchBarViewHolder.OnSearchListener listener) {
        this.searchListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The parent binds first; user rows (type 0) are then restyled and their attention view is
        // hidden.
        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position)) {
            case 0:
                UserViewHolder2 v = (UserViewHolder2) holder;
                if (containsUser(getUser(position)))
                    v.cardLayout.setBackgroundResource(R.color.white_press);
                else
                    v.cardLayout.setBackgroundResource(R.drawable.selector_background_white_base);
                v.attentionView.setVisibility(View.GONE);
                break;
        }
    }


    private boolean containsUser(User parent) {

        // Header positions yield a null user, which is never highlighted.
        if (parent != null) {

            int count = users.size();

            for (int i = 0; i < count; i++) {

                User user = users.get(i);

                if (user.getId() == parent.getId())
                    return true;
            }
        }

        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_SEARCH:
                holder = new SearchBarViewHolder(getActivity(), inflateItem(R.layout.item_interest_assistant_search, parent, false));
                ((SearchBarViewHolder) holder).setListener(searchListener);
                break;
            case TYPE_TIPS:
                holder = new ItemHeightViewHolder(inflateItem(R.layout.item_interest_assistant_tips, parent, false));
                break;
            case TYPE_NO_RESULT:
                holder = new ItemHeightViewHolder(inflateItem(R.layout.empty_search_noresult, parent, false));
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                // Only parent holders that are UserViewHolder2 get the click setup; other kinds
                // pass through unchanged.
                if (holder instanceof UserViewHolder2) {
                    UserViewHolder2 userViewHolder2 = (UserViewHolder2) holder;
                    userViewHolder2.setClickEnabled(false);
                    userViewHolder2.setItemClickListener(getItemClickListener());
                }
                break;
        }
        return holder;
    }

    public void setShowEmptyTips(boolean showEmptyTips){
        this.showEmptyTips = showEmptyTips;
    }

    @Override
    public boolean isEmpty(){
        // Always false, whatever the result count.
        return false;
    }

    @Override
    public int getItemCount() {
        // With 0 results, the count is 1 (search bar only), or 2 when showEmptyTips adds the
        // no-result row. With 5 results it is 7: two header rows plus 5 users.
        int n = super.getItemCount();
        if (n == 0) {
            if (showEmptyTips) {
                n += 2;
            } else {
                n++;
            }
        } else {
            n += 2;
        }
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SEARCH
                : position == 1 ? (super.getItemCount() == 0 ? TYPE_NO_RESULT : TYPE_TIPS)
                : super.getItemViewType(position);
    }

    @Override
    public User getUser(int position) {
        User user = null;
        // For example, position 4 maps to result index 2. Positions past the result count give
        // null.
        if (getItemViewType(position) == 0) {
            // 前两行是搜索栏和提示
            position -= 2;
            if (0 <= position && position < super.getItemCount())
                user = super.getUser(position);
        }
        return user;
    }
}
