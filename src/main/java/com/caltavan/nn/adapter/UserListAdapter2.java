/*
 * ListView adapter that shows each item as a user row, caching a UserViewHolder2 in the row's
 * R.id.holder_view tag so a recycled row reuses its holder.
 */
package com.caltavan.nn.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

public class UserListAdapter2 extends BaseListAdapter2 {

    public UserListAdapter2(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call only notifies its listener and gives back convertView unchanged.
        convertView = super.getView(position, convertView, parent);
        UserViewHolder2 viewHolder = null;
        if (null == convertView) {
            convertView = inflateView(getItemLayout(position),parent,false);
            viewHolder = new UserViewHolder2(getActivity(), convertView);
            convertView.setTag(R.id.holder_view, viewHolder);
        } else {
            // Assumes every recycled view came from this method and carries the holder tag.
            viewHolder = (UserViewHolder2) convertView.getTag(R.id.holder_view);
        }
        // Items must be User instances; anything else fails this cast.
        viewHolder.bindUser((User) getItem(position));
        return convertView;
    }

    /**
     * Overridable hook; here every row uses the same layout.
     */
    public int getItemLayout(int position) {
        return R.layout.item_user;
    }
}
