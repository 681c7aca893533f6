/*
 * Shows a full-screen popup that lists club labels in a RecyclerView, with the list container
 * placed at the screen height of a given view. create() builds it, and chained setters that return
 * the same instance configure it. setTags or setTagsWithHeight installs a TagAdapter and sizes the
 * list, setTagListener supplies the callback, and showAt places and shows the window. The listener
 * passes from the window to the adapter, and from the adapter into each TagViewHolder when it is
 * created; a click on a row reports that row's bound position and label.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.ui.club.UIInterestCreateLableFragment;
import com.caltavan.nn.utils.DensityUtils;

import java.util.List;

public class InterestTagWindow {

    PopupWindow popupWindow;
    RecyclerView recyclerView;
    View container;
    Fragment fragment;
    View anchorView;
    TextView titleText;
    ImageView titleIcon;
    private TagAdapter tagAdapter;

    private InterestTagWindow(Fragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        // The popup is created on the fragment's activity, so the fragment must be attached.
        popupWindow = new PopupWindow(fragment.getActivity());
        // Focusable without needing an input method, so the popup takes focus without requiring
        // the soft keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setFocusable(true);
        popupWindow
                .setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            /* 设置显示的布局，为一个list */

        View view = LayoutInflater.from(fragment.getActivity()).inflate(
                R.layout.ui_win_interest_home_page_interest_tags,
                (ViewGroup) fragment.getView(), false);
        view.measure(0, 0);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        popupWindow.setContentView(view);
        recyclerView.measure(0,0);
        titleText = view.findViewById(R.id.title_text);
        titleIcon = view.findViewById(R.id.title_icon);

        // A click that reaches the root view, rather than a clickable child, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    public Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * buttomheight is a pixel value compared against 200 dp, and it decides how tall the list may
     * be.
     */
    public InterestTagWindow setTagsWithHeight(List<ClubLabel> tags, int buttomheight) {
        // The two-argument adapter has no popup and single-select display, so tapping a tag
        // reports it but leaves the window open.
        this.tagAdapter = new TagAdapter(fragment.getActivity(), tags);
        Log.e("tag1", "" + recyclerView.getMeasuredHeight());
        this.tagAdapter.setListener(tagListener);
        // With more than 200 dp available, fewer than four tags get 40 dp each, so three tags give
        // 120 dp; four or more are capped at 160 dp.
        if (buttomheight > DensityUtils.dpToPx(getActivity(), 200)) {
            if (tags.size() < 4) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = DensityUtils.dpToPx(fragment.getActivity(), 40) * tags.size();
                recyclerView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = DensityUtils.dpToPx(getActivity(), 160);
                recyclerView.setLayoutParams(layoutParams);
            }
        } else {
            // Otherwise the list shrinks by however far the space falls short of 200 dp, which
            // works out to buttomheight minus 40 dp; a buttomheight of 150 dp is 50 dp short and
            // gives a 110 dp list.
            int height = DensityUtils.dpToPx(getActivity(), 200) - buttomheight;
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(fragment.getActivity(), 160) - height;
            recyclerView.setLayoutParams(layoutParams);
        }

        Log.e("tag2", "" + recyclerView.getMeasuredHeight());

        recyclerView.setAdapter(this.tagAdapter);
        return this;
    }

    /**
     * multiSelect shows each name with a # prefix and no count, and the popup is passed down so a
     * tap closes the window after reporting the tag. Fewer than four tags size the list at 40 dp
     * per row, and zero tags at 0; four or more keep the layout's own height.
     */
    public InterestTagWindow setTags(List<ClubLabel> tags, boolean multiSelect) {
        tagAdapter = new TagAdapter(fragment.getActivity(), tags, multiSelect, popupWindow);
        tagAdapter.setListener(tagListener);
        if(tags.size()<4){
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height= DensityUtils.dpToPx(fragment.getActivity(),40)*tags.size();
            recyclerView.setLayoutParams(layoutParams);
        }
        recyclerView.setAdapter(tagAdapter);
        return this;
    }



    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The listener, display mode and popup held here are copied into each holder when it is
     * created.
     */
    public static class TagAdapter extends RecyclerView.Adapter {

        OnTagSelectedListener listener;
        Context context;
        List<ClubLabel> tags;
        PopupWindow popupWindow;
        private boolean multiSelect = false;

        public TagAdapter(Context context, List<ClubLabel> tags) {
            this.context = context;
            this.tags = tags;
        }

        public TagAdapter(Context context, List<ClubLabel> tags, boolean multiSelect, PopupWindow popupWindow) {
            this.context = context;
            this.tags = tags;
            this.multiSelect = multiSelect;
            this.popupWindow = popupWindow;
        }

        /**
         * Holders that already exist keep the listener they were given; only holders created
         * afterwards pick up a new one.
         */
        public void setListener(OnTagSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_win_interest_tag, parent, false);
            TagViewHolder viewHolder = new TagViewHolder(this, view, multiSelect, popupWindow);
            viewHolder.setListener(listener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;
            tagViewHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return tags == null ? 0 : tags.size();
        }

        public ClubLabel getTag(int position) {
            return tags.get(position);
        }

    }

    /**
     * Displays one label and, on click, reports the label and its position to the listener.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView numberText;
        OnTagSelectedListener listener;
        int position;
        TagAdapter adapter;
        private boolean multiSelect = false;
        private PopupWindow popupWindow;

        public TagViewHolder(TagAdapter adpater, View itemView, boolean multiSelect, PopupWindow popupWindow) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.adapter = adpater;
            this.multiSelect = multiSelect;
            nameText = itemView.findViewById(R.id.name);
            numberText = itemView.findViewById(R.id.number);
            this.popupWindow = popupWindow;
        }

        public void setListener(OnTagSelectedListener tagListener) {
            this.listener = tagListener;
        }

        /**
         * The position is stored so onClick can look up the same label later.
         */
        public void bind(int position) {
            this.position = position;
            ClubLabel tag = adapter.getTag(position);
            // Multi-select rows hide the count and prefix the name with #; single-select rows show
            // the name and the count as text.
            if (multiSelect) {
                numberText.setVisibility(View.GONE);
                nameText.setText("#" + tag.getName());
            } else {
                nameText.setText(tag.getName());
                numberText.setText(String.valueOf(tag.getNum()));
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener a click does nothing, not even closing the popup; when there is
            // one, the popup closes only after the listener has run.
            if (listener != null) {
                listener.onTagSelected(position, adapter.getTag(position));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    public interface OnTagSelectedListener {
        public void onTagSelected(int position, ClubLabel tag);
    }

    /**
     * Stored by setTagListener and handed to any adapter created later by setTags or
     * setTagsWithHeight.
     */
    OnTagSelectedListener tagListener;
    private Club club;

    /**
     * Works before or after the tags are set: an existing adapter is updated now, and an adapter
     * created later takes the stored value.
     */
    public InterestTagWindow setTagListener(OnTagSelectedListener tagListener) {
        this.tagListener = tagListener;
        if (tagAdapter != null) {
            tagAdapter.setListener(tagListener);
        }
        return this;
    }

    public InterestTagWindow setClub(Club club) {
        this.club = club;
        return this;
    }

    /**
     * Hiding works at any time. Showing leaves the visibility as the layout set it, and attaches
     * the click that opens the label-creation screen only if setClub was called first.
     */
    public InterestTagWindow setShowIcon(boolean showIcon) {
        if (titleIcon != null) {
            if (!showIcon) {
                titleIcon.setVisibility(View.GONE);
            } else {
                if (club != null && fragment != null) {
                    titleIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIInterestCreateLableFragment.launch(fragment, club);
                        }
                    });
                }
            }
        }

        return this;
    }


    /**
     * Hides the icon and sets a fixed title text in gray.
     */
    public InterestTagWindow setDefaultTitle() {
        if (titleIcon != null) {
            titleIcon.setVisibility(View.GONE);
        }
        if (titleText != null) {
            titleText.setText("代表标签");
            titleText.setTextColor(Color.parseColor("#999999"));
        }
        return this;
    }

    /**
     * Subtracts the visible display frame's top from rootView's on-screen top, so the status bar
     * area is excluded, and uses the result as the container's top margin. The window fills the
     * screen from the top, so the container lines up with rootView; a view at y=300 with the frame
     * starting at y=60 gets a 240-pixel margin.
     */
    public void showAt(View rootView) {
        int[] locations = new int[2];
        rootView.getLocationOnScreen(locations);

        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int top = locations[1] - outRect.top;

        // This cast requires the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = top;
        container.setLayoutParams(layoutParams);
        container.requestLayout();

        // The fragment's view must exist here, since it serves as the anchor.
        popupWindow.showAtLocation(fragment.getView(), Gravity.TOP, 0, 0);
    }

    public static InterestTagWindow create(Fragment fragment, View anchorView) {
        return new InterestTagWindow(fragment, anchorView);
    }

}
