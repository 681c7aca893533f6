/*
 * Shows a club's post feed under a header that lists the club's tags, its bulletins and a hot-post
 * entry, and adds the club id to each page request. The club comes from the "club" argument or
 * later from setClub. onCreateView builds the header views, and showTags and showBulletins fill
 * them; both return early until those views exist. Clicks from the header and from the empty view
 * all go through onClick, which opens the tag window, the hot-post page or the post menu. A failed
 * request shows an empty view tinted with the club colour.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.StatusAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.ui.window.InterestTagWindow;
import com.caltavan.nn.ui.window.PostMenuPopup;
import com.caltavan.nn.wdget.ExtendedTextView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubDynamicFragment extends PostListFragment implements ClubPageView {

    /**
     * Used by request params, header rendering and click handling. It stays null if no argument
     * was given and setClub has not run while attached.
     */
    private Club club;

    private View headerView;
    private LinearLayout tagsContainer;
    private ImageView tagMoreButton;
    private LinearLayout bulletinContainer;
    private ExtendedTextView hotPostView;

    @Override
    public BaseListAdapter createAdapter() {
        return new StatusAdapter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.api.example/club/top/post_list");

        final Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }
    }

    /**
     * The mode is ignored: every mode load fetches the next page for the same club.
     */
    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    private void showBulletins() {
        // Returns before onCreateView has created the container or after detachment; onViewCreated
        // calls it again once the views exist.
        if (club == null || bulletinContainer == null || !isAdded()) return;
        final List<Post> bulletins = club.getPublishs();
        //删除之前的view,包括公告列表
        if (bulletinContainer.getChildCount() > 1) {
            // Child 0 is kept and only the bulletin rows after it are removed; with four children,
            // removeViews(1, 3) leaves one.
            bulletinContainer.removeViews(1, bulletinContainer.getChildCount() - 1);
        }

        if (bulletins == null || bulletins.isEmpty()) {
            // With no bulletins the whole block, including its first child, is hidden.
            bulletinContainer.setVisibility(View.GONE);
            return;
        }
        bulletinContainer.setVisibility(View.VISIBLE);
        final int count = bulletins.size();
        for (int i = 0; i < count; i++) {
            final Post post = bulletins.get(i);
            View bulletinView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_interest_bulletin, bulletinContainer, false);
            TextView bulletinNameView = bulletinView.findViewById(R.id.bulletin_name);
            bulletinNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailFragment2.open(ClubDynamicFragment.this, post, null);
                }
            });
            bulletinNameView.setTag(post);
            bulletinNameView.setText(post.getContent());
            bulletinContainer.addView(bulletinView);
            // Only the last row hides its divider; with three bulletins that is i == 2.
            if (i == count - 1) {
                bulletinView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showTags() {
        if (club == null || tagsContainer == null || !isAdded()) return;
        //删除原来的标签
        if (tagsContainer.getChildCount() > 1) {
            // As with bulletins, child 0 stays and only earlier tag views are removed, so repeated
            // calls from setClub don't stack tags.
            tagsContainer.removeViews(1, tagsContainer.getChildCount() - 1);
        }
        final List<ClubLabel> labels = club.getLabels();
        if (labels == null || labels.isEmpty()) {
            // With no labels only the more button is hidden; the container itself stays visible.
            tagMoreButton.setVisibility(View.GONE);
            return;
        }
        tagMoreButton.setVisibility(View.VISIBLE);
        for (ClubLabel label : labels) {
            TextView tagView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_interest_home_page_tag, tagsContainer, false);
            tagView.setText("#" + label.getName());
            tagView.setTag(label);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read back from the tag set above; a missing tag makes the click
                    // do nothing.
                    ClubLabel clickLabel = (ClubLabel) v.getTag();
                    if (clickLabel != null) {
                        ClubLabelPostFragment.startWithClub(ClubDynamicFragment.this, club, clickLabel);
                    }
                }
            });
            tagsContainer.addView(tagView);
        }
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        final PagingParams params = super.buildRequestParams(page);
        // Every page request carries the club id, so club must be set before the first load.
        params.put("club_id", club.getId());
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The header is inflated with the recycler view as parent only for layout params. It is
        // then added as a list header so it scrolls with the posts.
        headerView = inflater.inflate(R.layout.club_dynamic_fragment, getRecyclerView(), false);
        getRecyclerView().addHeaderView(headerView);
        tagsContainer = headerView.findViewById(R.id.interest_tags);
        tagMoreButton = headerView.findViewById(R.id.interest_tag_more);
        tagMoreButton.setOnClickListener(this);
        bulletinContainer = headerView.findViewById(R.id.interest_bulletin);
        hotPostView = headerView.findViewById(R.id.interest_hot_post);
        hotPostView.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(final View v) {
        // The parent class handles its own ids first, then the ids of this header and the empty
        // view are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send_post:
                PostMenuPopup.show(getActivity(), this.club);
                break;
            case R.id.interest_tag_more:
                final List<ClubLabel> labels = club.getLabels();
                final int[] location = new int[2];
                tagMoreButton.getLocationOnScreen(location);
                // The window gets the space from the button's top edge to the screen bottom; with
                // a 1920 px screen and the button at y = 600 it receives 1320 px.
                final int screenHeight = ScreenUtils.getScreenHeight(getContext());
                final InterestTagWindow tagWindow = InterestTagWindow.create(this, v)
                        .setTagsWithHeight(labels, screenHeight - location[1])
                        .setClub(club)
                        .setShowIcon(ClubUtils.canCreateLabel(club));

                // Picking a tag opens that label's post list and closes the window, which is
                // anchored to the clicked button's parent.
                tagWindow.setTagListener(new InterestTagWindow.OnTagSelectedListener() {
                    @Override
                    public void onTagSelected(int position, ClubLabel label) {
                        ClubLabelPostFragment.startWithClub(ClubDynamicFragment.this, club, label);
                        tagWindow.dismiss();
                    }
                }).showAt((View) v.getParent());
                break;
            case R.id.interest_hot_post:
                ClubHotPostFragment.start(this, club);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is off, and the header is filled from the argument club as soon as the
        // views exist.
        setRefreshEnabled(false);
        showTags();
        showBulletins();
    }


    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);
        // The empty view needs the fragment's view, so it is only shown while still attached.
        if (isAdded()) {
            showEmptyView();
        }
    }

    @Override
    protected View createEmptyView() {
        // Its send button is wired to onClick, where R.id.send_post opens the post menu.
        View emptyView = inflateLayout(R.layout.club_dynamic_empty_view, (ViewGroup) getView(), false);
        ImageView buttonSend = emptyView.findViewById(R.id.send_post);
        buttonSend.setOnClickListener(this);
        return emptyView;
    }

    @Override
    public void showEmptyView() {
        final FrameLayout rootView = getView().findViewById(R.id.root);

        // The empty view is looked up by id so it is created and added to root only once, filling
        // it.
        View emptyView = rootView.findViewById(R.id.empty_view);
        if (emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);
                rootView.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (club != null && club.getColour() != null && emptyView != null) {
            // drawableColor must be bare hex digits, so "FF8800" becomes "#FF8800"; a value
            // Color.parseColor cannot parse makes it throw IllegalArgumentException.
            int color = Color.parseColor("#" + club.getColour().getDrawableColor());
            View send_post = emptyView.findViewById(R.id.send_post);
            send_post.setBackgroundColor(color);
        }

        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void setClub(Club club) {
        // While detached the club is not even stored, so the header and later requests keep the
        // previous club.
        if (!isAdded()) return;
        this.club = club;
        showTags();
        showBulletins();
    }

    @Override
    public void reloadPage() {
        if (isAdded()) {
            onLoadNextPage(getRequestHelper(), getListAdapter());
        }
    }

    @Override
    public View getContentView() {
        return getView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadStateHolder event) {
        // Only successful load events trigger a load, and only while attached; each one loads the
        // next page.
        if (!isAdded() || !event.isSuccess()) {
            return;
        }
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }
}
