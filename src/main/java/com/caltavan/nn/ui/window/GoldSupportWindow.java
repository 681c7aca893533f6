/*
 * Shows a full-screen bottom sheet where a logged-in user tips gold to a post and can jump to the
 * gold purchase screen. The constructor inflates the layout, wires the grid, the background and
 * the back key, and slides the sheet in. It also registers with EventBus and adds a UserSession
 * observer so the balance label tracks purchases and session changes. Picking a grid item sends
 * one tip request and slides the sheet out. The slide-out ends in dismiss(), and onDismiss undoes
 * both registrations, so every close path releases them.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.GoldSponsorGridAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.GoldSponsorResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GoldSupportRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.pay.GoldPurchaseFragment;
import com.caltavan.nn.ui.event.StatusResult;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.NetworkUtils;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoldSupportWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener, PopupWindow.OnDismissListener,  GoldSponsorGridAdapter.OnItemClickListener{
    private View contentView ;
    private RecyclerView goldGrid ;
    private Post post;
    private GoldSponsorGridAdapter goldAdapter ;
    private EditText commentInput ;
    private Activity activity;
    /**
     * Becomes true once a tip request is enqueued and never resets, so each window sends at most
     * one tip.
     */
    private boolean supportSent;
    
    /**
     * Resolves the post through PostUtils.resolveOriginalPost first, so the tip targets the
     * resolved post and not the one passed in. The window then shows over the whole activity
     * window.
     */
    public static void show(Activity activity, Post post) {
        Post newPost = PostUtils.resolveOriginalPost(post);
        Bundle bundle = new Bundle();
        bundle.putSerializable("post", newPost);
        new GoldSupportWindow(
                                      activity, newPost)
                .showAtBottom();
    }

    /**
     * The content must be inflated in the super call because everything after reads views through
     * getContentView().
     */
    public GoldSupportWindow(Activity context, Post post) {
        super(context.getLayoutInflater().inflate(R.layout.ui_win_suppor_gold, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This registration is undone only in onDismiss. The sheet must therefore close through
        // dismiss() for the registration to be released.
        EventBus.getDefault().register(this);
        this.activity=context;
        this.post = post ;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);

        contentView = getContentView();
        // Making the content focusable in touch mode lets it hold focus, so BACK and MENU key
        // events reach onKey.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);

        commentInput = contentView.findViewById(R.id.suppor_gold_comment);
        contentView.findViewById(R.id.gold_sponsor_buy_gold).setOnClickListener(this);
        goldGrid = contentView.findViewById(R.id.gridview);
        goldAdapter = new GoldSponsorGridAdapter(context);
        goldAdapter.attachToRecyclerView(goldGrid);
        goldAdapter.setOnItemClickListener(this);
        goldGrid.setAdapter(goldAdapter);
        View bgView = contentView.findViewById(R.id.background);
        bgView.setClickable(true);
        // A tap on the dimmed backdrop plays the slide-out, and the dismiss happens when it
        // finishes, not at once.
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        animateIn();
        // When nobody is logged in, the balance label keeps its inflated text.
        if(UserSession.isLoggedIn()){
            updateGoldOver(UserSession.getCurrentUser().getGold());
        }
        // balanceListener is a field initializer, so it has already run after the super call and
        // is non-null here. It is removed again in onDismiss.
        UserSession.addObserver(balanceListener);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so the matching ACTION_UP returns false. BACK or MENU both
        // play the slide-out and consume the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                animateOut();
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Fades the backdrop from 0 to 0.5 alpha over 300 ms. At the same time it slides the content
     * up from one content-height below to its place over 400 ms.
     */
    private void animateIn() {
        //背景动画
        View background = contentView.findViewById(R.id.background);
        background.setAlpha(0);
        ViewCompat.animate(background).alpha(0.5f).setDuration(300).start();
        //主体内容动画
        View content = contentView.findViewById(R.id.content_layout);
        // The view has not been laid out yet, so it is measured here to get a height for the
        // starting offset.
        content.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setTranslationY(content.getMeasuredHeight());
        ViewCompat.animate(content).translationY(0).setDuration(400).start();
    }
    
    private void animateOut() {
        //背景动画
        ViewCompat.animate(contentView.findViewById(R.id.background)).alpha(0.0f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
        //内容动画
        View content = contentView.findViewById(R.id.content_layout);
        // Slides the content back down by its measured height. dismiss() runs only when the
        // animation ends, so the window stays up during the 400 ms slide.
        ViewCompat.animate(content).translationY(content.getMeasuredHeight()).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        }).start();
    }

    //购买牛币的结果状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusResult result){
        // Only a successful purchase status refreshes the label. The current user can be null, and
        // then nothing changes.
        if(result.status== StatusResult.PayStatus.SUCCES){
            //用户购买牛币成功，需要刷新当前余额
            User currentUser = UserSession.getCurrentUser();
            if(currentUser!=null){
                //刷新当前余额
                updateGoldOver(currentUser.getGold());
            }
        }
    }

    @Override
    public void onDismiss() {
        // Pairs with the registrations in the constructor. Without them the bus and UserSession
        // would keep references to a closed window.
        EventBus.getDefault().unregister(this);
        UserSession.removeObserver(balanceListener);
    }

    public void showAtBottom(){
        View root = activity.getWindow().getDecorView();
        // If there is no decor view the window is never shown.
        if(root!=null){
            showAtLocation(root, Gravity.BOTTOM, 0,0);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Fetches the tip options, appends them to the grid, sizes the grid to fit and shows the
     * balance returned by the server.
     */
    private void loadGoldSupport(){
        ApiRequester requester = ApiRequester.create(getActivity());
        requester.add(requester.buildJson("http://app.example/gold/top/support_info", RequestParams.create(), GoldSponsorResponse.class, new ResultCallback<Response>(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response result) {
                super.onJsonSuccess(request, result);
                // On a failed response, or when there is no content view, the grid and label stay
                // as they are.
                if(result.isSuccess()&&contentView!=null){
                    GoldSponsorResponse sponsorResult= (GoldSponsorResponse) result;
                    goldAdapter.addItems(result.getDatas());
                    goldAdapter.notifyDataSetChanged();
                    // The grid has three columns: rows = items / 3, and height = rows × 80 dp plus
                    // (rows − 1) × 10 dp of gaps. For example, 6 items give 2 rows, so 160 dp + 10
                    // dp = 170 dp, converted to pixels.
                    int size = goldAdapter.getItemCount() / 3;
                    int height = DensityUtils.dpToPx(getActivity(), 80) * size;
                    height += (size - 1) * DensityUtils.dpToPx(getActivity(), 10);
                    ViewGroup.LayoutParams layoutParams = goldGrid.getLayoutParams();
                    layoutParams.height = height;
                    goldGrid.setLayoutParams(layoutParams);
                    // The balance here comes from the server response, not from UserSession.
                    String gold = sponsorResult.getGold();
                    updateGoldOver(gold);

                }
            }
        }));
    }

    /**
     * Every balance update goes through here, from the constructor, the purchase event, the
     * session observer and the options response. The raw gold string is shown through
     * CommonUtils2.formatCompactNumber.
     */
    private void updateGoldOver(String gold){
        TextView goldOverView = contentView.findViewById(R.id.gold_over);
        goldOverView.setText(CommonUtils2.formatCompactNumber(gold));
    }
   

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
       // An item whose id equals the buy-gold view id opens the purchase screen. Any other item is
       // treated as a tip amount.
       if (id == R.id.gold_sponsor_buy_gold) {
    	   //打开购买牛币界面
    	   openBuyGold();
       }else{
        if (UserSession.isLoggedIn()) {
            // The adapter item at the tapped position is passed as the gold amount, together with
            // whatever is typed in the comment box.
            submitSupport(goldAdapter.getItem(position), commentInput.getText().toString());
        } else {
            ToastUtils.show(activity, activity.getString(R.string.code_tkn001_unlogin));
        }
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gold_sponsor_buy_gold:
    	    openBuyGold();
            break;
        }
    }

    private void openBuyGold(){
	    // Logged-out users get the not-logged-in toast instead of the purchase screen.
	    if (UserSession.isLoggedIn()) {
            GoldPurchaseFragment.startFromActivity(getActivity());
        }
	    else {
            ToastUtils.show(activity, activity.getString(R.string.code_tkn001_unlogin));
        }
    }

    /**
     * Builds the tip request from the post's id and type, the chosen amount and the comment, then
     * closes the sheet.
     */
    private void submitSupport(String pos, String comment) {
        // A second tap during the slide-out would tip again.
        if (supportSent) {
            return;
        }
        RequestParams params = RequestParams.create();
        params.setId(post.getId());
        params.put("type", post.getType());
        params.put("gold", pos);
        params.put("comment", comment);
        // The network check comes before supportSent is set. When offline, the user sees a toast
        // and can tap again once connected.
        if (!NetworkUtils.isNetworkAvailable(Niuren.getContext())) {
            ToastUtils.show(Niuren.getContext(), "网络错误");
            return;
        }
        GoldSupportRequest request = new GoldSupportRequest(post) ;
        // The tip goes to the application-wide Niuren.apimanager queue, unlike loadGoldSupport,
        // which uses a requester built on this window's activity.
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://app.example/gold/top/support",params, request).setEnabled(false));
        // The flag is set only after the request is queued, and the slide-out follows.
        supportSent = true;
        animateOut();
    }
    
    
    /**
     * Returns −1 when there is no active network and 1 for Wi-Fi. A mobile network returns 3 when
     * its extra info equals "cmnet" ignoring case, and 2 otherwise. Any other connection type
     * keeps −1.
     */
    public static int getNetworkType(Context context) {
        int netType = -1 ;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType ;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            // Extra info can be null, so it is checked before lower-casing.
            if(extraInfo != null && extraInfo.toLowerCase().equals("cmnet")){
                netType = 3 ;
            }
            else{
                netType = 2 ;
            }
        }
        else if(nType == ConnectivityManager.TYPE_WIFI){
            netType = 1 ;
        }
        return netType;
    }

    /**
     * Refreshes the label whenever UserSession reports a change while a user is logged in. For
     * example, this happens after a stake elsewhere deducts gold and calls notifyChanged.
     */
    private UserSession.UserObserver balanceListener = new UserSession.UserObserver() {

        @Override
        public void onChanged() {
            if(UserSession.isLoggedIn()){
                User currentUser = UserSession.getCurrentUser();
                updateGoldOver(currentUser.getGold());
            }
        }
    };
}
