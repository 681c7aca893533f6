/*
 * Shows a club's posts in a three-page pager with a sliding tab indicator. The club arrives as a
 * serialized fragment argument and is refreshed from the server once the view exists. On success
 * the refreshed copy is broadcast on the EventBus before the pager is built; if the request fails,
 * the pager is built from the argument copy instead. Swipes and taps on the three tab labels both
 * run through the OnPageChangeListener callbacks, which move the indicator during a drag and
 * recolor the labels, and those callbacks share currentPage.
 */
package com.caltavan.nn.ui.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.RadioGroupPagerAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.InterestInPostFragment;
import com.caltavan.nn.ui.event.ClubSlot;
import com.caltavan.nn.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public class UIFind3InterestFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    @Bind(R.id.dt_tab_status)
    TextView dt_tab_status;
    @Bind(R.id.view_page)
    ViewPager mViewPager;
    @Bind(R.id.new_post)
    TextView new_post;
    @Bind(R.id.interest_event)
    TextView event;
    @Bind(R.id.hot_post_title)
    TextView hot_post;

    /**
     * Set from the arguments in onCreate and replaced by the server copy on success. loadClubInfo
     * reads its id without a check, so the arguments must carry a club under the key "club".
     */
    private Club club;

    /**
     * Horizontal gap between tab labels in pixels (8dp). It is added to the indicator width to
     * give the distance the indicator moves per page. It is set in setupPager, so it stays zero
     * until the first response or error arrives.
     */
    private int tabMargin;
    /**
     * Index last reported by onPageSelected. It starts at 0 and decides both which formula
     * onPageScrolled uses and which label turns white when scrolling stops.
     */
    private int currentPage;

    public RadioGroupPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_find3_interest, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadClubInfo();
    }

    public void loadClubInfo() {
        RequestParams requestParams = RequestParams.create();
        requestParams.put("club_id", club.getId());

        RequestBuilder.create(this)
                .get("http://api.example/club/top/info")
                .setParams(requestParams)
                .setResponseClass(ClubResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        // The error path still builds the pager from the argument club, so a
                        // failed refresh leaves the pages usable. isAdded skips this when the
                        // fragment has already left its activity.
                        if (isAdded() && club != null) setupPager();
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);

                        // A successful response swaps in the server's club and announces it with a
                        // ClubSlot event before the pages are built, so the pages receive the
                        // refreshed object.
                        if (isAdded() && response instanceof ClubResponse) {
                            Club newClub = (Club) response.getData();
                            club = newClub;
                            EventBus.getDefault().post(
                                    new ClubSlot(newClub));

                            setupPager();
                        }
                    }
                });
    }

    public void setupPager() {
        // Either response callback can arrive after the fragment is detached, and getContext and
        // the child pages need an attached fragment.
        if (!isAdded()) return;

        tabMargin = DensityUtils.dpToPx(getContext(), 8.0F);

        if (mViewPager != null) {
            // With three pages, a limit of 2 keeps every page alive from any position, so
            // switching tabs does not recreate them.
            mViewPager.setOffscreenPageLimit(2);
        }

        // The adapter outlives the view. On the first call it receives the pages; on later calls,
        // after the view was recreated, the existing adapter is attached to the new ViewPager
        // instead of adding the pages again.
        if (pagerAdapter == null) {
            pagerAdapter = new RadioGroupPagerAdapter(this, null, mViewPager);

            pagerAdapter.setPageListener(this);

            // Pages are added only when a club is known; with a null club the adapter exists but
            // stays empty. The three pages share the same club and isFind flag and differ only in
            // type: 2, then 1, then none.
            if (club != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("club", club);
                bundle.putInt("type", 2);
                bundle.putBoolean("isFind", true);
                pagerAdapter.addFragment(InterestInPostFragment.class, bundle);

                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("club", club);
                bundle1.putInt("type", 1);
                bundle1.putBoolean("isFind",true);
                pagerAdapter.addFragment(InterestInPostFragment.class, bundle1);

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("club", club);
                bundle2.putBoolean("isFind", true);
                pagerAdapter.addFragment(InterestInPostFragment.class, bundle2);
            }
        } else {
            // 重新绑定ViewPager;
            pagerAdapter.bind(mViewPager, null);
        }

        pagerAdapter.selectPage(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the indicator by rewriting its left margin while a page is dragged, and tab_width
        // is one step. For example, an indicator 100px wide with tabMargin 16px gives a step of
        // 116. Moving from page 0 toward page 1 (currentPage 0, position 0, offset 0.5) gives 58.
        // Moving back from page 1 toward 0 (currentPage 1, position 0, offset 0.25) gives 116 -
        // 0.75*116 = 29. Any pairing not listed, such as a jump from page 0 to 2, leaves the
        // margin as it was.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dt_tab_status.getLayoutParams();
        int tab_width = dt_tab_status.getWidth() + tabMargin;

        Log.e("offset:", positionOffset + " currentIndex:" + currentPage + " position:" + position);

        if (currentPage == 0 && position == 0) {
            params.leftMargin = (int) (tab_width * currentPage + tab_width * positionOffset);

        } else if (currentPage == 1 && position == 0) {
            params.leftMargin = (int) (tab_width * currentPage + -(1 - positionOffset) * tab_width);

        } else if (currentPage == 1 && position == 1) {
            params.leftMargin = (int) (tab_width * currentPage + tab_width * positionOffset);

        } else if (currentPage == 2 && position == 1) {
            params.leftMargin = (int) (tab_width * currentPage + -(1 - positionOffset) * tab_width);
        }

        dt_tab_status.setLayoutParams(params);

    }

    @Override
    public void onPageSelected(int position)
    {
        currentPage = position;
        // Every label takes the inactive color here, and the selected one turns white only once
        // scrolling settles in onPageScrollStateChanged.
        resetTabColors();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int currentItem = currentPage;
            resetTabColors();
            switch (currentItem) {
                case 0:
                    new_post.setTextColor(Color.WHITE);
                    break;
                case 1:
                    hot_post.setTextColor(Color.WHITE);
                    break;
                case 2:
                    event.setTextColor(Color.WHITE);
                    break;
            }
        }
    }

    /**
     * Gives all three labels the same inactive color; callers then whiten at most one of them.
     */
    private void resetTabColors() {
        new_post.setTextColor(0xff999999);
        hot_post.setTextColor(0xff999999);
        event.setTextColor(0xff999999);
    }

    @OnClick({R.id.new_post, R.id.hot_post_title, R.id.interest_event})
    @Override
    public void onClick(View v) {
        // A tap only changes the pager's page. The indicator and the colors follow through the
        // page-change callbacks rather than being set here.
        switch (v.getId()) {
            case R.id.new_post:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.hot_post_title:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.interest_event:
                mViewPager.setCurrentItem(2);
                break;
        }
    }
}
