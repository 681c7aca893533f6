/*
 * Shows a club's home page: a collapsing header filled from a Club object, four pager pages
 * switched only by a custom tab layout, and a pull-down gesture that stretches the header
 * background and can trigger a reload. The club first comes from the fragment arguments and is
 * replaced in onClubUnfollow, which refills the header, pushes the club to each attached page,
 * reapplies colours and redraws notice markers. EventBus messages write notice counters into the
 * shared club object on a background thread and then redraw markers on the UI thread. The offset
 * listener, touch handlers and animations share the header scroll offset, the drag state and the
 * background's measured size through fields.
 */
package com.caltavan.nn.ui.club;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.im.location.LocationDetailFragment;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.club.callback.ClubCallback;
import com.caltavan.nn.presenter.club.ClubPresenter;
import com.caltavan.nn.ui.club.album.UIClubAlbumHomeFragment;
import com.caltavan.nn.ui.club.chatroom.ChatroomListFragment;
import com.caltavan.nn.ui.club.schedule.ClubScheduleFragment;
import com.caltavan.nn.ui.event.ClubRefreshEvent;
import com.caltavan.nn.ui.event.MessageWrapper;
import com.caltavan.nn.ui.my.sign.UISignListFragment2;
import com.caltavan.nn.ui.window.PostMenuPopup;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.DateUtils;
import com.caltavan.nn.wdget.NRViewPager;
import com.caltavan.nn.wdget.RoundCoordinatorLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.caltavan.nn.utils.ScreenUtils;
import bolts.Task;
import bolts.Continuation;
/**
 * Acts as the click, touch, touch-intercept, app-bar offset and tab-change listener for its own
 * views, and as the presenter's callback.
 */
public class ClubHomeFragment extends ClubBaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnTouchListener,
        ClubCallback,ClubMainTabLayout.OnSelectTabChangeListener,RoundCoordinatorLayout.OnInterceptTouchListener{

    /**
     * The club currently shown. Handlers read it, and notice updates mutate it in place, so
     * background tasks and UI code share this one object until onClubUnfollow swaps in a new
     * instance.
     */
    private Club club;

    private RelativeLayout headerView;
    private TemplateTitle title;
    private LinearLayout photoLinear;
    private View photoPoint;
    private View chatPoint;
    private NRViewPager viewPager;
    private ClubMainTabLayout tabLayout;
    private LinearLayout signLayout;
    private TextView attentionButton;
    private RoundCoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private ImageView backgroundImage;
    private RelativeLayout backgroundRoot;
    private LinearLayout titleRoot;
    private ProgressBar loading;

    /**
     * Pages in tab order: dynamic, schedule, team list, history. Tab positions index this list
     * directly.
     */
    private List<Fragment> fragments;

    /**
     * Status bar height in pixels on API 21 and above, and 0 below that. It is subtracted from the
     * collapse range.
     */
    private int statusBarHeight;

    /**
     * Pixels the header can collapse: background height minus status bar minus the 48dp title bar.
     * It is measured after the first layout and stays 0 until then.
     */
    private float scrollRange;
    /**
     * Latest app bar offset. A value of 0 means fully expanded, the only state in which a downward
     * drag starts.
     */
    private int verticalOffset;
    /**
     * True while a pull-down on the expanded header is in progress. Either touch path sets it, and
     * finger up in onTouch clears it.
     */
    private boolean dragging;

    /**
     * Raw screen Y of the finger at touch down and at the latest move. Their difference is the
     * pull distance.
     */
    private float downY;
    private float moveY;
    /**
     * Background size from its first layout. The pull effect grows from this resting size and
     * animates back to it.
     */
    private float initWidth,initHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");

            if(club != null && club.getColour() == null) {
                club.setColour(new ClubColour());
            }

            presenter = new ClubPresenter(this);
            fragments = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.ui_club_home_page,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        presenter.stop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        fillClubInfo(club);
        setupPages(club);

        updateNotices(club);

        if(club != null) {
            // Subscribing is what starts the request.
            presenter.getClub(club.getId()).subscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.club_more:
            case R.id.profile:
            case R.id.club_name:
            case R.id.icon:
                if(club != null && club.getAttention() == 1) {
                    UIClubMessageFragment.start(this, club);
                }
                break;
            case R.id.tab_chat:
                ChatroomListFragment.start(getActivity(),club);
                break;
            case R.id.club_album:
            case R.id.club_photo_linear:
                UIClubAlbumHomeFragment.launch(this, club);
                break;
            case R.id.tab_member:
                ClubUserRankFragment.start(getActivity(),club);
                break;
            case R.id.map_icon:
            case R.id.address:
                openMap();
                break;
            case R.id.send_post:
                PostMenuPopup.show(getActivity(), club);
                break;
            case R.id.invite_user_icon:
            case R.id.invite_user_tv:
                if (ClubUtils.canInviteMember(club)){
                    UIInviteInterestFragment.show(this,club);
                }else{
                    showNoPermissionDialog();
                }
                break;
            case R.id.club_sign:
                UISignListFragment2.start(this, club);
                break;
            case R.id.attention_club:
                if(club != null) {
                    presenter.removeMember(club.getId(), 1).subscribe();
                }
                break;
        }
    }

    /**
     * Shows a one-button alert built on the host activity.
     */
    private void showNoPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("你没有权限");
        builder.setPositiveButton("确定",null);
        builder.create();
        builder.show();
    }

    /**
     * Looks up and wires every view this class keeps. adjustStatusBar and applyTheme run last
     * because they use headerView and title, found above.
     */
    private void bindViews(View view){
        loading = view.findViewById(R.id.loading);

        headerView = view.findViewById(R.id.header_view);

        view.findViewById(R.id.club_more).setOnClickListener(this);
        view.findViewById(R.id.tab_chat).setOnClickListener(this);
        view.findViewById(R.id.tab_member).setOnClickListener(this);
        view.findViewById(R.id.club_album).setOnClickListener(this);
        view.findViewById(R.id.address).setOnClickListener(this);
        view.findViewById(R.id.map_icon).setOnClickListener(this);
        view.findViewById(R.id.send_post).setOnClickListener(this);
        view.findViewById(R.id.invite_user_icon).setOnClickListener(this);
        view.findViewById(R.id.invite_user_tv).setOnClickListener(this);
        view.findViewById(R.id.icon).setOnClickListener(this);
        view.findViewById(R.id.club_name).setOnClickListener(this);
        view.findViewById(R.id.profile).setOnClickListener(this);

        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        // The same layout gets both a touch listener and an intercept listener, so a downward pull
        // is tracked whether or not a child view is handling the gesture.
        coordinatorLayout.setOnTouchListener(this);
        coordinatorLayout.setOnInterceptTouchEvent(this);

        titleRoot = view.findViewById(R.id.title_root);

        title = view.findViewById(R.id.title);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        backgroundImage = view.findViewById(R.id.club_background);
        photoLinear = view.findViewById(R.id.club_photo_linear);
        photoLinear.setOnClickListener(this);
        tabLayout = view.findViewById(R.id.scroll_tab);
        signLayout = view.findViewById(R.id.club_sign);
        signLayout.setOnClickListener(this);

        attentionButton = view.findViewById(R.id.attention_club);
        attentionButton.setOnClickListener(this);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        tabLayout.setOnSelectTabChangeListener(this);

        chatPoint = view.findViewById(R.id.tab_chat_point);
        photoPoint = view.findViewById(R.id.tab_photo_point);

        backgroundRoot = view.findViewById(R.id.club_background_root);
        viewPager = view.findViewById(R.id.content);

        // Sets statusBarHeight before the layout callback in fillClubInfo uses it to compute
        // scrollRange.
        adjustStatusBar();
        applyTheme(club);
    }

    /**
     * Builds the four pages, each given the same club in a Bundle, and attaches them through a
     * state pager adapter on the child fragment manager. It returns early when there is no club or
     * no view, which leaves the pager without an adapter.
     */
    private void setupPages(Club club){
        if(club == null) return;

        View root = getView();
        if(root == null) return;

        Bundle args = new Bundle();
        args.putSerializable("club",club);

        // Clearing first keeps the list at four entries if this runs again.
        fragments.clear();
        fragments.add(Fragment.instantiate(getContext(),ClubDynamicFragment.class.getName(),args));
        fragments.add(Fragment.instantiate(getContext(),ClubScheduleFragment.class.getName(),args));
        fragments.add(Fragment.instantiate(getContext(),ClubTeamListFragment.class.getName(),args));
        fragments.add(Fragment.instantiate(getContext(),ClubHistoryFragment.class.getName(),args));

        // A limit of 3 keeps all four pages alive, and swiping is off, so only onSelectTabChanged
        // moves the pager.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instance, so notifyFragments and refreshClubData reach the
                // same objects the pager shows.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    /**
     * Writes every club field into the header. It can run again with new data because each branch
     * sets visibility and text both ways. It does nothing when detached, without a view, or with
     * no club.
     */
    private void fillClubInfo(Club club){
        if(!isAdded() || getView() == null || club == null) return;

        if(club.getAttention() == 1) {
            attentionButton.setVisibility(View.GONE);
        }else {
            attentionButton.setVisibility(View.VISIBLE);
        }

        title.setTitleText(club.getName());
        ((TextView)getView().findViewById(R.id.club_name)).setText(club.getName());

        final ImageView backgroundView = getView().findViewById(R.id.club_background);
        // Measured sizes are 0 until the first layout, so the collapse range and the base size for
        // the pull effect are read in a one-shot layout callback that removes itself. Example: a
        // 600px height, a 72px status bar and 48dp at density 3 (144px) give a scrollRange of 384.
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollRange = backgroundView.getMeasuredHeight() - statusBarHeight - DensityUtils.dpToPx(getContext(),48);
                initWidth = backgroundView.getMeasuredWidth();
                initHeight = backgroundView.getMeasuredHeight();
            }
        });

        String bgUrl = club.getBgImg();
        if(!TextUtils.isEmpty(bgUrl)) {
            // The background is center-cropped. With an empty URL no image request is made, and
            // the view keeps whatever it held.
            Glide.with(getContext()).load(bgUrl).placeholder(R.color.color_image_placeholder)
                    .dontAnimate().centerCrop().into(backgroundView);
        }

        ImageView icon = getView().findViewById(R.id.icon);
        if(!TextUtils.isEmpty(club.getIcon())) {
            Glide.with(getContext()).load(club.getIcon()).placeholder(R.color.color_image_placeholder)
                    .dontAnimate().into(icon);
        }

        TextView signText = getView().findViewById(R.id.sign_text);
        TextView signNum  = getView().findViewById(R.id.sign_num);
        // When getIsSign is not 1, the count is shown in the bundled font from assets. Otherwise
        // the count is hidden.
        if(club.getIsSign() != 1){
            signNum.setVisibility(View.VISIBLE);
            signNum.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "font/arvoregular.ttf"));
            signNum.setText(String.valueOf(club.getSignNum()));
            signText.setText("已签到");
        }else{
            signNum.setVisibility(View.GONE);
            signText.setText("签到");
        }

        // 战队认证

        ImageView authIcon = getView().findViewById(R.id.auth_icon);
        ImageView authIcon2 = getView().findViewById(R.id.auth_icon2);
        // Both badge views follow getIsAuth equal to 1.
        if(club.getIsAuth() == 1){
            authIcon.setVisibility(View.VISIBLE);
            authIcon2.setVisibility(View.VISIBLE);
        }else{
            authIcon.setVisibility(View.GONE);
            authIcon2.setVisibility(View.GONE);
        }


        ((TextView)getView().findViewById(R.id.profile)).setText(club.getIntroduction());

        TextView clubUserNumber = getView().findViewById(R.id.club_user_number);
        clubUserNumber.setText(String.valueOf(club.getBeFavoritedNum()));

        TextView name = getView().findViewById(R.id.honors);
        if (!TextUtils.isEmpty(club.getHonors())){
            // Shows at most the first three lines of honours. Lines A, B, C, D become A, B, C
            // joined by newlines, with no newline after the third. Two lines or fewer are shown
            // whole, and empty text gets the placeholder.
            String[] spl = club.getHonors().split("\\n");
            if (spl.length>2){
                StringBuilder b = new StringBuilder();
                for (int i=0;i<3;i++){
                    b.append(spl[i]);
                    if (i!=2)
                        b.append("\n");
                }
                name.setText(b);
            }else
                name.setText(club.getHonors());
        }else
            name.setText("暂无");
        ImageView inviteIcon = getView().findViewById(R.id.invite_user_icon);
        TextView inviteText = getView().findViewById(R.id.invite_user_tv);
        ClubColour colour = club.getColour();
        // Colour strings are hex without a leading hash, and Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        if(colour != null){
            inviteText.setTextColor(Color.parseColor("#"+colour.getDrawableColor()));
            inviteIcon.setBackgroundColor(Color.parseColor("#"+colour.getDrawableColor()));
            clubUserNumber.setTextColor(Color.parseColor("#"+colour.getDrawableColor()));
        }
        TextView score = getView().findViewById(R.id.club_score);
        // An empty score or the string "0" shows the placeholder.
        if (!TextUtils.isEmpty(club.getScore()) && !club.getScore().equals("0"))
            score.setText(club.getScore());
        else
            score.setText("暂无");
        TextView create = getView().findViewById(R.id.create_at);
        // The establishment date is reformatted to year and month through DateUtils.
        if (!TextUtils.isEmpty(club.getEstablishedAt()))
            create.setText(DateUtils.formatDate(club.getEstablishedAt(),"yyyy-MM"));
        else
            create.setText("暂无");
        Location loca = club.getLocation();
        TextView address = getView().findViewById(R.id.address);
        ImageView iconMap = getView().findViewById(R.id.map_icon);
        // The map icon is visible only when a location with a non-empty address exists, which
        // matches the first checks openMap makes.
        if (loca!=null) {
            iconMap.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(loca.getAddress()))
                address.setText(loca.getAddress());
            else{
                iconMap.setVisibility(View.GONE);
                address.setText("暂无");
            }
        }else{
            iconMap.setVisibility(View.GONE);
            address.setText("暂无");
        }
        headerView = getView().findViewById(R.id.header_view);
        TextView photoNum = getView().findViewById(R.id.photo_num);
        photoNum.setText(String.valueOf(club.getPhotoNum()));
    }

    /**
     * Pushes a new club into each page that is already added and skips pages not yet attached.
     * Every page is cast to ClubPageView, so each class placed in fragments must implement it.
     */
    private void notifyFragments(Club club) {
        if(fragments == null || club == null || !isAdded()) return;

        int len = fragments.size();
        for(int i = 0;i < len;i++){
            Fragment fragment = fragments.get(i);
            if(fragment == null || !fragment.isAdded()) continue;

            ((ClubPageView)fragment).setClub(club);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both helpers call presenter.addMember with the club id, passing 1 here and 2 in loadPhotos.
     * Subscribing starts the call.
     */
    private void loadMembers(){
        presenter.addMember(club.getId(),1).subscribe();
    }

    private void loadPhotos(){
        presenter.addMember(club.getId(),2).subscribe();
    }

    /**
     * Redraws notice markers from the counters on the given club, but only when its id matches the
     * current club, so an unrelated object is ignored. The chat room and photo counters drive
     * plain dot views. The schedule, team and NoticeDes counters mark tabs 1, 2 and 3. Any count
     * above 0 shows a marker.
     */
    private void updateNotices(Club club){
        if(club == null || this.club == null || this.club.getId() != club.getId()) return;

        chatPoint.setVisibility(club.getNoticeChatRoom() > 0 ? View.VISIBLE : View.GONE);
        photoPoint.setVisibility(club.getNoticePhoto() > 0 ? View.VISIBLE : View.GONE);
        tabLayout.setTabDot(club.getNoticeSchedule() > 0,1);
        tabLayout.setTabDot(club.getNoticeTeam() > 0,2);
        tabLayout.setTabDot(club.getNoticeDes() > 0,3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubRefreshEvent model){
        if(!isAdded()) return;

        if(club != null) {
            presenter.getClub(club.getId()).subscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageWrapper messageWrapper) {
        Message message = messageWrapper.getMessage();
        switch (message.getType()) {
            case 21:
            case 22:
            case 23://聊天室
            case 24://相册
            case 25://日程
                updateNoticeState(message);
                break;
        }
    }

    /**
     * Ignores messages for other clubs. For the current club, the matching counter is written to
     * the shared club object on a background thread, and a continuation on the UI thread then
     * redraws the markers, because views may only be touched there. Mapping: 21 sets NoticeDes, 22
     * team, 23 chat room, 24 photo, 25 schedule.
     */
    private void updateNoticeState(final Message message){
        int clubId = message.club_id;
        if(club != null && club.getId() == clubId){
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return compute();
                }

                // Returns 1 when the type matched a counter and 0 otherwise, which tells the
                // continuation whether a redraw is needed.
                public Integer compute() throws Exception{
                    int type = message.getType();
                    int noticeNum = message.notice;
                    switch (type){
                        case 21:
                            club.setNoticeDes(noticeNum);
                            break;
                        case 22:
                            club.setNoticeTeam(noticeNum);
                            break;
                        case 24:
                            club.setNoticePhoto(noticeNum);
                            break;
                        case 23:
                            club.setNoticeChatRoom(noticeNum);
                            break;
                        case 25:
                            club.setNoticeSchedule(noticeNum);
                            break;
                        default:
                            return 0;
                    }
                    return 1;
                }
            }).continueWith(new Continuation<Integer, Void>() {
                @Override
                public Void then(Task<Integer> task) throws Exception {
                    if(task.getResult() > 0) {
                        // Passes this.club, the object just mutated, so the id check in
                        // updateNotices succeeds unless the club was replaced in the meantime.
                        updateNotices(club);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void onSelectTabChanged(ClubMainTabLayout layout, int lastSelect, int currentSelect) {
        viewPager.setCurrentItem(currentSelect,false);

        if(currentSelect == 2){
            if(layout.hasTabDot(currentSelect)) {
                loadMembers();
            }
        } else if(currentSelect == 3){
            if(layout.hasTabDot(currentSelect)) {
                loadPhotos();
            }
        }
    }

    /**
     * Must run once per view, because it adds the status bar height to the top bar's existing top
     * margin and a second call would push the bar down twice. On API 21 and above, the header's
     * minimum height is the 48dp bar plus the status bar, and a spacer of status bar height is
     * shown. Below 21 the spacer is hidden and statusBarHeight is 0.
     */
    private void adjustStatusBar(){
        if(getView() == null) return;

        View statusSpace = getView().findViewById(R.id.status_space);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerView.setMinimumHeight(DensityUtils.dpToPx(getContext(),48) +
                    ScreenUtils.getStatusBarHeight(getContext()));
            View topbar = getView().findViewById(R.id.top_bar);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topbar.getLayoutParams();
            lp.topMargin += ScreenUtils.getStatusBarHeight(getContext());
            topbar.setLayoutParams(lp);

            ViewGroup.LayoutParams status_lp = statusSpace.getLayoutParams();
            status_lp.height = ScreenUtils.getStatusBarHeight(getContext());
            statusSpace.setLayoutParams(status_lp);

            statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            statusSpace.setVisibility(View.VISIBLE);
        }else {
            statusSpace.setVisibility(View.GONE);

            statusBarHeight = 0;

            headerView.setMinimumHeight(DensityUtils.dpToPx(getContext(),48));
        }
    }

    /**
     * Colours the title and the status spacer from the club's ClubColour. The text colour is
     * optional, but the title background string is parsed directly. setStatusBarColor receives 0
     * before the spacer gets its colour.
     */
    private void applyTheme(Club club){
        if(club == null || getView() == null) return;

        ClubColour colour = club.getColour();
        if(colour == null) return;

        setStatusBarColor(0);

        if(!TextUtils.isEmpty(colour.getTitle_text_color())) {
            title.setThemeColor(Color.parseColor("#" + colour.getTitle_text_color()));
        }
        title.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));

        View statusSpace = getView().findViewById(R.id.status_space);
        // Below API 23, where status bar icons cannot be switched to dark, a white title
        // background gets a black spacer instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && colour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
            statusSpace.setBackgroundColor(0xFF000000);
        }else{
            statusSpace.setBackgroundColor(Color.parseColor("#" + colour.getTitle_bg_color()));
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        verticalOffset = i;

        if(i > scrollRange || (scrollRange == 0 && i <= DensityUtils.dpToPx(getContext(),48))) return;

        float scale = (float)i / scrollRange;
        titleRoot.setAlpha(Math.abs(scale));
        signLayout.setAlpha(1 - Math.abs(scale));
    }

    @Override
    public boolean onIntercept(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                if (moveY - downY > 0 && verticalOffset == 0) {
                    dragging = true;
                }
                break;
        }

        return dragging;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                if (moveY - downY > 0 && verticalOffset == 0) {
                    dragging = true;
                }

                if(dragging) {
                    translateBackground(moveY - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Zeroing the points means the next pull is measured from a fresh down event.
                if(dragging) {
                    dragging = false;
                    moveY = 0;
                    downY = 0;
                    animateRestore();
                    return result;
                }
                break;
        }

        result = dragging;
        return result;
    }

    /**
     * Clamps the pull to the range from just above 0 up to initHeight, turning 0 or negative
     * values into 1. The container grows by half the pull in each dimension and moves down by a
     * quarter, while the image scales up to at most 1.5. Example: a 1080x600 base and a 200px pull
     * give 1180x700, a 50px shift and a scale of about 1.167.
     */
    private void translateBackground(float translationY){
        if(translationY > initHeight) {
            translationY = initHeight;
        }else if(translationY <= 0){
            translationY = 1;
        }

        ViewGroup.LayoutParams lp = backgroundRoot.getLayoutParams();
        lp.width = (int) (initWidth + translationY / 2);
        lp.height = (int) (initHeight + translationY / 2);
        backgroundRoot.setLayoutParams(lp);
        backgroundRoot.setTranslationY(translationY / 4);

        backgroundImage.setScaleX(1 + translationY / initHeight / 2);
        backgroundImage.setScaleY(1 + translationY / initHeight / 2);
    }

    /**
     * Runs two 200ms animations together. One interpolates the container size and shift back to
     * the measured base, and the other scales the image from its current scale to 1. When the
     * scale animation ends, a pull that reached scale 1.4 reloads the club, which means at least
     * 80 percent of initHeight, or 480px for a 600px image.
     */
    private void animateRestore(){
        final ViewGroup.LayoutParams lp = backgroundRoot.getLayoutParams();
        final float startWidth = lp.width;
        final float startHeight = lp.height;
        final float endWidth = initWidth;
        final float endHeight = initHeight;
        final float startY = backgroundRoot.getTranslationY();
        // A fraction from 0 to 1 drives linear interpolation. At 1, the size equals the base and
        // the shift is 0.
        ValueAnimator animator = ObjectAnimator.ofFloat(new float[]{0,1}).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float width = startWidth - value * (startWidth - endWidth);
                float height = startHeight - value * (startHeight - endHeight);
                lp.width = (int) width;
                lp.height = (int) height;
                backgroundRoot.setLayoutParams(lp);
                backgroundRoot.setTranslationY((1 - value) * startY);
            }
        });
        animator.start();

        final float startScale = backgroundImage.getScaleX();
        final float endScale = 1;

        animator = ObjectAnimator.ofFloat(new float[]{startScale, endScale});
        animator.setDuration(200).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                backgroundImage.setScaleX(scale);
                backgroundImage.setScaleY(scale);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // pulled far enough: reload the club
                if (startScale >= 1.4F) {
                    refreshClubData();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    /**
     * Shows the progress bar, which onClubUnfollow hides, requests the club again and asks the
     * page at the selected tab to reload. The selected tab position is used directly as an index
     * into fragments.
     */
    private void refreshClubData() {
        if(!isAdded() || club == null) return;

        loading.setVisibility(View.VISIBLE);
        presenter.getClub(club.getId()).subscribe();

        int position = tabLayout.getSelectPosition();
        Fragment fragment = fragments.get(position);
        if (fragment instanceof ClubPageView) {
            ((ClubPageView) fragment).reloadPage();
        }
    }


    /**
     * Opens the map only when the club has a location with a non-empty address and at least one
     * non-zero coordinate, and does nothing otherwise.
     */
    private void openMap(){
        if(club != null){
            Location location = club.getLocation();
            if(location != null && !TextUtils.isEmpty(club.getLocation().getAddress())) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                if(lat != 0 || lon !=0) {
                    String addrname = location.getAddress();
                    LocationDetailFragment.start(getActivity(), club.getName(), addrname, lat, lon);
                }
            }
        }
    }


    @Override
    public boolean canFinishOnBack() {
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ClubTeamGameFilterFragment");
        if (fragment != null && fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commit();
        }else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onClubClick(Club club) {
        if(!isAdded()) return;
        if(club == null || club.getId() != this.club.getId()) return;

        attentionButton.setVisibility(View.GONE);
    }

    @Override
    public void onClubFollow(Club club) {
        if(!isAdded()) return;
        if(club == null || club.getId() != this.club.getId()) return;

        attentionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClubUnfollow(Club club) {
        if(!isAdded()) return;
        if(club == null || this.club == null) return;
        loading.setVisibility(View.GONE);
        if(club.getId() == this.club.getId()) {
            this.club = club;
            fillClubInfo(club);
            notifyFragments(club);
            applyTheme(club);
            updateNotices(club);
        }
    }
}
