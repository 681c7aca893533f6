/*
 * Shows a paged list of sign entries from the sign_list API, either for one club (type 0, which
 * sends club_id) or a personal list (any other type, opened from the is_me button with TYPE_SELF).
 * The list view built by ApiListFragment is placed inside a wrapper layout with a title, a
 * NiuSignDataView countdown and a sign button. updateSignViews, addSign and onSignDataComplete
 * switch which of the last two is visible. A new sign comes back from UISendSignFragment through
 * onActivityResult and is added to the adapter. Vertical drags on the list slide the countdown
 * view out or back in with translationY animators.
 */
package com.caltavan.nn.ui.my.sign;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.SignUserAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.SignUserData;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SignDataResponse2;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.NiuSignDataView;

import java.util.Calendar;
import java.util.Date;

public class UISignListFragment2 extends ApiListFragment implements View.OnTouchListener, NiuSignDataView.OnCompleteListener {

    private static final int TYPE_SELF = 1;
    private static final int TYPE_CLUB = 2;
    @Bind(R.id.sign_data_view)
    NiuSignDataView signDataView;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.is_me)
    TextView isMe;
    @Bind(R.id.sign)
    ImageView sign;
    /**
     * Read from the "type" argument: 0 for a club list, any other value for the personal list.
     */
    private int type;
    private View emptyView;
    /**
     * Y position of the last ACTION_DOWN; reset to 0 on ACTION_UP.
     */
    private int touchStartY;
    /**
     * Distance summed over move events since the last ACTION_DOWN; compared against 100 px in
     * onTouch.
     */
    private int touchDistance;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    /**
     * 2 while the countdown view is shown or sliding in, 1 while it is hidden or sliding out. This
     * keeps each animator from being restarted on every move event.
     */
    private int scrollState = 2;

    private SignUserAdapter adapter;
    private Club club;


    public static void start(Fragment fragment,Club club) {
        startWithType(fragment,club,0);
    }

    public static void startWithType(Fragment fragment,Club club,int type){
        Bundle bundle = new Bundle();
        bundle.putString("fname", UISignListFragment2.class.getName());
        bundle.putSerializable("club",club);
        bundle.putInt("type",type);
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        String path = "http://api.app.example/common/top/sign_list";
        setApiPath(path);
        setEntityClass(SignDataResponse2.class);

        if (bundle != null) {
            club = (Club) bundle.getSerializable("club");
            // Without arguments, club stays null and type stays 0. buildRequestParams and
            // updateSignViews both dereference club, so a club argument is required.
            type = bundle.getInt("type",0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The wrapper is inflated first, then the base class's list view is added into its content
        // frame. ButterKnife binds against the wrapper, because the bound views live in the
        // wrapper's layout.
        ViewGroup contentView = (ViewGroup) inflateLayout(R.layout.ui_sign_list_fragment_v26, container, false);
        View recycleview = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout content = contentView.findViewById(R.id.content);
        content.addView(recycleview);

        ButterKnife.bind(this, contentView);


        return contentView;
    }

    @Override
    protected View createEmptyView() {
        emptyView = inflateLayout(R.layout.club_sign_empty_view,(ViewGroup) getView(),false);
        // Tapping the empty view's icon opens UISendSignFragment for this club, just like the sign
        // button.
        emptyView.findViewById(R.id.sign_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISendSignFragment.launch(UISignListFragment2.this,club);
            }
        });

        return emptyView;
    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // The content frame is searched for the empty view by id, so repeated calls reuse one view
        // instead of stacking new ones. A newly created view is given that id and fills the frame.
        FrameLayout content = getView().findViewById(R.id.content);
        emptyView = content.findViewById(R.id.empty_view);
        if (emptyView == null){
            emptyView = createEmptyView();
            if (emptyView != null){
                emptyView.setId(R.id.empty_view);
                content.addView(emptyView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (emptyView != null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onModeLoad(int mode) {
       // Every load mode requests the next page through the base helper and adapter.
       onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public BaseListAdapter createAdapter() {
        adapter = new SignUserAdapter(getActivity());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // Type 0 shows the club title. Other types hide the is_me button and the countdown view.
       if (type == 0){
           title.setText("签到");
       }else {
           isMe.setVisibility(View.GONE);
           signDataView.setVisibility(View.GONE);
           title.setText("我的签到");
       }
        // Pull-to-refresh is turned off, so pages load only through onModeLoad.
        setRefreshEnabled(false);
        signDataView.setOnCompLeteListener(this);
        getRecyclerView().setOnTouchListener(this);
        updateSignViews();
    }

    @Override
    protected PagingParams buildRequestParams(int action) {
        PagingParams params = super.buildRequestParams(action);
        if (type == 0){
            // club_id is sent only for the club list; the personal list sends the base paging
            // params alone.
            params.put("club_id",club.getId());
        }
        return params;
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response response) {
        super.handleResponse(request, response);
        // After the base class has updated the adapter, the empty view is shown or hidden by
        // whether the adapter holds any rows. Skipped when the fragment is detached.
        if (isAdded()){
            if (adapter.isEmpty()){
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            // Only RESULT_OK with a SignUserData under "sign" adds an entry. data is read without
            // a null check, so RESULT_OK is expected to come with an intent.
            SignUserData signUserData = (SignUserData) data.getSerializableExtra("sign");
            if (signUserData != null){
                addSign(signUserData);
            }
        }
    }


    /**
     * After a new sign, the sign button hides and the countdown restarts from the seconds left
     * today.
     */
    public void addSign(SignUserData signUserData){
        if (isAdded()){
            hideEmptyView();
            signDataView.setVisibility(View.VISIBLE);
            signDataView.setStartData(getSecondsToMidnight());
            sign.setVisibility(View.GONE);
            if (adapter != null){
                adapter.addSignUserData(signUserData);
            }
        }
    }

    @OnClick({R.id.close,R.id.sign,R.id.is_me})
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.close:
                goBack();
                break;
            case R.id.sign:
                UISendSignFragment.launch(this,club);
                break;
            case R.id.is_me:
                startWithType(this,club,TYPE_SELF);
                break;
            default:
                break;
        }
    }

    private int getSecondsToMidnight() {
        //计算时间差，一天的时间（二十四小时-之前的时间）
        Date nowDate = new java.util.Date();
        Calendar todayEnd = Calendar.getInstance();
        // The lenient Calendar rolls hour 24 of today over to midnight at the start of tomorrow.
        // The difference from now is returned in whole seconds, so at 22:00:00 the result is 7200.
        todayEnd.set(todayEnd.get(Calendar.YEAR),
                todayEnd.get(Calendar.MONTH),
                todayEnd.get(Calendar.DAY_OF_MONTH),
                24, 0, 0);

        long mDelay = todayEnd.getTime().getTime() - nowDate.getTime();

        return (int) (mDelay / 1000);
    }

    private void updateSignViews() {
        final int secondsToMidnight = getSecondsToMidnight();
        if (signDataView != null) {
            // A club list with getIsSign other than 1 shows the countdown and hides the sign
            // button. Any other club list shows the sign button without the countdown. The
            // personal list shows neither.
            if (club.getIsSign() != 1 && type == 0) {
                signDataView.setStartData(secondsToMidnight);
                signDataView.setVisibility(View.VISIBLE);
                if (sign != null){
                    sign.setVisibility(View.GONE);
                }
            } else {
                if (type == 0){
                    if (sign != null){
                        sign.setVisibility(View.VISIBLE);
                    }
                    if (signDataView != null){
                        signDataView.setVisibility(View.GONE);
                    }
                }else {
                    if (sign != null){
                        sign.setVisibility(View.GONE);
                    }
                    if (signDataView != null){
                        signDataView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onSignDataComplete() {
        if (isAdded()){
            sign.setVisibility(View.VISIBLE);
            signDataView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each move adds the distance from the down point, not the step since the last move. For
        // example, after a down at y=200, moves to 230 and 260 sum to 30 and then 90, and a move
        // to 270 reaches 160, which passes 100. A finger below its start slides the countdown back
        // in, and one above slides it out, but only while it is visible. Returning false leaves
        // the list's own scrolling untouched.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchStartY = 0;
                touchDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                touchDistance += Math.abs(moveY - touchStartY);
                if (touchDistance > 100){
                    if (moveY > touchStartY){
                        if (scrollState != 2){
                            if (signDataView.getVisibility() == View.VISIBLE){
                                getShowAnimator().start();
                                scrollState = 2;
                            }
                        }
                    }else {
                        if (scrollState != 1){
                            if (signDataView.getVisibility() == View.VISIBLE){
                                getHideAnimator().start();
                                scrollState = 1;
                            }
                        }
                    }
                }
                break;

        }

        return false;
    }

    private void initHideAnimator(){
        // Slides the countdown view down by 100 dp over 300 ms; the show animator runs the same
        // path in reverse.
        hideAnimator = ObjectAnimator.ofFloat(signDataView,"translationY",0, DensityUtils.dpToPx(getContext(),100));
        hideAnimator.setDuration(300);
    }

    private void initShowAnimator(){
        showAnimator = ObjectAnimator.ofFloat(signDataView,"translationY",DensityUtils.dpToPx(getContext(),100),0);
        showAnimator.setDuration(300);
    }

    public ObjectAnimator getHideAnimator() {
        if (hideAnimator == null){
            initHideAnimator();
        }
        return hideAnimator;
    }

    public ObjectAnimator getShowAnimator() {
        if (showAnimator == null){
            initShowAnimator();
        }
        return showAnimator;
    }

    private void pauseAnimators(){
        if (showAnimator != null && showAnimator.isRunning()){
            showAnimator.pause();
        }
        if (hideAnimator != null && hideAnimator.isRunning()){
            hideAnimator.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Sets RESULT_OK on the hosting activity whenever the view is destroyed, so the launching
        // screen gets OK unless a later call changes it. Any running animators are paused.
        super.onDestroyView();
        ButterKnife.unbind(this);
        getActivity().setResult(Activity.RESULT_OK);
        pauseAnimators();
    }
}
