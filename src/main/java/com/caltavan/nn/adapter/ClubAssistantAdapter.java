/*
 * Adds a strip of club assistants to a swipeable user list built on SwipeUserAdapter. For the
 * assistant view type, onCreateViewHolder inflates one item_user_sliver row per assistant into the
 * interset_assistant layout and stores a UserViewHolder2 as each row's tag. onBindViewHolder then
 * finds those rows by child index, adds any that are missing and binds each one to its User. Both
 * steps read the same getClub() assistant list, so the rows made at creation are the ones filled
 * at bind time.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

public class ClubAssistantAdapter extends SwipeUserAdapter {


    public ClubAssistantAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        // Only the assistant row gets extra children; every other view type is returned exactly as
        // the base adapter built it.
        if (viewType == assistantType) {

            LinearLayout assistantLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id
                    .interset_assistant);

            if (getClub().getAssistant() != null && getClub().getAssistant().size() > 0) {

                for (int i = 0; i < getClub().getAssistant().size(); i++) {
                    View assistantItem = inflateItem(R.layout.item_user_sliver, assistantLayout,
                            false);

                    // Holders are not bound here; onBindViewHolder fills in the user data,
                    // reaching the holder through the tag set below.
                    UserViewHolder2 viewHolder2 = new UserViewHolder2(getActivity(), assistantItem);

                    viewHolder2.setEditMode(false);

                    // The tag is how onBindViewHolder gets the holder back from the child view, so
                    // both paths must use the same tag key.
                    assistantItem.setTag(R.id.tag_tag, viewHolder2);

                    assistantLayout.addView(assistantItem);

                    assistantLayout.setVisibility(View.VISIBLE);

                }

            }else {

                // A null or empty assistant list hides the whole strip instead of leaving an empty
                // row.
                assistantLayout.setVisibility(View.GONE);

            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        int type = getItemViewType(position);

        if (type == assistantType) {

            // Rows are added here when the assistant list has grown since the holder was created,
            // and every element must be a User.
            if (getClub().getAssistant() != null && getClub().getAssistant().size() > 0) {

                LinearLayout assistantLayout = (LinearLayout) holder.itemView.findViewById(R.id
                        .interset_assistant);

                // the assistant views follow the first three children of the layout
                for (int i = 0; i < getClub().getAssistant().size(); i++) {

                    // Example: with five assistants the loop reads children 3 to 7, and a null
                    // child is a row that was not made when the holder was created.
                    View itemView = assistantLayout.getChildAt(3 + i);

                    if (itemView == null) {
                        itemView = inflateItem(R.layout.item_user_sliver, assistantLayout, false);
                        UserViewHolder2 newHolder = new UserViewHolder2(getActivity(), itemView);
                        newHolder.setEditMode(false);
                        itemView.setTag(R.id.tag_tag, newHolder);
                        assistantLayout.addView(itemView);
                        assistantLayout.setVisibility(View.VISIBLE);
                    }

                    // The cast relies on every assistant row having gone through one of the two
                    // tagging paths.
                    UserViewHolder2 viewHolder2 = (UserViewHolder2) itemView.getTag(R.id.tag_tag);
                    viewHolder2.bindUser((User) getClub().getAssistant().get(i));

                }
            }


        }


    }
}
