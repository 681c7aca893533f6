/*
 * Shows the daily sign-in screen for the current user: on creation it fetches the sign history,
 * then shows either the sign button or a countdown to the next allowed sign. A java.util.Timer
 * decrements countDownSeconds once per second on its own thread and sends tick or finish messages
 * to the handler, which updates the countdown text or cancels the timer. Submitting a sign posts
 * to the server, takes the new countdown from the returned Sign and stores the sign date on the
 * session user, which is saved to the database and announced over EventBus. The history reply may
 * arrive before or after the views are inflated, so the view updates check for null views first.
 */
package com.caltavan.nn.ui.my.sign;

import bolts.Task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.DatabaseHelper;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Sign;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SignResponse;
import com.caltavan.nn.entity.response.SignsResponse;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.SginDateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class SignFragment extends BaseFragment {

    private Button signButton;
    private TextView countDownText;
    private TextView stateText;
    private SginDateView dateCard;
    /**
     * Sign history from the last successful load; null until then, and used only to fill the date
     * card.
     */
    private List<Sign> signs;

    /**
     * Seconds until the next sign is allowed; set from server replies or the local fallback, then
     * decremented by the timer thread.
     */
    private long countDownSeconds = 0;

    public static final String ARG_USER = "user";
    private Timer timer;
    private final int MSG_TICK = 1;
    private final int MSG_FINISH = 2;
    /**
     * A Handler built without a Looper uses the constructing thread's Looper, so the Timer thread
     * only posts messages and never touches views. A tick that arrives after the fragment is
     * detached is dropped, because getString needs an attached fragment. The text is built from
     * the already decremented field, not from msg.obj.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    if (getHost() != null){
                        String str = getString(R.string.sgin_count_down)
                                + CommonUtils.formatDuration((int) countDownSeconds);
                        countDownText.setText(str);
                    }
                break;
                case MSG_FINISH:
                    stopCountDown();
                break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Opens this fragment inside DelegateFragmentActivity for a result, passing the user and this
     * class name under "fname".
     */
    public static void start(Fragment fragment, User user) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, user);
        args.putString("fname", SignFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // The request starts before onCreateView. If the reply comes first, refreshCountDown finds
        // countDownText null and starts no timer, and updateDateCard finds dateCard null;
        // onCreateView then fills the card itself from signs.
        loadSignHistory();
    }

    private void loadSignHistory() {
        RequestParams params = RequestParams.create();
        params.setReturnClass(SignsResponse.class);
        ApiRequester.create(getActivity()).postResponse("http://api.app.example/user/top/sign_history", params,
                new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        User currentUser = UserSession.getCurrentUser();
                        if (currentUser != null) {
                            countDownSeconds = CommonUtils.getRemainingSignSeconds(currentUser);
                            refreshCountDown();
                        }
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest request, Response result) {
                        super.onJsonSuccess(request, result);
                        if (result.isSuccess()) {
                            SignsResponse historyResponse = (SignsResponse) result;
                            signs = historyResponse.getData();
                            countDownSeconds = historyResponse.getCount_down_seconds();
                            refreshCountDown();
                            // The last element of the history is taken as the latest sign, and its
                            // date is stored on the user.
                            if (!isCollectionEmpty(signs)) {
                                saveLastSignDate(signs.get(signs.size() - 1).getSign_date());
                            }
                            updateDateCard();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        View rootView = inflater.inflate(R.layout.ui_sgin, null);
        setTitleBar(rootView, null);
        dateCard = rootView.findViewById(R.id.sgin_date_card);
        updateDateCard();
        signButton = rootView.findViewById(R.id.sgin_btn);
        countDownText = rootView.findViewById(R.id.sgin_count_down);
        stateText = rootView.findViewById(R.id.sgin_state_text);
        signButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Any earlier timer is cancelled first, so two timers never decrement the same counter. The
     * task runs at once and then every 1000 ms. For example, with countDownSeconds 3 the runs at
     * 0, 1 and 2 s send ticks that show 2, 1 and 0, and the run at 3 s sees 0 and sends the finish
     * message.
     */
    private void startCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countDownSeconds <= 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_FINISH;
                    msg.obj = 0;
                    msg.sendToTarget();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_TICK;
                    msg.obj = --countDownSeconds;
                    msg.sendToTarget();
                }
            }
        }, 0, 1000);
    }


    /**
     * The timer is cancelled when the fragment stops, so no ticks are posted while it is stopped.
     * Only refreshCountDown starts it again.
     */
    @Override
    public void onStop() {
        stopCountDown();
        super.onStop();
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Does nothing without a session user. A positive count shows the countdown and restarts the
     * timer, but only once countDownText exists. Zero or less shows the sign button.
     */
    private void refreshCountDown() {
        User currentUser = UserSession.getCurrentUser();
        if (currentUser != null){
            if (countDownSeconds > 0) {
                if (countDownText != null) {
                    showCountDownState();
                    startCountDown();
                }
            } else {
                showSignButton();
            }
        }
    }

    private void showSignButton() {
        if (signButton != null) {
            stateText.setText(R.string.sgin_state_text_no);
            signButton.setVisibility(View.VISIBLE);
            countDownText.setVisibility(View.GONE);
        }
    }

    private void showCountDownState() {
        if (countDownText != null) {
            stateText.setText(R.string.sgin_state_text_yes);
            countDownText.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.GONE);
        }
    }

    private void updateDateCard() {
        if (!isCollectionEmpty(signs) && dateCard != null) {
            dateCard.setSigns(signs);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sgin_btn:
                submitSign();
                break;
        }
    }

    private void submitSign() {
        RequestParams params = RequestParams.create();
        params.setReturnClass(SignResponse.class);
        ApiRequester.create(getActivity()).postResponse("http://api.app.example/club/top/sign", params,
                new ResultCallback<Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest request, Response result) {
                        super.onJsonSuccess(request, result);
                        // The reply can come after the fragment is detached, and getActivity and
                        // getString below need it attached.
                        if (!isAdded()) {
                            return;
                        }
                        // Code "SRE001" is handled like success, including reading the Sign data.
                        // Any other failure only shows the server message.
                        if (result.isSuccess() || "SRE001".equalsIgnoreCase(result.getCode())) {
                            String taskGold = result.getTaskGold();
                            if (!TextUtils.isEmpty( taskGold)) {

                                // Posts the session user on EventBus from a Bolts background task.
                                // Subscribers using EventBus's default posting thread mode receive
                                // it on that background thread.
                                Task.callInBackground(new Callable<ArrayList<Post>>() {
                                    @Override
                                    public ArrayList<Post> call() throws Exception {
                                        EventBus.getDefault().post(UserSession.getCurrentUser());
                                        return null;
                                    }
                                });

                                // The activity's own launching intent is reused as the result
                                // data. It carries the gold amount under "sign_gold" with result
                                // code 1.
                                Intent resultData = getActivity().getIntent();
                                resultData.putExtra("sign_gold", taskGold);
                                getActivity().setResult(1, resultData);
                                ToastUtils.show(getActivity(), getString(
                                R.string.code_success_task_gold, taskGold));
                            } else if ("SRE001".equalsIgnoreCase(result.getCode())) {
                                showToastMessage(getString(R.string.code_ser001));
                            }

                            // This assumes the result is the SignResponse requested through
                            // setReturnClass and that its data is non-null. Its countdown replaces
                            // the current one and restarts the timer.
                            Sign sign = ((SignResponse) result).getData();
                            countDownSeconds = sign.getCount_down_seconds();
                            refreshCountDown();
                            saveLastSignDate(sign.getSign_date());
                        } else {
                            showToastMessage(result.getMessage());
                        }
                    }
                });
    }

    /**
     * Sets the session user's last sign date, saves it through the user DAO and posts a
     * CurrentUserHolder so EventBus subscribers get the updated user. Skipped when no user is
     * logged in.
     */
    private void saveLastSignDate(String lastSignDate) {
        User user = UserSession.getCurrentUser();
        if (user != null) {
            user.setLastSignAt(lastSignDate);
            DatabaseHelper.getUserDao().saveUser(user);
            EventBus.getDefault().post(new CurrentUserHolder(user));
        }
    }
}
