/*
 * Shows the detail page of one event. The event comes from the fragment arguments, and the
 * inflated layout holds a header, body text, a two-page pager for comments and support, and a
 * sign-up button, all filled through updateEvent. loadEvent fetches a fresh copy by id, saves it,
 * then refreshes the widgets, the support page and the header image. attendEvent sends the sign-up
 * request and keeps the button state in step with its result. Scroll changes of the outer
 * NestedScrollView fan out to registered listeners; one of them enables a list's own scrolling
 * once a threshold built from measured heights is reached.
 */
package com.caltavan.nn.ui.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DataManagers;
import com.caltavan.nn.data.manager.InterestManager;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.request.RequestParams;
import com.caltavan.nn.entity.response.EventRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.HttpRequest;
import com.caltavan.nn.http.JsonResponseCallback;
import com.caltavan.nn.http.ResponseCallback;
import com.caltavan.nn.im.map.MapNavigator;
import com.caltavan.nn.ui.event.EventMessage;
import com.caltavan.nn.ui.interest.UIInterestHomePageActivity;
import com.caltavan.nn.ui.window.WindowResultHandler;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.ExpendTextView;
import com.caltavan.nn.wdget.FullScreenViewPager;
import com.caltavan.nn.wdget.IconTextView;
import com.caltavan.nn.wdget.SlideIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FindExerciseBodyFragment extends ExerciseBodyFragment {

    /**
     * Listeners registered through addScrollListener. The scroll view's own listener, set in
     * onCreateView, forwards every change to each of them in insertion order.
     */
    private ArrayList<NestedScrollView.OnScrollChangeListener> scrollListeners = new ArrayList<>(2);

    @Override
    public void addScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        // Adding a listener that is already present is ignored, so each listener runs once per
        // scroll change.
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    @Override
    public void removeScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        scrollListeners.remove(listener);
    }

    /**
     * Pager pages in a fixed order: index 0 is the comment fragment and index 1 the support
     * fragment. The tab clicks and onPageSelected both rely on this order.
     */
    public ArrayList<Fragment> pagerFragments;

    /**
     * Null when createHeaderView returns none. loadEvent loads the event icon into its image view.
     */
    private View detailHeaderView;
    /**
     * Kept so that loadEvent can push a reloaded event to the support page.
     */
    private ExerciseSupportFragment supportFragment;

    @Bind(R.id.bottom_bar)
    LinearLayout bottomBar;
    @Bind(R.id.event_address_bar)
    RelativeLayout eventAddressBar;
    @Bind(R.id.event_address)
    TextView eventAddressTv;
    @Bind(R.id.event_prize_layout)
    LinearLayout eventPrizeLayout;
    @Bind(R.id.event_body)
    public LinearLayout eventBody;
    @Bind(R.id.scrollView)
    public NestedScrollView scrollView;
    @Bind(R.id.event_name)
    public IconTextView eventName;
    @Bind(R.id.event_begin_at)
    public TextView eventBeginAt;
    @Bind(R.id.event_end_at)
    public TextView eventEndAt;
    @Bind(R.id.event_interest)
    public TextView eventInterest;
    @Bind(R.id.event_prize)
    public TextView eventPrize;
    @Bind(R.id.event_content)
    public ExpendTextView eventContent;
    @Bind(R.id.event_prize_rule)
    public TextView eventPrizeRule;
    @Bind(R.id.event_tab_comment)
    public TextView eventTabComment;
    @Bind(R.id.event_tab_support)
    public TextView eventTabSupport;
    @Bind(R.id.event_tab_indicator)
    public SlideIndicator eventTabIndicator;
    @Bind(R.id.viewpage)
    public ViewPager viewpage;
    @Bind(R.id.event_support_num)
    public TextView eventSupportNum;
    public TextView supportButton;
    @Bind(R.id.contentView)
    public LinearLayout contentView;
    @Bind(R.id.tabView)
    public RelativeLayout tabView;
    /**
     * Heights of the header and footer, refreshed on each of their global layouts. Each stays 0
     * when that view does not exist. Both feed the maxScrollY calculation.
     */
    private int headerHeight;
    private int footerHeight;

    /**
     * Never null after onCreate, and replaced by every updateEvent call.
     */
    protected Event event;

    @Override
    public Event getEvent() {
        return event;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            event = (Event) args.getSerializable("event");
        }
        // Falls back to an empty Event when the arguments are missing or hold no "event" entry, so
        // later code can call its getters without a null check.
        if (event == null) {
            event = new Event();
        }
    }

    @Override
    public void loadEvent(int id) {
        RequestParams params = new RequestParams();
        params.put("event_id", id);
        HttpRequest.with(this).params(params).responseType(EventRespones.class).url("https://api.app.example/event/top_v25/index").params(params).execute(new JsonResponseCallback<Response>(this) {
            @Override
            public void onSuccess(ResponseCallback<Response> callback, Response response) {
                super.onSuccess(callback, response);
                // The response can arrive after the fragment has been detached; returning here
                // keeps the callback from touching views that are gone.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccess()) {
                    // This local shadows the field; the code below reaches the field explicitly
                    // through FindExerciseBodyFragment.this.
                    Event event = (Event) response.getData();
                    if (event != null) {
                        ((InterestManager) DataManagers.getInterestManager()).saveEvent(event);
                        updateEvent(event);
                        // updateEvent has already stored the new event in the field, so this reads
                        // the freshly loaded status. Only status 4 pushes the event to the support
                        // page.
                        if (FindExerciseBodyFragment.this.event.getStatus() == 4) {
                            supportFragment.updateEvent(event);
                        }
                        if (detailHeaderView != null) {
                            ImageView iv = (ImageView) detailHeaderView.findViewById(R.id.image);
                            if (iv != null) Glide.with(getContext()).load(FindExerciseBodyFragment.this.event.getIcon()).into(iv);
                        }
                    }
                    // Posted on every successful response, including one whose data is null.
                    EventBus.getDefault().d(new EventMessage(event));
                }

            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_exercise_details, container, false);
        // Binds the @Bind fields and the @OnClick ids; the matching unbind is in onDestroyView.
        ButterKnife.bind(this, view);

        supportButton = (TextView) view.findViewById(R.id.event_support_btn);
        if (supportButton != null) {
            supportButton.setClickable(true);
            // The fragment itself handles the click, and onClick sends event_support_btn to
            // attendEvent.
            supportButton.setOnClickListener(this);
        }

        // Rebuilt each time the view is created, because the pager adapter below reads pages from
        // this list.
        pagerFragments = new ArrayList<Fragment>(2);

        pagerFragments.add(new ExerciseCommentFragment.Builder().setEvent(event).build());

        supportFragment = new ExerciseSupportFragment.Builder().setEvent(event).build();

        pagerFragments.add(supportFragment);

        // The child fragment manager makes the two pages children of this fragment.
        viewpage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pagerFragments.get(position);
            }

            @Override
            public int getCount() {
                return pagerFragments.size();
            }
        });

        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the indicator following the swipe: position 0 with offset 0.5 places it
                // halfway between the two tabs.
                eventTabIndicator.setScrollProgress(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the selected tab and greys the other; any position other than 0
                // counts as the support tab.
                if (position == 0) {
                    eventTabComment.setTextColor(0xFF4ED5C7);
                    eventTabSupport.setTextColor(0xFF333333);
                } else {
                    eventTabComment.setTextColor(0xFF333333);
                    eventTabSupport.setTextColor(0xFF4ED5C7);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        detailHeaderView = createHeaderView(inflater, contentView, savedInstanceState);

        if (detailHeaderView != null) {
            // Index 0 places the header above the content already inside eventBody.
            eventBody.addView(detailHeaderView, 0);
            // The listener fires on every layout pass, so headerHeight always holds the latest
            // measurement.
            detailHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = detailHeaderView.getMeasuredHeight();
                }
            });

        }

        // The root view is cast to FrameLayout here, so the layout's root must be a FrameLayout
        // whenever this line runs.
        final View footerView = createFooterView(inflater, (FrameLayout) view, savedInstanceState);

        if (footerView != null) {

            ((ViewGroup) view).addView(footerView);

            final ViewPager viewPager = this.viewpage;
            if (viewPager instanceof FullScreenViewPager) {

                FullScreenViewPager fullScreenViewPager = (FullScreenViewPager) viewPager;

                ViewGroup.LayoutParams params = footerView.getLayoutParams();

                // Adds the footer's fixed height to the pager's current subtract, but only for a
                // positive height and an event id other than -1. For example, subtract 20 with a
                // 56 px footer becomes 76. MATCH_PARENT and WRAP_CONTENT are negative constants,
                // so they are skipped.
                if (params != null && params.height > 0 && event.getId() != -1) {
                    int subtract = fullScreenViewPager.getSubtract();
                    fullScreenViewPager.setSubtract(params.height + subtract);
                }

            }

            footerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    footerHeight = footerView.getMeasuredHeight();
                }
            });
        } else {
            ((FullScreenViewPager)viewpage).setSubtract(DensityUtils.dip2px(getContext(),93.0F));


        }

        // The scroll view takes a single listener, so this one fans each change out to every entry
        // in scrollListeners.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                for (NestedScrollView.OnScrollChangeListener listener : scrollListeners) {
                    listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });


        return view;
    }

    /**
     * Scroll offset of the outer view from which the list gets its own nested scrolling;
     * recomputed by the layout listener in setupRecyclerView.
     */
    private int maxScrollY = 0;

    @Override
    protected void updateEvent(Event event) {
        eventName.setState(1, event.getStatus());

        // Status 4 gives the support tab a different label.
        if (event.getStatus() == 4) {
            eventTabSupport.setText("获奖区");
        }

        String name = event.getName();
        // Each text is set only when the value is non-empty. A reload with a missing value
        // therefore keeps the text shown before.
        if (!TextUtils.isEmpty(name)) {
            eventName.setText(name);
        }

        String begin_at = event.getBegin_at();
        if (!TextUtils.isEmpty(begin_at)) {
            eventBeginAt.setText(begin_at);
        }

        String end_at = event.getEnd_at();
        if (!TextUtils.isEmpty(end_at)) {
            eventEndAt.setText("至 " + end_at);
        }

        // The interest chip is shown only when the event has an interest, and gets a "#" prefix
        // when that interest has a name.
        if (event.getInterest() != null) {
            eventInterest.setVisibility(View.VISIBLE);
            String interestName = event.getInterest().getName();
            if (!TextUtils.isEmpty(interestName)) {
                eventInterest.setText("#" + interestName);
            }
        } else {
            eventInterest.setVisibility(View.GONE);
        }

        // The address bar is shown only for a location with a non-empty address.
        Location location = event.getLocation();
        if (location != null) {
            String address = location.address;
            if (!TextUtils.isEmpty(address)) {
                eventAddressBar.setVisibility(View.VISIBLE);
                eventAddressTv.setText(address);
            } else {
                eventAddressBar.setVisibility(View.GONE);
            }
        } else {
            eventAddressBar.setVisibility(View.GONE);
        }

        String support_gold = event.getSupport_gold();
        if (!TextUtils.isEmpty(support_gold)) {
            eventPrize.setText(ScreenUtils.formatNumber(support_gold));
        }

        String content = event.getContent();
        if (!TextUtils.isEmpty(content)) {
            eventContent.setAll_string(content);
        }

        // The count is reset to "0" on every update; setSupportNum later writes the real number.
        eventSupportNum.setText("0");

        String buttonText = "";

        // Statuses 1 and 2 enable the button and statuses 3 and 4 disable it. Any other status
        // leaves the text empty and the button's enabled state as it was.
        switch (event.getStatus()) {
            case 1:
            case 2:
                buttonText = "马上报名";
                updateSupportButton(true);
                break;
            case 3:
            case 4:
                buttonText = "活动结束";
                updateSupportButton(false);
                break;
        }

        // A sign-up flag overrides the status. Status 2 with is_result 1 first enables the button,
        // then ends with it disabled under the signed-up text.
        if (event.getIs_result() == 1) {
            buttonText = "已经报名";
            updateSupportButton(false);
        }

        supportButton.setText(buttonText);

        // Stored last, so the field only changes after the widgets have been filled.
        this.event = event;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Clearing the list drops listeners that reference views of the destroyed layout,
        // including the list registered in setupRecyclerView.
        scrollListeners.clear();
    }

    @OnClick({R.id.event_prize_layout, R.id.event_address_bar, R.id.event_interest_bar, R.id.event_tab_comment, R.id.event_tab_support,R.id.event_interest})
    @Override
    public void onClick(View v) {
        // The parent's click handling runs before this class's own dispatch on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.event_support_btn:
                attendEvent();
                break;
            case R.id.event_prize_layout:
                // The prize area opens ExerciseSumGoldFragment with the current event and its
                // interest.
                ExerciseSumGoldFragment.show(this, event.getInterest(), event);
                break;
            case R.id.event_address_bar:
                if (event != null) {
                    Location location = event.getLocation();
                    if (location != null) {
                        // Navigation starts only when the event has a location.
                        MapNavigator.navigateTo(getActivity(), "", location.getAddress(), location.getLatitude(), location.getLongitude());
                    }
                }
                break;
            case R.id.event_interest_bar:
            case R.id.event_interest:
                // Both the interest bar and the interest chip open the interest home page, and
                // only when the event has an interest.
                if (event.getInterest() != null) {
                    UIInterestHomePageActivity.start(this, event.getInterest());
                }
                break;
            case R.id.event_tab_comment:
                // The tab indices match the order of pagerFragments.
                viewpage.setCurrentItem(0);
                break;
            case R.id.event_tab_support:
                viewpage.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void setupRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.setAutoMeasureEnabled(true);
                linearLayoutManager.setSmoothScrollbarEnabled(true);
                linearLayoutManager.setAutoMeasureEnabled(true);
            }
            recyclerView.setHasFixedSize(true);

            // Nested scrolling starts off; the scroll listener below switches it on and off.
            recyclerView.setNestedScrollingEnabled(false);

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // For example, contentView 1200 px, header 300 px and footer 100 px give
                    // maxScrollY 1400.
                    maxScrollY = contentView.getMeasuredHeight() + headerHeight - footerHeight;
                }
            });

            // The list only scrolls by itself once the outer scroll view has reached its end.
            addScrollListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.e("TAG", "maxScrollY: " + maxScrollY + ",scrollY" + scrollY);
                    // At or past maxScrollY, the list's nested scrolling is enabled; scrolling
                    // back below the threshold disables it again.
                    if (scrollY >= maxScrollY) {
                        recyclerView.setNestedScrollingEnabled(true);
                    } else {
                        recyclerView.setNestedScrollingEnabled(false);

                    }
                }
            });

        }
    }

    @Override
    public void setSupportNum(int num) {
        // Overwrites the "0" placed by updateEvent with the given count.
        eventSupportNum.setText(String.valueOf(num));
    }

    /**
     * Enabling restores the selector background. Disabling tints the current background with a
     * fixed colour instead.
     */
    private void updateSupportButton(boolean enable) {
        supportButton.setEnabled(enable);
        if (enable) {
            supportButton.setBackgroundResource(R.drawable.selector_background_primary_corners_4);
        } else {
            ViewCompat.setBackground(supportButton,tintDrawable(supportButton.getBackground(),0xFFE0DDD9));
        }
    }

    @Override
    public void attendEvent() {
        // Only events with status 1 or 2 can be joined; in every other case the call does nothing.
        if (event != null && (event.getStatus() == 1 || event.getStatus() == 2)) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(getActivity(), R.string.error_network);
            } else {
                // The button is disabled before the request, so a second tap cannot send another
                // while the first is pending.
                updateSupportButton(false);
                RequestParams params = RequestParams.create();
                params.put("event_id", event.getId());
                HttpRequest.with(this).url("https://api.app.example/event/top_v27/attend_event").params(params).execute(new JsonResponseCallback<Response>(this) {
                    @Override
                    public void onFailure(VolleyError error) {
                        super.onFailure(error);
                        // A failed request re-enables the button, but only while the fragment is
                        // still attached.
                        if (isAdded()) {
                            updateSupportButton(true);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseCallback<Response> callback, Response response) {
                        super.onSuccess(callback, response);
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // Marks the event as joined locally, so a later updateEvent with this
                            // object keeps the button disabled.
                            event.setIs_result(1);
                            supportButton.setText("已经报名");
                            ToastUtils.show(getActivity(), "报名成功");
                            EventBus.getDefault().d(new EventMessage(event));
                        } else {
                            // A rejected request re-enables the button and shows the server's
                            // message.
                            updateSupportButton(true);
                            ToastUtils.show(getActivity(), response.getMessage());
                        }
                    }
                });

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the parent has handled the result, it is also passed on to WindowResultHandler.
        WindowResultHandler.handleResult(requestCode, resultCode, data);
    }
}
