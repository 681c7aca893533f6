/*
 * Drives one turntable page. When the view is created it loads the free-draw count for its type;
 * the start button posts a draw, and the slot number the server answers drives a rotation
 * animation. When the spin ends, a LuckDrawResultWindow for that slot opens, any gold it reports
 * is added to the current user and broadcast, and the free count is reloaded. The start button
 * stays disabled from the tap until the request fails, the answer is unusable, or the wheel stops.
 */
package com.caltavan.nn.ui.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.MapResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TurntableGratisRespones;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.window.LuckDrawResultWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * One wheel of the turntable: its free draws left, and a draw. The server picks the slot (its answer "result", 1-8,
 * 7 wins nothing); the wheel turns to it and LuckDrawResultWindow tells the prize, which is added
 * to the user's gold.
 */
public class UITurntableContentFragment extends BaseFragment {

    /**
     * Eight slots, so each slot spans 360 / 8 = 45 degrees.
     */
    private static final int SLOTS = 8;

    /**
     * Selects the wheel: sent as the "type" param on both requests and handed to the result
     * window. It defaults to 1 and is saved in onSaveInstanceState, so a recreated fragment keeps
     * it even when setType is not called again.
     */
    private int type = 1;
    private ImageView wheel;
    private TextView freeNum;
    private View start;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_turntable_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The saved value replaces the default; if the key is absent the current type stays.
            type = savedInstanceState.getInt("type", type);
        }
        wheel = view.findViewById(R.id.turntable);
        freeNum = view.findViewById(R.id.free_num);
        start = view.findViewById(R.id.start);
        start.setOnClickListener(this);
        // Loaded once the views exist, and loaded again after each finished spin.
        loadFreeNum();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start) {
            draw();
        }
    }

    private void loadFreeNum() {
        RequestParams params = RequestParams.create();
        params.put("type", type);
        RequestBuilder.create(this)
                .get("http://shop.example/shop/top/luck_draw_free_num")
                .setParams(params)
                .setResponseClass(TurntableGratisRespones.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // Skips the update once the fragment is no longer added. A failed or empty
                        // reply leaves the label as it was, since no error handler is overridden
                        // here.
                        if (isAdded() && response.isSuccess() && response.getData() != null) {
                            int num = ((TurntableGratisRespones) response).getData().getNum();
                            // For example num 3 shows "免费次数：3".
                            freeNum.setText(String.format("免费次数：%d", num));
                        }
                    }
                });
    }

    private void draw() {
        // Disabled before the request goes out so further taps cannot start a second draw; each
        // failure path below enables it again.
        start.setEnabled(false);
        RequestParams params = RequestParams.create();
        params.put("type", type);
        RequestBuilder.create(this)
                .post("http://shop.example/shop/top/lucky_draw")
                .setParams(params)
                .setResponseClass(MapResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // If the fragment is gone, the button stays as it is and no error is
                        // shown.
                        if (isAdded()) {
                            start.setEnabled(true);
                            showNetworkError(error);
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (!isAdded()) {
                            return;
                        }
                        String result = ((MapResponse) response).getValue("result");
                        // A successful reply whose result is missing or contains a non-digit falls
                        // to the else branch, which enables start and shows the server message.
                        if (response.isSuccess() && result != null && TextUtils.isDigitsOnly(result)) {
                            spinTo(Integer.parseInt(result));
                        } else {
                            start.setEnabled(true);
                            showToast(response.getMessage());
                        }
                    }
                });
    }

    /** Turns the wheel five rounds plus the slot's angle, then shows the prize. */
    private void spinTo(final int result) {
        // For result 3 this is 1800 + 2 * 45 = 1890 degrees; result 1 gives 1800. Each slot's
        // resting angle is a multiple of 45, counted from slot 1 at 0.
        float target = 360f * 5 + (result - 1) * (360f / SLOTS);
        // Starting from rotation % 360 turns a previous rotation of 1890 into 90, so each spin
        // runs forward several full rounds instead of winding back from the old total.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheel, "rotation", wheel.getRotation() % 360, target);
        animator.setDuration(3000);
        // Over 3000 ms the decelerate curve slows the wheel toward the target, so it appears to
        // coast to a stop.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener can run after the fragment has left its activity; then nothing is
                // shown.
                if (!isAdded()) {
                    return;
                }
                start.setEnabled(true);
                LuckDrawResultWindow window = new LuckDrawResultWindow(UITurntableContentFragment.this, result, type);
                window.setResultListener(new LuckDrawResultWindow.OnResultReadyListener() {
                    @Override
                    public void onResultReady(String gold) {
                        // Gold is added only when it is a non-empty digit string and a user is
                        // logged in. Posting CurrentUserHolder with the current user lets EventBus
                        // subscribers pick up the new total.
                        if (!TextUtils.isEmpty(gold) && TextUtils.isDigitsOnly(gold) && UserSession.getCurrentUser() != null) {
                            UserHelper.addGold(gold);
                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                        }
                    }
                });
                window.showAtBottom();
                // Refreshes the free-draw label after every completed spin.
                loadFreeNum();
            }
        });
        animator.start();
    }
}
