/*
 * Shows one club schedule and lets the member say whether they will join it or refuse it. The
 * schedule comes in through the fragment arguments and is drawn from that copy at once. A request
 * then fetches a fresh copy from the server, draws it again and applies the club's colours to the
 * title bar and status bar. The schedule field is shared state: showSchedule replaces it, and the
 * join/refuse request patches it in place. Clicks on time, address, the two actions and the two
 * counters are dispatched from a single handler.
 */
package com.caltavan.nn.ui.club.schedule;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.ScheduleResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.location.LocationDetailFragment;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.HtmlParser;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.ExpendTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UIScheduleDetailFragment extends BaseFragment {

    @Bind(R.id.type_color)
    ImageView typeColor;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.time_tv)
    TextView timeTv;
    @Bind(R.id.address_tv)
    TextView addressTv;
    @Bind(R.id.content)
    ExpendTextView content;
    @Bind(R.id.limit_txt)
    TextView limitTxt;
    @Bind(R.id.titlebar)
    TemplateTitle titlebar;
    @Bind(R.id.join_image)
    ImageView joinImage;
    @Bind(R.id.join_num)
    TextView joinNum;
    @Bind(R.id.refuse_image)
    ImageView refuseImage;
    @Bind(R.id.refuse_num)
    TextView refuseNum;
    @Bind(R.id.join_txt)
    TextView joinTxt;
    @Bind(R.id.refuse_txt)
    TextView refuseTxt;
    @Bind(R.id.action_root)
    LinearLayout actionRoot;
    @Bind(R.id.root)
    LinearLayout root;

    private ClubSchedule schedule;

    /**
     * Puts the schedule under the "schedule" key that onCreate reads back, so the two keys must
     * match. The schedule has to be Serializable, because it travels in the Bundle.
     */
    public static void open(Fragment fragment, ClubSchedule schedule) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("schedule", schedule);
        DelegateFragmentActivity.startFragmentForResult(fragment, UIScheduleDetailFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments may be missing, and then schedule stays null. showSchedule, loadSchedule,
        // updateJoinType and the address click each check for null before they use it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            schedule = (ClubSchedule) bundle.getSerializable("schedule");
        }
    }

    /**
     * With no schedule, the request is still posted, but without schedule_id.
     */
    void loadSchedule() {
        RequestParams params = new RequestParams();
        if (schedule != null) {
            params.put("schedule_id", schedule.getId());
        }

        RequestBuilder.create(this)
                .post("http://api.example/club/schedule/index")
                .setParams(params)
                .setResponseClass(ScheduleResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        // The response can arrive after the fragment has left its activity, and
                        // then getContext would be unavailable. The isAdded check drops such late
                        // results.
                        if (isAdded()) {
                            ToastUtils.show(getContext(), volleyError.getMessage());
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (isAdded()) {
                            if (response.isSuccess()) {
                                ClubSchedule schedule1 = ((ScheduleResponse) response).getData();
                                // The server copy replaces the local one through showSchedule. The
                                // club colours are applied only from this server copy, never from
                                // the copy passed in the arguments.
                                showSchedule(schedule1);
                                applyClubColour(schedule1);
                            } else {
                                if (response != null) {
                                    ToastUtils.show(getContext(), response.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_schedule_detial, container, false);
        // The fields are bound here, before onViewCreated, so that showSchedule finds them set.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drawing the passed-in copy first fills the screen while loadSchedule waits for the
        // server's answer.
        showSchedule(schedule);
        loadSchedule();
    }

    /**
     * Does nothing for a null schedule or when the view is gone, because the fields are unbound
     * then. The field is assigned only after both checks pass, so a null server result keeps the
     * earlier schedule.
     */
    private void showSchedule(ClubSchedule schedule) {
        if (schedule == null) {
            return;
        }
        View view = getView();

        if (view == null) {
            return;
        }

        this.schedule = schedule;

        if (schedule.getCategory() != null) {
            // The colour arrives without a leading '#', which is added here. Color.parseColor
            // throws IllegalArgumentException on a malformed value.
            String colour = "#" + schedule.getCategory().getColour();
            typeColor.setImageDrawable(new ColorDrawable(Color.parseColor(colour)));
            typeTxt.setText(schedule.getCategory().getName());
        }
        Spanned spanned = HtmlParser.parse(schedule.getName());
        title.setText(spanned);
        timeTv.setText(ScheduleDateUtils.formatDateTime(schedule.getBeginAt()));

        if (schedule.getLocation() != null) {
            String address = schedule.getLocation().getAddress();
            addressTv.setText(address);
        } else {
            addressTv.setText("暂无地址");
        }

        spanned = HtmlParser.parse(schedule.getContent());
        // toString drops any styling that the parsed HTML produced, so the expandable view gets
        // plain text only.
        content.setAll_string(spanned.toString());

        if (schedule.getIfCheckPartin() == 1) {
            limitTxt.setVisibility(View.VISIBLE);
            String checkEnd = schedule.getCheckPartinEndAt();
            String text;
            int userLimit = schedule.getLimitUserNum();
            // A limit of -1 takes the deadline-only branch. For example, a limit of 20 with a
            // deadline shows both lines. With a real limit but an empty deadline, setText is
            // skipped, so the earlier text stays.
            if (userLimit != -1) {
                if (!TextUtils.isEmpty(checkEnd)) {
                    text = String.format("当前日程限制参加人数为：%s人 \n成员确认参与情况的截至日期为：%s", userLimit, ScheduleDateUtils.formatDateTime(checkEnd));
                    limitTxt.setText(text);
                }
            } else {
                text = String.format("成员确认参与情况的截至日期为：%s", ScheduleDateUtils.formatDateTime(checkEnd));
                limitTxt.setText(text);
            }
        } else {
            limitTxt.setVisibility(View.GONE);
        }

        // This runs last because updateActionState reads this.schedule, which was set above.
        updateActionState();
    }

    /**
     * Expects schedule to be set. showSchedule assigns it just before calling this method, and the
     * join/refuse callback is reached only after updateJoinType has checked it for null.
     */
    private void updateActionState() {
        if (schedule.getIfCheckPartin() == 1) {
            actionRoot.setVisibility(View.VISIBLE);
            // join type: 0 = no answer yet, 1 = joining, otherwise refused
            if (schedule.getJoinType() == 0) {
                joinImage.setImageResource(R.drawable.schedule_action_no);
                refuseImage.setImageResource(R.drawable.schedule_action_no);
            } else if (schedule.getJoinType() == 1) {
                joinImage.setImageResource(R.drawable.schedule_action_yes);
                refuseImage.setImageResource(R.drawable.schedule_action_no);
            } else {
                joinImage.setImageResource(R.drawable.schedule_action_no);
                refuseImage.setImageResource(R.drawable.schedule_action_yes);
            }

            joinNum.setText(String.valueOf(schedule.getJoinUserNum()));
            refuseNum.setText(String.valueOf(schedule.getNotJoinUserNum()));

            // An ended schedule greys out both actions with one fixed colour. updateJoinType also
            // refuses to change an ended schedule.
            if (schedule.getIsEnd() == 1) {
                joinImage.setBackgroundColor(Color.parseColor("#e0ddd9"));
                refuseImage.setBackgroundColor(Color.parseColor("#e0ddd9"));
                joinNum.setTextColor(Color.parseColor("#e0ddd9"));
                refuseNum.setTextColor(Color.parseColor("#e0ddd9"));
                joinTxt.setTextColor(Color.parseColor("#e0ddd9"));
                refuseTxt.setTextColor(Color.parseColor("#e0ddd9"));
            } else {
                joinTxt.setTextColor(getColorById(R.color.color_content));
                refuseTxt.setTextColor(getColorById(R.color.color_content));
                joinNum.setTextColor(Color.parseColor("#999999"));
                refuseNum.setTextColor(Color.parseColor("#999999"));

                Club club = schedule.getClub();
                // When a club exists but has no colour, the image backgrounds keep whatever they
                // had before.
                if (club != null) {
                    ClubColour colour = club.getColour();
                    if (colour != null) {
                        refuseImage.setBackgroundColor(Color.parseColor("#" + colour.getDrawableColor()));
                        joinImage.setBackgroundColor(Color.parseColor("#" + colour.getDrawableColor()));
                    }
                } else {
                    refuseImage.setBackgroundColor(Color.parseColor("#4ed5c7"));
                    joinImage.setBackgroundColor(Color.parseColor("#4ed5c7"));
                }
            }

        } else {
            actionRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string and returns "" for empty or unparseable input.
     */
    private String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added to get the calendar month.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int afternoon = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int hour = calendar.get(Calendar.HOUR);
            // HOUR_OF_DAY picks the morning or afternoon marker, and HOUR gives the 12-hour clock
            // value. For example, 14:05 yields hour 2, minute 5 and the afternoon marker.
            String text = String.format("%s/%s/%s %s %s:%s", year, month, day,
                    afternoon > 12 ? "下午" : "上午", hour, minute);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the fields are null. showSchedule guards against this through getView.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.time_root, R.id.address_root, R.id.action_join, R.id.action_refuse, R.id.lunch_limit_join, R.id.lunch_limit_refuse})
    public void onViewClicked(View view) {
        // The two action ids post a new join type through updateJoinType. The two lunch_limit ids
        // open the member list, with 0 for the join side and 1 for the refuse side.
        switch (view.getId()) {
            case R.id.time_root:
                UIScheduleTimeFragment.start(this, schedule);
                break;
            case R.id.address_root:
                // Taps on the address do nothing when there is no schedule or the schedule has no
                // location.
                Location location = schedule != null ? schedule.getLocation() : null;
                if (location != null) {
                    LocationDetailFragment.start(getActivity(), location.getAddress(), location.getAddress(), location.getLatitude(), location.getLongitude());
                }
                break;
            case R.id.action_join:
                updateJoinType(1);
                break;
            case R.id.lunch_limit_join:
                UIScheduleUserFragment.start(this, schedule, 0);
                break;
            case R.id.action_refuse:
                updateJoinType(2);
                break;
            case R.id.lunch_limit_refuse:
                UIScheduleUserFragment.start(this, schedule, 1);
                break;
        }
    }

    /**
     * Sends no request when there is no schedule, when the type is already set or when the
     * schedule has ended. For example, with joinType 1, tapping join does nothing, while tapping
     * refuse posts type 2.
     */
    private void updateJoinType(int type) {
        if (schedule == null) return;
        if (type == schedule.getJoinType()) return;
        if (schedule.getIsEnd() == 1) return;

        RequestParams params = RequestParams.create();
        params.put("schedule_id", schedule.getId());
        params.put("type", type);

        RequestBuilder.create(this)
                .post("http://api.example/club/schedule/set_partin")
                .setParams(params)
                .setResponseClass(ScheduleResponse.class)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        if (isAdded()) {
                            ToastUtils.show(getContext(), volleyError.getMessage());
                        }
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (isAdded()) {
                            if (response.isSuccess()) {
                                ClubSchedule schedule1 = ((ScheduleResponse) response).getData();
                                // Only the two counts and the join type are copied into the
                                // existing schedule, and every other field is kept. If the
                                // response has no data, the action row is redrawn with its old
                                // values.
                                if (schedule1 != null) {
                                    schedule.setNotJoinUserNum(schedule1.getNotJoinUserNum());
                                    schedule.setJoinUserNum(schedule1.getJoinUserNum());
                                    schedule.setJoinType(schedule1.getJoinType());
                                }

                                updateActionState();

                            } else {
                                ToastUtils.show(getContext(), response.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Each colour comes without '#'. The back listener is installed only when the club has a
     * colour set.
     */
    private void applyClubColour(ClubSchedule schedule) {
        if (schedule == null) {
            return;
        }

        Club club = schedule.getClub();
        if (club != null) {
            ClubColour colour = club.getColour();
            if (colour != null) {
                String text = colour.getTitle_text_color();
                titlebar.setThemeColor(Color.parseColor("#" + text));
                text = colour.getTitle_bg_color();
                titlebar.setBackgroundColor(Color.parseColor("#" + text));
                titlebar.setBackListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIScheduleDetailFragment.this.goBack();
                    }
                });

                // setStatusBarColor exists from API 21 only. The light status bar flag below needs
                // API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getActivity().getWindow();
                    // Let the window draw the status bar background
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    String statusColor = colour.getStatusBarColor();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // setSystemUiVisibility sets the whole flag value, so any other system UI
                        // flags on the decor view are replaced. The light flag asks for dark
                        // status bar icons.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    window.setStatusBarColor(Color.parseColor("#" + statusColor));
                }
            }
        }
    }
}
