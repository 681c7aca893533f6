/*
 * Shows the details of one event. It runs in one of two modes: a preview of a not-yet-created
 * event, whose create form arrives as JSON and can be submitted, or an existing event fetched from
 * the server by id. onCreate reads the launch arguments. onCreateView binds the views, registers
 * for EventBus updates and picks the mode. showEvent copies an Event into the views. The shared
 * event field is replaced by server replies, the local cache and EventBus updates, and the click
 * handlers read whichever copy is current when tapped.
 */
package com.caltavan.nn.ui.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.R;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.EventDao;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.EventRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.EventHolder;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.NRTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseDetailsFragment extends BaseFragment {

    public static final String INTEREST_KEY = "interest";
    public static final String EVENT_KEY = "event";

    /**
     * These views are filled by the generated binder in onCreateView and set back to null in
     * onDestroyView, so no code may touch them outside that window.
     */
    @Bind(R.id.as_interest)
    TextView asInterest;

    @Bind(R.id.interest_name)
    TextView interestName;

    @Bind(R.id.exercise_icon)
    ImageView exerciseIcon;

    @Bind(R.id.sum_goldtext)
    TextView sumGoldtext;

    @Bind(R.id.sum_gold)
    RelativeLayout sumGold;

    @Bind(R.id.exercise_title)
    TextView exerciseTitle;

    @Bind(R.id.start_time)
    TextView startTime;

    @Bind(R.id.end_time)
    TextView endTime;

    @Bind(R.id.winning_user)
    TextView winningUser;

    @Bind(R.id.code_list)
    NRTextView userText;

    @Bind(R.id.exercise_rule)
    TextView exerciseRule;

    @Bind(R.id.sum_rule)
    TextView sumRule;

    @Bind(R.id.follow_wrap)
    Button followWrap;

    @Bind(R.id.exercise_text)
    TextView exerciseText;

    @Bind(R.id.exercise_interest)
    TextView exerciseInterest;

    @Bind(R.id.image_r)
    ImageView imageR;

    @Bind(R.id.commit)
    RelativeLayout commit;

    @Bind(R.id.title_bar)
    RelativeLayout titleBar;

    /**
     * This is the only launcher that supplies the json argument. onCreate parses it into the
     * create form, so a status -1 event opened any other way has no form and shows nothing.
     */
    public static void launchWithJson(Fragment fragment, Event event, String json) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        bundle.putString("fname", ExerciseDetailsFragment.class.getName());
        bundle.putString("json", json);

        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    /**
     * Starts for a result, so the caller can receive the result that createEvent sets on success.
     */
    public static void launchFromFragment(Fragment fragment, Event event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        bundle.putString("fname", ExerciseDetailsFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    public static void launchFromContext(Context context, Event event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        bundle.putString("fname", ExerciseDetailsFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivity(context, bundle);
    }

    /**
     * The event currently on screen. Click handlers and network callbacks read this field when
     * they run, not the value it held when they were set up.
     */
    private Event event;
    /**
     * The create form parsed from the json argument. It stays null when no json was passed.
     */
    private RequestParams requestParams;
    /**
     * Read from the isFind argument and false when that key is absent.
     */
    private boolean findMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            event = (Event) bundle.getSerializable("event");
            String json = bundle.getString("json");
            Type type = TypeToken.get(RequestParams.class).getType();
            // Gson returns null for a null string, so requestParams stays null unless the fragment
            // was started with launchWithJson.
            requestParams = new Gson().fromJson(json, type);
            findMode = bundle.getBoolean("isFind");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_exercise_details, container, false);
        // Binding has to come before any showEvent call below, because showEvent writes to the
        // bound fields.
        ButterKnife.bind(this, view);
        // Pairs with the unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
        // status -1: a new event shown as a preview before it is created
        if (event != null && event.getStatus() == -1) {
            if (requestParams != null && event != null) {
                // Attaches the event's icon path as a File so the create request uploads the
                // image. The status text is then swapped for imageR.
                requestParams.put("icon", new File(event.getIcon()));
                exerciseText.setVisibility(View.GONE);
                imageR.setVisibility(View.VISIBLE);
                showEvent(event);
            }
        } else {
            // Any non-preview case, including a null event, lands here. With a null event the
            // request is sent without event_id.
            commit.setVisibility(View.GONE);
            loadDetails();
        }

        // The server reply to loadDetails is delivered later, so the cached latest event shows
        // first and is then overwritten by showEvent when the reply arrives.
        if (findMode) {
            exerciseIcon.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            loadCurrentEvent();
        }

        return view;
    }

    /**
     * Shows the newest event held in the local cache. If the cache is empty, the screen is left
     * unchanged.
     */
    public void loadCurrentEvent() {
        Event currentEvent = DatabaseHelper.getBannerDao().getLatestEvent();
        if (currentEvent != null) {
            event = currentEvent;
            showEvent(event);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);

    }

    public void loadDetails() {
        // A local form that shadows the field, so fetching details never alters the create form.
        RequestParams requestParams = new RequestParams();
        if (event != null) {
            requestParams.put("event_id", event.getId());
        }
        RequestBuilder.create(getContext())
                .setParams(requestParams)
                .setResponseClass(EventRespones.class)
                .get("https://api.app.example/event/top_v25/index")
                .setParams(requestParams)
                .send(new ResultCallback<Response>(getContext()) {

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> result, Response data) {
                        super.onJsonSuccess(result, data);
                        // If the reply is not a success, nothing is shown and the previous event
                        // stays in place.
                        if (data.isSuccess()) {
                            Event event = (Event) data.getData();
                            // Stores the server copy so later taps and EventBus comparisons use
                            // it.
                            ExerciseDetailsFragment.this.event = event;
                            showEvent(event);

                            // The cache is cleared before saving, so only this server copy remains
                            // as the current event. The cast requires the database instance to be
                            // an EventDao.
                            if (findMode && event != null) {
                                EventDao cachedEventManager = DatabaseHelper.getBannerDao();
                                cachedEventManager.clearEvents();
                                cachedEventManager.saveEvent(event);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError throwable) {
                        super.onErrorResponse(throwable);
                        showNetworkError(throwable);
                    }
                });
    }

    /**
     * The annotation lists the same five ids that the binder attaches listeners to.
     */
    @OnClick({R.id.close, R.id.commit, R.id.sum_gold, R.id.exercise_interest, R.id.follow_wrap})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                goBack();
                break;
            case R.id.commit:
                createEvent(requestParams);
                break;
            case R.id.sum_gold:
                // Opening the support-gold screen needs a logged-in user and is refused for status
                // -1 previews.
                if (!UserSession.isLoggedIn()) {
                    ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
                } else if (event.getStatus() != -1) {
                    ExerciseSumGoldFragment.start(this, event.getInterest(), event);
                }
                break;
            case R.id.exercise_interest:
                if (event.getClub() != null) {
                    UIClubHomePageActivity.launchFromContext(getContext(), event.getClub());
                }
                break;

            case R.id.follow_wrap:
                favoriteEvent();
                break;

        }
    }

    /**
     * Posts the create form and does nothing when it is null. On success it shows a toast,
     * broadcasts a success LoadStateHolder, sets result 105 with extra ok=100 on the host activity
     * and closes. On failure it shows the server's message.
     */
    public void createEvent(RequestParams params) {
        if (params != null) {
            RequestBuilder.create(this)
                    .post("https://api.app.example/event/top_v25/create_event")
                    .setParams(params)
                    .setResponseClass(EventRespones.class)
                    .send(new ResultCallback<Response>(this) {
                        @Override
                        public void onFormSuccess(FormRequest<Response> result, final Response data) {
                            super.onFormSuccess(result, data);
                            if (data.isSuccess()) {
                                ToastUtils.show(ExerciseDetailsFragment.this.getContext(), "创建成功");
                                EventBus.getDefault().post(LoadStateHolder.successState());
                                Intent intent = new Intent();
                                intent.putExtra("ok", 100);
                                ExerciseDetailsFragment.this.getActivity().setResult(105, intent);
                                goBack();
                            } else {
                                ToastUtils.show(ExerciseDetailsFragment.this.getContext(), data.getMessage());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError throwable) {
                            super.onErrorResponse(throwable);
                            showNetworkError(throwable);
                        }
                    });
        }
    }

    /**
     * The status-to-string mapping is not in order: 1 gives exercise_content2, 2 gives
     * exercise_content3, 3 gives exercise_content1 and 4 gives exercise_content4. Any other value,
     * such as -1 for a preview, gives a single space.
     */
    public String getStatusText(int status) {
        String text = " ";
        switch (status) {
            case 1:
                text = getResources().getString(R.string.exercise_content2);
                break;
            case 2:
                text = getResources().getString(R.string.exercise_content3);
                break;

            case 3:
                text = getResources().getString(R.string.exercise_content1);
                break;
            case 4:
                text = getResources().getString(R.string.exercise_content4);
                break;
        }

        return text;
    }

    /**
     * Does nothing for a null event. When the event has no interest, interestName and
     * exerciseInterest keep their previous text.
     */
    public void showEvent(Event event) {
        if (event != null) {
            if (event.getInterest() != null) {
                interestName.setText(event.getInterest().getName());
            }

            Glide.with(this)
                    .load(event.getIcon())
                    .into(exerciseIcon);

            String celoin = CommonUtils2.formatCompactNumber(event.getSupport_gold());
            sumGoldtext.setText(celoin);

            exerciseText.setText(getStatusText(event.getStatus()));

            exerciseTitle.setText(event.getName());

            if (event.getInterest() != null) {
                exerciseInterest.setText("#" + event.getInterest().getName());
            }

            startTime.setText(event.getBegin_at());
            endTime.setText(event.getEndAt());

            // An is_focus of 0 picks the first literal, and any other value picks the second.
            if (event.getIs_focus() == 0) {
                asInterest.setText(" 否");
            } else {
                asInterest.setText(" 是");
            }

            // For statuses other than 4, winningUser and userText keep whatever visibility the
            // layout gives them.
            if (event.getStatus() == 4) {
                winningUser.setVisibility(View.VISIBLE);
                userText.setVisibility(View.VISIBLE);
                // showWinningUsers appends to the text already in userText and does not clear it
                // first.
                showWinningUsers(event.getPrize_user());
            }

            sumRule.setText(event.getPrize_rule());

            exerciseRule.setText(event.getContent());
            updateFollowButton(event);
        }
    }

    /**
     * Statuses 1 and 3 keep the button active, with a background chosen by the favorite flag: 1
     * gives focusevent_no and anything else gives focusevent. Statuses 2 and 4 disable it with the
     * ended background. Any other status, such as a -1 preview, hides it, and nothing shown here
     * makes it visible again.
     */
    public void updateFollowButton(Event event) {
        switch (event.getStatus()) {
            case 1:
            case 3:
                if (event.getIsFavorite() == 1) {
                    followWrap.setClickable(true);
                    followWrap.setEnabled(true);
                    followWrap.setBackgroundResource(R.drawable.focusevent_no);
                } else {
                    followWrap.setClickable(true);
                    followWrap.setEnabled(true);
                    followWrap.setBackgroundResource(R.drawable.focusevent);
                }
                break;
            case 2:
            case 4:

                followWrap.setClickable(false);
                followWrap.setEnabled(false);
                followWrap.setBackgroundResource(R.drawable.exercise_end);
                break;
            default:
                followWrap.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs only after the server confirms. It flips the local favorite flag and sets the
     * background that updateFollowButton would choose for the new value.
     */
    private void toggleFavorite(Event event) {
        if (event.getIsFavorite() == 1) {
            followWrap.setClickable(true);
            followWrap.setEnabled(true);
            followWrap.setBackgroundResource(R.drawable.focusevent);
            event.setIsFavorite(0);
            ToastUtils.show(getContext(), "取消关注");
        } else {
            followWrap.setClickable(true);
            followWrap.setEnabled(true);
            followWrap.setBackgroundResource(R.drawable.focusevent_no);
            event.setIsFavorite(1);
            ToastUtils.show(getContext(), "关注成功");
        }
    }


    private SpannableStringBuilder formatUser(User m) {
        String param = String.format("#user_id=%d#", m.getId());
        String text = String.format("@%s ", m.getNickname());
        NiuHtmlUtils.URLSpanNoUnderline urlSpanNoUnderline = new NiuHtmlUtils.URLSpanNoUnderline(param, getResources().getColor(R.color.color_link));
        return NiuHtmlUtils.appendSpan(new SpannableStringBuilder(), text, urlSpanNoUnderline, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Mentions are appended in list order, each ending with a space that separates it from the
     * next.
     */
    public void showWinningUsers(List<User> users) {
        for (int i = 0; i < users.size(); ++i) {

            SpannableStringBuilder s = formatUser(users.get(i));
            userText.append(s);
        }
    }

    /**
     * Requires a logged-in user. The request always carries event_id and adds type=2 only when the
     * event is already a favorite.
     */
    public void favoriteEvent() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("event_id", event.getId());
        if (event.getIsFavorite() == 1) {
            requestParams.put("type", "2");
        }
        RequestBuilder.create(this)
                .get("https://api.app.example/event/top_v25/favorite_event")
                .setParams(requestParams)
                .send(new ResultCallback<Response>(this) {

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> result, Response data) {
                        super.onJsonSuccess(result, data);
                        if (data.isSuccess()) {
                            // event here is the fragment field as it stands when the reply
                            // arrives. The EventHolder posted next also reaches this fragment's
                            // own onEventThread, which finds a matching id, adopts the same object
                            // and redraws the gold total.
                            toggleFavorite(event);
                            EventBus.getDefault().post(new EventHolder(event));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError throwable) {
                        super.onErrorResponse(throwable);
                        showNetworkError(throwable);
                    }
                });
    }


    /**
     * Runs on the main thread because it writes to views. It adopts an incoming update of the same
     * event so later taps act on it, but redraws only the gold total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(EventHolder e) {
        // Ids are compared as strings so the check does not depend on their numeric type: 12 and
        // 12 both become "12" and match. When no event is shown yet, any incoming event is
        // adopted.
        if (event != null && !String.valueOf(event.getId()).equals(String.valueOf(e.getEvent().getId()))) {
            return;
        }
        this.event = e.getEvent();
        // Only the gold total is redrawn. The other views keep their old values until showEvent
        // runs again.
        String celoin = CommonUtils2.formatCompactNumber(event.getSupport_gold());
        sumGoldtext.setText(celoin);

    }

}
