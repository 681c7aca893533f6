/*
 * Shows a club's hot posts as a list, with a bar of the club's label tags above it. start packs
 * the club into the arguments, and onCreate reads it back and sets the endpoint and response type.
 * The club then drives the tag bar, the title colour and the club_id request parameter. Load-more
 * starts disabled in onCreateView and is turned on only after a request succeeds, so paging waits
 * until the first page has arrived.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.ClubInPostResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.ui.window.InterestTagWindow;

import java.util.List;

public class ClubHotPostFragment extends PostListFragment {


    public Club club;

    /**
     * Opens this fragment inside DelegateFragmentActivity for a result; the "fname" argument
     * carries this class's name alongside the serialized club.
     */
    public static void start(Fragment fragment, Club club) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putString("fname", ClubHotPostFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEntityClass(ClubInPostResponse.class);
        setApiPath("http://club.api.example/post/top/hot");
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base list view is nested inside the hot-posts layout, and this method returns the
        // outer layout, so later lookups on the fragment's view search the whole wrapper.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.ui_interest_hot_pots, container, false);
        v.addView(view);

        View tagsBar = v.findViewById(R.id.interest_tags_bar);
        LinearLayout tagsView = tagsBar.findViewById(R.id.interest_tags);
        // Clears any children the layout already holds, so the bar shows only this club's labels.
        if (tagsView.getChildCount() > 0) {
            tagsView.removeAllViews();
        }

        if (club != null) {
            final List<ClubLabel> labels = club.getLabels();
            // With a club but no labels, the bar keeps the visibility it has in the layout; it is
            // set to GONE only when club is null.
            if (labels != null && !labels.isEmpty()) {
                tagsBar.setVisibility(View.VISIBLE);

                for (final ClubLabel label : labels) {
                    TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_interest_home_page_tag, tagsView, false);

                    // Each chip shows the label name with a "#" prefix, so a label named "food"
                    // reads "#food"; the label object is also stored as the view's tag.
                    item.setText("#" + label.getName());
                    item.setTag(label);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClubLabelPostFragment.startWithClub(ClubHotPostFragment.this, club, label);
                        }
                    });
                    tagsView.addView(item);
                }

            }
        } else {
            tagsBar.setVisibility(View.GONE);
        }
        final View moreView = tagsBar.findViewById(R.id.interest_tag_more);

        // The more button opens InterestTagWindow with the club's full label list, anchored on the
        // button's parent view; picking a tag opens the same label post list as tapping a chip.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestTagWindow.create(ClubHotPostFragment.this, moreView).setTagsWithHeight(club.getLabels(), 9999).setTagListener(new InterestTagWindow.OnTagSelectedListener() {
                    @Override
                    public void onTagSelected(int id, ClubLabel obj) {
                        ClubLabelPostFragment.startWithClub(ClubHotPostFragment.this, club, obj);
                    }
                }).showAt((View) v.getParent());
            }
        });


        // Stays off until onRequestSuccess turns it back on.
        setLoadMoreEnabled(false);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TemplateTitle templateTitle = view.findViewById(R.id.templateTitle);
        if (club != null) {
            applyClubColourToTitle(templateTitle, club.getColour());
        }


        // Here the title's more-image action works as a back button.
        templateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

    }

    @Override
    protected void onModeLoad(int mode) {
        super.onModeLoad(mode);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        if (club != null) {
            // Limits the hot list to this club; with no club, the request carries only the base
            // paging parameters.
            params.put("club_id", club.getId());
        }
        return params;
    }

    @Override
    protected boolean isResponseIgnored(GsonRequest<Response> request, Response object) {
        // Returning false means every response goes through normal handling.
        return false;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response object) {
        super.onRequestSuccess(request, object);
        setLoadMoreEnabled(true);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response object) {
        super.handleResponse(request, object);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

    }
}
