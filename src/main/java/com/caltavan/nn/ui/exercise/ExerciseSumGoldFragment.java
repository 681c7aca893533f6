/*
 * Shows an event's prize pool total, participant count and supporting users, and lets the user
 * sponsor the event. start puts the event into the arguments and launches through
 * DelegateFragmentActivity for a result. onCreate reads the event back, and onViewCreated applies
 * the theme and requests the pool for that event id. A successful reply replaces the event field
 * and is drawn by showEvent. Tapping the event icon opens a NumberPickerWindow whose picked value
 * goes to invest; on success the screen is redrawn and an EventHolder is posted on the EventBus.
 */
package com.caltavan.nn.ui.exercise;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.EventRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.EventHolder;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.NumberPickerWindow;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExerciseSumGoldFragment extends BaseFragment {

    @Bind(R.id.sum_gold)
    TextView sumGold;
    @Bind(R.id.join_user)
    TextView joinUser;
    @Bind(R.id.event_icon)
    ImageView eventIcon;
    @Bind(R.id.usee_list)
    LinearLayout useeList;
    @Bind(R.id.title_bar)
    TemplateTitle titleBar;

    /**
     * Set from the arguments in onCreate and replaced by the pool response; its id is used by both
     * requests.
     */
    private Event event;
    private String[] tags;

    /**
     * Last amount passed to invest, kept as the raw string that was sent.
     */
    String investGold;
    /**
     * Raw support gold of the event last drawn by showEvent, before compact formatting.
     */
    String supportGold;

    /**
     * fname carries this class's name for DelegateFragmentActivity. interest is stored as well,
     * but onCreate reads back only event.
     */
    public static void start(Fragment fragment, Interest interest,Event event){
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest",interest);
        bundle.putSerializable("event",event);
        bundle.putString("fname",ExerciseSumGoldFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment,bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must supply the event argument, because onViewCreated reads event.getId()
        // without a null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            event = (Event) bundle.getSerializable("event");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_exercise_sumgold,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the request, so the theme comes from the event passed in the arguments, not
        // from the fetched one.
        applyTheme();
        RequestParams params = new RequestParams();
        params.put("event_id",event.getId());
        RequestBuilder.create(this)
                .get("https://api2.service.example/event/top_v25/event_prize_pool")
                .setParams(params)
                .setResponseClass(EventRespones.class)
                .send(new ResultCallback<Response>(this){
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> apiResult, Response response) {
                        super.onJsonSuccess(apiResult, response);
                        // On a non-success reply nothing is redrawn, and the labels keep whatever
                        // the layout set.
                        if(response.isSuccess()){
                            // The data is cast to Event because the request asked for
                            // EventRespones.
                            event = (Event) response.getData();
                            showEvent(event);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so the destroyed view hierarchy is not held by the fragment.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick(R.id.event_icon)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.event_icon:
                NumberPickerWindow dialog = new NumberPickerWindow(this,"sponsorgold");
                dialog.show();
                // The listener is attached after show(); until a value is picked, no request is
                // made.
                dialog.setPickListener(new NumberPickerWindow.OnValuePickedListener() {
                    @Override
                    public void onValuePicked(String period, String gold) {
                        invest(period);
                    }
                });
                break;
        }
    }

    /**
     * 展示事件内容
     */
    public void showEvent (Event event){
        // The display uses the compact form, while supportGold keeps the unformatted value.
        String sumgold = CommonUtils2.formatCompactNumber(event.getSupport_gold());
        supportGold = event.getSupport_gold();
        String userTxt = event.getSupport_num();
        sumGold.setText(Html.fromHtml(String.format("奖池牛币 <font color='#4ed5c7'>%s</font>",sumgold)));
        joinUser.setText(Html.fromHtml(String.format("参与人数 <font color='#4ed5c7'>%s</font>",userTxt)));
        // Status 1 or 3 leaves the icon as it is. Any other status disables clicks and shows the
        // disabled image. No code here re-enables the icon, so once disabled it stays disabled
        // while this view lives.
        if(event.getStatus() == 1||event.getStatus() == 3){

        }
        else{
            eventIcon.setClickable(false);
            eventIcon.setEnabled(false);
            eventIcon.setImageResource(R.drawable.invest_disabled);
        }
        // getSupport_user must not be null. An empty list leaves useeList empty after the clear
        // below.
        final List<User> users = event.getSupport_user();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Clearing first means a redraw after invest replaces the rows instead of adding
        // duplicates.
        useeList.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            final View userView = inflater.inflate(R.layout.item_voit_end_user, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The row added is the luck_useritem view inside the inflated item, given full width
            // and content height.
            final LinearLayout layout = userView.findViewById(R.id.luck_useritem);
            layout.setLayoutParams(params);
            TextView name = layout.findViewById(R.id.name);
            name.setText(users.get(i).getNickname());
            CircleImageView image = layout.findViewById(R.id.image);
            Glide.with(getContext()).load(users.get(i).getIcon()).into(image);

            final TextView gold = layout.findViewById(R.id.gold);

            gold.setText(CommonUtils2.formatCompactNumber(users.get(i).getPrize()));
            gold.append(" 牛币");
            // i is copied into a final local so each row's listener opens its own user.
            final int index = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the signed-in user's own row does nothing; any other row opens that
                    // user's home screen.
                    if (!UserSession.isCurrentUser(users.get(index))) {
                        UserHomeFragment.openUserHome(getActivity(), users.get(index));
                    }
                }
            });
            useeList.addView(layout);
        }


    }

    /**
     * 赞助
     */
    public void invest(String gold){
        investGold = gold;
        RequestParams params = new RequestParams();
        // Uses the id of the event field, which stays the same even after showEvent draws a newer
        // copy.
        params.put("event_id",event.getId());
        params.put("gold",gold);
        RequestBuilder.create(this)
                .get("https://api2.service.example/event/top_v25/event_invest")
                .setResponseClass(EventRespones.class)
                .setParams(params)
                .send(new ResultCallback<Response>(getContext()){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> apiResult, Response response) {
                        super.onJsonSuccess(apiResult, response);
                        if(response.isSuccess()){
                            ToastUtils.show(getContext(),"打赏成功");
                            // The returned event is drawn and broadcast, but it is not stored in
                            // the event field.
                            Event zhuEvent = (Event) response.getData();
                            showEvent(zhuEvent);
                            // The EventHolder carries the updated event to the open event
                            // screens.
                            EventBus.getDefault().post(new EventHolder(zhuEvent));
                        }
                    }
                });

    }

    private void applyTheme() {
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Theming runs only when the event, its interest and its colour are all present; otherwise
        // the title bar keeps its defaults.
        if (event != null && event.getInterest() != null && event.getInterest().getColour() != null) {
            InterestColour colour = event.getInterest().getColour();
            event.getInterest().getColour();
            if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                // The colour string is stored without '#', so one is prefixed. Color.parseColor
                // throws IllegalArgumentException if the string is not a valid colour.
                titleBar.setThemeColor(Color.parseColor("#" + colour.getTitle_text_color()));
            }
            applyThemeColorStrings(titleBar ,colour.getTitle_bg_color() , colour.getStatusBarColor(), true);
        }
    }

}
