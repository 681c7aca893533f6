/*
 * Shows one event: its header texts, a sign-up button, and a two-page pager holding a detail page
 * and a comment page. Subclasses can add a header and a footer through createHeaderView and
 * createFooterView. The event comes from the "event" argument in onCreate and is drawn right away
 * in onViewCreated. loadEvent then fetches it again from the server, saves it, redraws it through
 * showEvent and posts EventLoadedEvent. Scrolls of the outer NestedScrollView fan out to a
 * listener list, which setupRecyclerView uses to let an inner list scroll only past a threshold.
 * attendEvent sends a sign-up request and keeps the button state in step with its outcome.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.t;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.check.DatabaseManager;
import com.caltavan.nn.check.impl.CachedEventManager;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.EventRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.location.LocationOpener;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.events.EventLoadedEvent;
import com.caltavan.nn.ui.events.EventUpdateEvent;
import com.caltavan.nn.ui.interest.UIInterestHomePageActivity;
import com.caltavan.nn.ui.window.ActivityResultDispatcher;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.DisplayUtils;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.TextViewUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.EventTextView;
import com.caltavan.nn.wdget.FullScreenViewPager;
import com.caltavan.nn.wdget.SlideIndicator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ExerciseBodyFragment extends BaseFragment {

    /**
     * showEvent replaces this each time it draws, so after a successful loadEvent it holds the
     * server copy rather than the argument. onCreate makes sure it is never null.
     */
    protected Event event;
    /**
     * Found by plain findViewById rather than bound, so it is null when the layout has no
     * event_support_btn. onClick's support-button case is reached through the listener that
     * onCreateView sets on it.
     */
    public TextView eventSupportBtn;
    /**
     * Backs the pager adapter. Index 0 is the detail page and index 1 the comment page, which
     * matches the tab ids in onClick and the colors set in onPageSelected.
     */
    public ArrayList<Fragment> fragments;

    /**
     * Filled by addOnScrollListener and called by the scroll view's single listener; the capacity
     * of 2 is only an initial size.
     */
    private ArrayList<NestedScrollView.OnScrollChangeListener> scrollListeners = new ArrayList<>(2);

    /**
     * Skips a listener that is already present, so adding the same one twice does not make it run
     * twice per scroll.
     */
    public void addOnScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeOnScrollListener(NestedScrollView.OnScrollChangeListener listener) {
        scrollListeners.remove(listener);
    }

    @Bind(R.id.event_body)
    public LinearLayout eventBody;

    @Bind(R.id.contentView)
    public LinearLayout contentView;


    @Bind(R.id.scrollView)
    public NestedScrollView scrollView;

    @Bind(R.id.event_name)
    public EventTextView eventName;

    @Bind(R.id.event_begin_at)
    public TextView eventBeginAt;

    @Bind(R.id.event_end_at)
    public TextView eventEndAt;


    @Bind(R.id.event_interest)
    public TextView eventInterest;

    @Bind(R.id.event_prize)
    public TextView eventPrize;

    @Bind(R.id.event_content)
    public TextView eventContent;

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

    @Bind(R.id.tabView)
    public RelativeLayout tabView;

    @Bind(R.id.event_prize_layout)
    LinearLayout eventPrizeLayout;

    @Bind(R.id.bottom_bar)
    LinearLayout bottomBar;

    @Bind(R.id.event_address)
    TextView eventAddressTv;

    @Bind(R.id.event_address_bar)
    RelativeLayout eventAddressBar;

    /**
     * Kept apart from the list because loadEvent forwards a status-4 event straight to this page.
     */
    private ExerciseCommentFragment supportFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            event = (Event) arguments.getSerializable("event");
        }
        // If the bundle or the argument is missing, an empty Event is used, so the later getStatus
        // and getId calls always have an object to read.
        event = event == null ? new Event() : event;
    }

    public Event getEvent() {
        return event;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ui_exercise_details_v2, container, false);
        // Must run before any use of viewpage, eventTabIndicator, contentView or eventBody below,
        // since only binding sets those fields.
        ButterKnife.bind(this, view);
        eventSupportBtn = ((TextView) view.findViewById(R.id.event_support_btn));
        if(eventSupportBtn != null){
            eventSupportBtn.setClickable(true);
            eventSupportBtn.setOnClickListener(this);
        }
        fragments = new ArrayList<>(2);
        fragments.add(new ExerciseDetailFragment.Builder().setEvent(event).build());
        supportFragment = new ExerciseCommentFragment.Builder().setEvent(event).build();
        fragments.add(supportFragment);
        // getItem and getCount read the fragments list, so the list's order decides which page
        // sits at which index.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewpage.setAdapter(fragmentPagerAdapter);
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the drag continuously; for example, position 0 with offset
                // 0.5 places it halfway between the two tabs.
                eventTabIndicator.setOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gives the comment-id tab 0xff4ed5c7 and the support-id tab 0xff333333,
                // and page 1 swaps the two colors.
                if (position == 0) {
                    eventTabComment.setTextColor(0xff4ed5c7);
                    eventTabSupport.setTextColor(0xff333333);
                } else {
                    eventTabComment.setTextColor(0xff333333);
                    eventTabSupport.setTextColor(0xff4ed5c7);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The header goes in at index 0 of eventBody, above the bound content, and its measured
        // height is read right after it is added.
        headerView = createHeaderView(inflater, contentView, savedInstanceState);
        if(headerView != null){
            eventBody.addView(headerView, 0);
            headerHeight = headerView.getMeasuredHeight();
        }


        // The root view is cast to FrameLayout to serve as the footer's parent, so the layout's
        // root must be a FrameLayout.
        View footerView = createFooterView(inflater, (FrameLayout) view, savedInstanceState);
        if(footerView != null){
            ((ViewGroup) view).addView(footerView);
            if(viewpage instanceof FullScreenViewPager){
                FullScreenViewPager fullScreenViewPager = (FullScreenViewPager) viewpage;
                ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
                // Example: a footer height of 150 px and a current subtract of 40 set the pager's
                // subtract to 190. A footer whose height is not a positive pixel value, or an
                // event with id -1, leaves the subtract unchanged.
                if(layoutParams != null && layoutParams.height > 0 && event.getId() != -1) {
                    int subtract = fullScreenViewPager.getSubtract();
                    fullScreenViewPager.setSubtract(layoutParams.height + subtract);
                }
            }
            // footerHeight feeds the threshold in setupRecyclerView. Without a footer it stays 0,
            // and the pager's subtract is set to 93 dp converted to pixels instead.
            footerHeight = footerView.getMeasuredHeight();
        }else {
            ((FullScreenViewPager) viewpage).setSubtract(DisplayUtils.dpToPx(getContext(), 93.0F));
        }

        // The scroll view holds a single listener, so this one relays every scroll to each entry
        // of scrollListeners in the order they were added.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                for (NestedScrollView.OnScrollChangeListener onScrollChangeListener  : scrollListeners) {
                    onScrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });
        return view;
    }

    /**
     * The default adds no header. When a subclass returns a view containing an ImageView with id
     * image, loadEvent loads the event icon into it.
     */
    protected View createHeaderView(LayoutInflater inflater, LinearLayout parent, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The default adds no footer, which makes onCreateView fall back to a fixed 93 dp subtract on
     * the pager.
     */
    protected View createFooterView(LayoutInflater inflater, FrameLayout parent, Bundle savedInstanceState) {
        return null;
    }

    private int headerHeight;
    private int footerHeight;
    private View headerView;

    /**
     * Each text is written only when the event has a value for it, so a blank Event leaves the
     * layout's own texts in place. Status 4 also relabels the support tab.
     */
    protected void showEvent(Event event){
        eventName.setType(event.getStatus());
        if (event.getStatus() == 4) {
            eventTabSupport.setText("获奖区");
        }

        String title = event.getName();
        if(!TextUtils.isEmpty(title)) eventName.setText(title);

        String beginAt = event.getBegin_at();
        if(!TextUtils.isEmpty(beginAt)) eventBeginAt.setText(beginAt);

        String endAt = event.getEnd_at();
        if(!TextUtils.isEmpty(endAt)) eventEndAt.setText("至 " + endAt);

        if(event.getInterest() != null){
            eventInterest.setVisibility(View.VISIBLE);
            String interest = event.getInterest().getName();
            if(!TextUtils.isEmpty(interest)) eventInterest.setText("#" + interest);
        }else {
            eventInterest.setVisibility(View.GONE);
        }

        Location location = event.getLocation();
        if(location != null){
            String address = location.address;
            if(!TextUtils.isEmpty(address)) {
                eventAddressBar.setVisibility(View.VISIBLE);
                eventAddressTv.setText(address);
            }else {
                eventAddressBar.setVisibility(View.GONE);
            }
        }else {
            eventAddressBar.setVisibility(View.GONE);
        }

        String prize = event.getPrize();
        if(!TextUtils.isEmpty(prize)) eventPrize.setText(ColorUtils.colorize(prize));

        String content = event.getContent();
        TextViewUtils.setText(eventContent, content, eventContent.getMaxLines());

        // Reset to "0" on every draw; the actual count arrives later through setSupportNum.
        eventSupportNum.setText("0");


        String supportText = "";
        // Status 1 or 2 enables the button with the sign-up label, and status 3 or 4 disables it
        // with the ended label. Any other status leaves the label empty and the button state
        // unchanged. A recorded sign-up (is_result 1) then overrides all of these with the
        // signed-up label and a disabled button.
        switch (event.getStatus()){
            case 1:
            case 2:
                supportText = "马上报名";
                updateSupportButton(true);
                break;
            case 3:
            case 4:
                supportText = "活动结束";
                updateSupportButton(false);
                break;
        }

        if(event.getIs_result() == 1) {
            supportText = "已经报名";
            updateSupportButton(false);
        }
        eventSupportBtn.setText(supportText);

        // Stored last, so that onClick, attendEvent and loadEvent's status check read the event
        // that was just drawn.
        this.event = event;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument copy is drawn first so the screen is filled before the network reply
        // arrives. loadEvent then redraws it with the server copy.
        showEvent(event);
        loadEvent(event.getId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the list drops the listeners added by setupRecyclerView, which hold a list and
        // a threshold taken from the old view. A new view has to register them again.
        ButterKnife.unbind(this);
        scrollListeners.clear();
    }

    @OnClick({R.id.event_interest, R.id.event_interest_bar,R.id.event_tab_comment,R.id.event_tab_support,R.id.event_prize_layout,R.id.event_address_bar})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // event_support_btn is not in the OnClick id list, so this case is reached only
            // through the listener set on it in onCreateView.
            case R.id.event_support_btn:
                attendEvent();
                break;
            case R.id.event_address_bar:
                // The location opener is called only when the event has a location, and it is
                // passed an empty title.
                if(event != null){
                    Location location = event.getLocation();
                    if(location != null) LocationOpener.open(getActivity()
                            , "", location.getAddress(), location.getLatitude(), location.getLongitude());
                }
                break;
            case R.id.event_tab_comment:
                viewpage.setCurrentItem(0);
                break;
            case R.id.event_tab_support:
                viewpage.setCurrentItem(1);
                break;
            case R.id.event_prize_layout:
                ExerciseSumGoldFragment.start(this,event.getInterest(),event);
                break;
            case R.id.event_interest_bar:
            case R.id.event_interest:
                if(event.getInterest() != null) UIInterestHomePageActivity.startFromFragment(this, event.getInterest());
                break;
        }
    }

    /**
     * Call this only after contentView has been measured, because the threshold is computed once,
     * at call time. Example: content 2400 px and footer 200 px give 2200. scrollY 2250 enables the
     * list's nested scrolling, and scrolling back to 2100 disables it again.
     */
    public void setupRecyclerView(final RecyclerView recyclerView){
        if(recyclerView != null){
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                linearLayoutManager.setAutoMeasureEnabled(true);
                linearLayoutManager.setSmoothScrollbarEnabled(true);
                linearLayoutManager.setAutoMeasureEnabled(true);
            }
            // Nested scrolling starts off, so the outer scroll view moves first until the
            // threshold is reached.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

            // The list only takes over nested scrolling once the outer view has scrolled past the header part
            final int threshold = contentView.getMeasuredHeight() - footerHeight;
            addOnScrollListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if(scrollY >= threshold) {
                        recyclerView.setNestedScrollingEnabled(true);
                    }else {
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                }
            });
        }
    }

    public void setSupportNum(int num){
        eventSupportNum.setText(String.valueOf(num));
    }

    /**
     * Enabling restores the primary selector background. Disabling tints the current background
     * with 0xffe0ddd9, so the disabled look depends on the background the button already has.
     */
    private void updateSupportButton(boolean enabled){
        eventSupportBtn.setEnabled(enabled);
        if(enabled){
            eventSupportBtn.setBackgroundResource(R.drawable.selector_background_primary_corners_4);
        }else {
            ViewCompat.setBackground(eventSupportBtn, tintDrawable(eventSupportBtn.getBackground(), 0xffe0ddd9));
        }
    }

    public void attendEvent(){
        // Only events in status 1 or 2 accept a sign-up; any other status returns with no request
        // and no message.
        if(event == null || (event.getStatus() != 1 && event.getStatus() != 2)) return;

        if(!NetworkUtils.isConnected(getActivity())){
            ToastUtils.show(getActivity(), R.string.error_network);
        } else {
            // The button is disabled before the request so a second tap cannot send a second
            // sign-up. It is enabled again when the request fails.
            updateSupportButton(false);
            RequestParams requestParams = RequestParams.create();
            requestParams.put("event_id", event.getId());
            RequestBuilder.with(this).url("https://api.app.example/event/top_v27/attend_event").params(requestParams).execute(new ApiCallback<Response>(this) {
                @Override
                public void onError(t error) {
                    super.onError(error);
                    // isAdded stops the handler from touching views after the fragment has been
                    // detached from its activity.
                    if(isAdded()) updateSupportButton(true);
                }

                @Override
                public void onSuccess(ApiResult<Response> apiResult, Response response) {
                    super.onSuccess(apiResult, response);
                    if(isAdded()){
                        // On success the button stays disabled. is_result is set to 1 so that a
                        // later showEvent keeps the signed-up state, and EventUpdateEvent lets
                        // subscribers refresh. On a failed response the button is enabled again
                        // and the server's message is shown.
                        if(response.isSuccess()) {
                            event.setIs_result(1);
                            eventSupportBtn.setText("已经报名");
                            ToastUtils.show(getActivity(), "报名成功");
                            EventBus.getDefault().post(new EventUpdateEvent(event));
                        } else {
                            updateSupportButton(true);
                            ToastUtils.show(getActivity(), response.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ActivityResultDispatcher after the base handling, whatever its
        // request code.
        ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
    }

    /**
     * Fetches the event by id and parses the reply as EventRespones. The handler does nothing once
     * the fragment is detached or its view is gone, because showEvent writes to bound fields that
     * unbind has cleared.
     */
    public void loadEvent(int eventId){
        final RequestParams params = new RequestParams();
        params.put("event_id", eventId);
        RequestBuilder.with(this).params(params).responseType(EventRespones.class).url("https://api.app.example/event/top_v25/index").params(params).execute(new ApiCallback<Response>(this) {
            @Override
            public void onSuccess(ApiResult<Response> apiResult, Response response) {
                super.onSuccess(apiResult, response);
                if (isAdded() && getView() != null) {
                    if(response.isSuccess()){
                        Event event = (Event) response.getData();

                        // When the data is null, nothing is saved or drawn, but EventLoadedEvent
                        // is still posted, carrying null.
                        if(event != null){
                            ((CachedEventManager) DatabaseManager.getEventManager())
                                    .save(event);
                            showEvent(event);

                            // showEvent has already replaced this.event, so the status checked
                            // here is the reloaded one.
                            if(ExerciseBodyFragment.this.event.getStatus() == 4) supportFragment.showEvent(event);

                            if(headerView != null){
                                ImageView image = ((ImageView)headerView.findViewById(R.id.image));

                                if(image != null){
                                    Glide.with(ExerciseBodyFragment.this)
                                            .load(ExerciseBodyFragment.this.event.getIcon())
                                            .into(image);
                                }
                            }
                        }
                        EventBus.getDefault().post(new EventLoadedEvent(event));
                    }
                }
            }

            @Override
            public void onError(t error) {
                // Only the base error handling runs, so the screen keeps showing the argument copy
                // of the event.
                super.onError(error);
            }
        });
    }
}
