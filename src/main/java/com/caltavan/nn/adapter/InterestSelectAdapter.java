/*
 * Lists clubs to pick as interests, with a title row first and a checkbox on each club not yet
 * followed. In mode 0 the list is exactly a title row and an empty-state row. In any other mode
 * the title sits at position 0 and the other view types come from the base adapter. Taps on an
 * unfollowed club go to the adapter's ItemClickListener, and toggleSelect flips a club's select
 * flag, which getSelectedClubs and getSelectedIds read back in list order.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;

import java.util.ArrayList;
import java.util.List;

public class InterestSelectAdapter extends BaseListAdapter<Club> {


    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Private type codes for the title and empty rows; they only need to differ from what the base
     * adapter returns for items.
     */
    private static final int TYPE_TITLE_VIEW = 0x11010;
    private static final int TYPE_EMPTY_VIEW = 0x12301;
    /**
     * Mode 0 shows the empty-state layout, and the default of 1 shows the clubs.
     */
    public int mode = 1;

    public InterestSelectAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setMode(int mode) {

        this.mode = mode;

    }

    /**
     * Holders copy the listener when they are created, so it must be set before rows are built;
     * holders made earlier keep the old listener.
     */
    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {
        super.setItemClickListener(itemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        if (viewType == TYPE_TITLE_VIEW) {

            inflate = inflateItem(R.layout.item_first_select_interest_title, parent, false);

        } else if (viewType == TYPE_EMPTY_VIEW) {
            inflate = inflateItem(R.layout.ui_frist_recommend_interest_empty, parent, false);

        } else {
            inflate = inflateItem(R.layout.item_first_select_interest, parent, false);

        }

        // All three layouts use the same holder type; for the title and empty rows it serves only
        // as a container.
        InterestViewHolder interestViewHolder = new InterestViewHolder(inflate, getContext());

        interestViewHolder.setListener(itemClickListener);
        return interestViewHolder;
    }


    @Override
    public int getItemViewType(int position) {

        // The title check comes first, so position 0 is the title in every mode.
        if (position == 0) {

            return TYPE_TITLE_VIEW;

        }
        if (mode == 0) {

            return TYPE_EMPTY_VIEW;
        } else {


            return super.getItemViewType(position);
        }

    }

    @Override
    public int getItemCount() {
        if (mode == 0) {

            // One title row plus one empty-state row.
            return 2;
        }
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);

        if (holder instanceof InterestViewHolder) {

            // The empty row is never bound, and bindTitle leaves the title row as it was inflated.
            if (itemViewType == TYPE_TITLE_VIEW) {

                ((InterestViewHolder) holder).bindTitle();

            } else if (itemViewType != TYPE_EMPTY_VIEW) {

                ((InterestViewHolder) holder).bindClub(getItem(position));
            }
        }


    }

    public void toggleSelect(int index) {

        // An index past the end is ignored. The index points into the item list and is also used
        // as the row to refresh.
        if (index < getItems().size()) {

            if (getItems().get(index).isSelect()) {

                getItems().get(index).setSelect(false);

            } else {

                getItems().get(index).setSelect(true);
            }

            notifyItemChanged(index);

        }

    }


    public List<Club> getSelectedClubs() {
        List<Club> items = new ArrayList<>();
        // Walks the list in order, so selected clubs come back in list order.
        for (int i = 0, size = getItems().size(); i < size; i++) {

            if (getItems().get(i).isSelect()) {

                items.add(getItems().get(i));
            }

        }
        return items;
    }

    public List<Integer> getSelectedIds() {

        List<Club> selectedClubs = getSelectedClubs();

        List<Integer> selectIds = new ArrayList<>();

        // Ids come back in the same order as getSelectedClubs.
        for (int i = 0, size = selectedClubs.size(); i < size; i++) {

            selectIds.add(selectedClubs.get(i).getId());
        }

        return selectIds;


    }


    /**
     * Holds one row's views; onClick reads the club stored by bindClub, so a row never bound to a
     * club ignores taps.
     */
    public static class InterestViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {

        private ImageView icon;
        private TextView name;
        private TextView content;
        private TextView personNum;
        private CheckBox checkBox;
        private RelativeLayout root;
        private Context context;
        /**
         * Set once from the adapter in onCreateViewHolder.
         */
        private ItemClickListener listener;
        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
        public InterestViewHolder(final View view, Context context) {

            super(view);

            view.setOnClickListener(this);

            this.context = context;
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.interest_name);
            content = view.findViewById(R.id.interest_content);
            personNum = view.findViewById(R.id.person_num);
            checkBox = view.findViewById(R.id.check_box);
            root = view.findViewById(R.id.root);
            authBadge = view.findViewById(R.id.auth);
            authIcon = view.findViewById(R.id.auth_icon2);
            titleNum = view.findViewById(R.id.title_num);

        }

        public Context getContext() {
            return context;
        }

        public void bindTitle() {


        }

        private Club club;
        private ImageView authBadge;
        private ImageView authIcon;
        private TextView titleNum;



        public void bindClub(Club club) {
            this.club = club;

            com.bumptech.glide.load.resource.bitmap.CenterCrop bitmapTransformation =
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(getContext());

            // Glide applies the centre crop first and then the rounded corners, so the corners are
            // cut from the cropped image.
            org.ixrovio.transform.RoundedCornersTransformation roundedCorners = new org.ixrovio.transform.RoundedCornersTransformation(getContext(), "rounded_" + 8, 8);

            Glide.with(getContext()).load(club.getIcon())
                    .asBitmap()
                    .transform(new Transformation[]{bitmapTransformation, roundedCorners})
                    .placeholder(R.color.color_image_placeholder)
                    .dontAnimate().into(icon);

            name.setText(club.getName());
            content.setText(club.getContent());
            // The checkbox and the root's selected state both mirror the club's select flag, so
            // the refresh from toggleSelect updates both.
            checkBox.setChecked(club.isSelect());
            root.setSelected(club.isSelect());
            // The two auth views are shown or hidden together, and shown only when getIsAuth is 1.
            if (club.getIsAuth() == 1) {
                authIcon.setVisibility(View.VISIBLE);
                authBadge.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
                authBadge.setVisibility(View.GONE);
            }

            // A followed club hides the checkbox and shows a grey label meaning "followed" at
            // 14sp. Otherwise the member count is shown in bold at 12sp, for example 120 becomes
            // "120成员".
            if (club.getAttention() == 1) {

                checkBox.setVisibility(View.GONE);

                personNum.setText("已关注");
                personNum.setTextColor(Color.parseColor("#999999"));
                personNum.setTextSize(14);
                personNum.setTypeface(Typeface.DEFAULT);

            } else {
                checkBox.setVisibility(View.VISIBLE);
                personNum.setTextSize(12);
                personNum.setTypeface(Typeface.DEFAULT_BOLD);
                personNum.setText(String.valueOf(club.getBeFavoritedNum()) + "成员");

            }


        }

        @Override
        public void onClick(View view) {
            // Taps on followed clubs (attention 1) do nothing. getAdapterPosition can be
            // NO_POSITION while the layout is changing.
            if (club != null && club.getAttention() == 0) {
                listener.onItemClick(this, null, getAdapterPosition(), getItemId());

            }
        }
    }
}
