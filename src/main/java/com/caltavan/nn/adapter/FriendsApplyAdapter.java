/*
 * Shows incoming friend requests, or a single placeholder row when there are none. getItemCount
 * and getItemViewType both check the base adapter's real item count. An empty list gives one
 * TYPE_EMPTY row from item_friends_apply_empty, and a non-empty list gives only TYPE_ITEM rows.
 * Binding a request shows the sender and comment, picks the accept button or a status label from
 * its state, and wires the button to NotificationPresenter.acceptRequest and the row to the
 * sender's message screen.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.response.FriendsApplyResponse;
import com.caltavan.nn.presenter.club.NotificationPresenter;
import com.caltavan.nn.ui.user.UIUserMessageFragment;
import io.reactivex.functions.Consumer;
import org.ixrovio.adapter.MergeAdapter;

public class FriendsApplyAdapter extends BaseListAdapter<FriendsApplyResponse.FriendsApply> {

    public static final int TYPE_ITEM = 1;

    public static final int TYPE_EMPTY = 2;

    /**
     * One presenter per adapter, shared by the accept button on every row.
     */
    private NotificationPresenter friendsApi = new NotificationPresenter();

    public FriendsApplyAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemCount() {

        // Example: zero requests gives a count of 1 for the placeholder, and three requests gives
        // 3.
        return super.getItemCount() == 0 ? 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {

        // When the list is empty the only position, 0, is the placeholder type.
        if (super.getItemCount() == 0) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == TYPE_EMPTY) {
            final View view = inflateItem(R.layout.item_friends_apply_empty, parent, false);
            // The placeholder has no fields, so a plain SimpleViewHolder from MergeAdapter is
            // enough.
            viewHolder= new MergeAdapter.SimpleViewHolder(view);

        } else {
            final View inflate = inflateItem(R.layout.item_friends_apply, parent, false);

            viewHolder = new FriendsApplyViewHolder(inflate);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);
        if (type == TYPE_EMPTY) {
            // The placeholder has nothing to bind, and returning here keeps the cast below from
            // ever seeing a SimpleViewHolder.
            return;
        }

        FriendsApplyViewHolder viewHolder = (FriendsApplyViewHolder) holder;

        final FriendsApplyResponse.FriendsApply friendsApply = getItem(position);
        // A missing sender gives an empty name and an empty icon URL instead of throwing.
        String name = friendsApply.form_user == null ? "" : friendsApply.form_user.getNickname();
        viewHolder.name.setText(name);
        String iconurl = friendsApply.form_user == null ? "" : friendsApply.form_user.getIcon();
        Glide.with(getFragment()).load(iconurl).into(viewHolder.icon);
        viewHolder.extra.setText(friendsApply.comment);

        // State 1 is pending and shows the accept button; 2 shows a label meaning "added" and 3 a
        // label meaning "expired". Any other value leaves both views as they were last set.
        switch (friendsApply.state) {

            case 1:
                viewHolder.acceptButton.setVisibility(View.VISIBLE);
                viewHolder.alreadyLabel.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.acceptButton.setVisibility(View.GONE);
                viewHolder.alreadyLabel.setVisibility(View.VISIBLE);
                viewHolder.alreadyLabel.setText("已添加");
                break;
            case 3:
                viewHolder.acceptButton.setVisibility(View.GONE);
                viewHolder.alreadyLabel.setVisibility(View.VISIBLE);
                viewHolder.alreadyLabel.setText("已过期");
                break;
        }

        viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                friendsApi.acceptRequest(friendsApply.id).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // The presenter's result arrives untyped and is cast to boolean. On true
                        // the request is marked as added locally, so the rebind shows the label
                        // instead of the button.
                        boolean ok = (boolean) o;

                        if (ok) {
                            friendsApply.state = 2;

                            notifyItemChanged(position);

                        }

                    }
                });

            }
        });


        // The row is re-enabled on every bind, so a recycled row is always clickable.
        viewHolder.itemView.setEnabled(true);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UIUserMessageFragment.launch(getFragment(), friendsApply.form_user, true);
            }
        });

    }

    public static class FriendsApplyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView name;

        TextView extra;

        TextView acceptButton;

        TextView alreadyLabel;

        public FriendsApplyViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.friends_icon);

            name = itemView.findViewById(R.id.friends_name);

            extra = itemView.findViewById(R.id.friends_extra);

            acceptButton = itemView.findViewById(R.id.friends_accept);

            alreadyLabel = itemView.findViewById(R.id.friends_already);

        }
    }


}
