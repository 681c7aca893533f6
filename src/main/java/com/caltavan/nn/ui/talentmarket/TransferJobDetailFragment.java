/*
 * Shows one transfer listing and, in preview mode, submits it. The listing arrives serialized in
 * the fragment arguments under "TransferJob" with an int "type". onViewCreated sets up the toolbar
 * for that mode and then calls bindJob; type 1 also reloads the listing from the server and binds
 * it again. bindJob is the one method that fills the content views, so the initial arguments,
 * server reloads and JobUpdateEvent broadcasts on EventBus all pass through it, and it owns the
 * countdown timer that it cancels before each rebind and that onDestroyView cancels. The contact
 * action branches on the owner's block and friend state into a chat, a friend request or an alert.
 */
package com.caltavan.nn.ui.talentmarket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.MatchHonor;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferJobResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.ui.window.InputPopup;
import com.caltavan.nn.ui.window.TransfersJobDetailMenuWindow;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.DialogUtils2;
import com.caltavan.nn.utils.ShareUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.SupportScrollView;
import com.caltavan.nn.wdget.TransferJobCountdownView;
import com.tencent.imsdk.TIMConversationType;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferJobDetailFragment extends BaseFragment {

    /**
     * Current listing; server reloads and matching update events replace it, and the click and
     * menu handlers read it, so they act on the latest bound data.
     */
    private TransferJob job;
    private TransferJobCountdownView countDownView;
    private SupportScrollView scrollView;
    private TemplateTitle titleBar;
    private TextView scrollTitleView;
    /**
     * Value of the "type" argument: 2 shows the send button and hides the menu and message bar, 1
     * fetches the listing from the server after the first bind, and other values get the menu
     * layout without a reload.
     */
    private int mode;
    /**
     * bindJob cancels the previous timer before creating another, and onDestroyView cancels and
     * clears it, so at most one timer is running.
     */
    private CountDownTimer countDownTimer;

    /**
     * Opens the detail screen in the delegate activity with a caller-chosen type, for example 2
     * for the preview with a send button.
     */
    public static void startWithType(Fragment fragment, TransferJob job, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("TransferJob", job);
        DelegateFragmentActivity.startFragment(fragment.getContext(), TransferJobDetailFragment.class, bundle);
    }

    /**
     * Uses type 1, so the screen draws the passed listing at once and then replaces it with the
     * copy from the server.
     */
    public static void start(Context context, TransferJob job) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("TransferJob", job);
        DelegateFragmentActivity.startFragment(context, TransferJobDetailFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any view exists; onEventMainThread checks isAdded and bindJob checks
        // getView, so an early event does not touch missing views.
        EventBus.getDefault().register(this);

        // Without arguments job stays null and mode stays 0, so bindJob returns early and no
        // reload is made.
        Bundle bundle = getArguments();
        if (bundle != null) {
            job = (TransferJob) bundle.getSerializable("TransferJob");
            mode = bundle.getInt("type");
        }
    }

    /**
     * Looks up a view in the inflated layout; getView() is non-null only from onViewCreated until
     * the view is destroyed, so calling this earlier fails.
     */
    public final <T extends View> T findView(@IdRes int targetId) {
        return getView().findViewById(targetId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfers_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countDownView = findView(R.id.countDownView);
        scrollView = findView(R.id.scrollView);
        titleBar = findView(R.id.fixTitle);
        scrollTitleView = findView(R.id.scroll_title_tv);

        ImageView moreIcon = findView(R.id.more_icon_w);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_more_horiz_white, null);
        Drawable whiteDrawable = DrawableUtils.tint(drawable, Color.WHITE);
        moreIcon.setImageDrawable(whiteDrawable);

        // Preview mode: the title bar gets no menu image, the overflow icon and message bar are
        // hidden, and the send button is the only action, routed through onClick to submitJob.
        if (mode == 2) {
            titleBar.setMoreImg(0);
            scrollTitleView.setText("转会信息预览");
            findView(R.id.more_icon_w).setVisibility(View.GONE);
            findView(R.id.message_bar).setVisibility(View.GONE);
            findView(R.id.send).setVisibility(View.VISIBLE);
            findView(R.id.send).setOnClickListener(this);
        } else {
            titleBar.setMoreTextAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu window receives this fragment and the current job; its callbacks
                    // open the chosen conversation in ChatActivity with the job as an extra, share
                    // the content view as an image, or record a favorite change.
                    TransfersJobDetailMenuWindow.show(TransferJobDetailFragment.this, job, new TransfersJobDetailMenuWindow.ShareListener() {
                        @Override
                        public void onChatSelected(ImConversation selected) {
                            ChatActivity.startWithExtras(getActivity(), selected.getIdentifier(), job, null, selected.getConversationType());
                        }

                        @Override
                        public void onShareSelected(SHARE_MEDIA target) {
                            // shareClubImage always gets a Club object: a listing without a club
                            // has an empty Club attached to the job itself.
                            if (job.getClub() == null) {
                                job.setClub(new Club());
                            }
                            ShareUtils.shareClubImage(target, findView(R.id.contentView), TransferJobDetailFragment.this, job.getClub());
                        }

                        @Override
                        public void onFavoriteChanged(int favorite) {
                            // The flag is stored on the job before the isAdded check, so it is
                            // kept even when no toast is shown; 1 picks the added message and any
                            // other value the removed one.
                            job.setFavorite(favorite);
                            if (isAdded()) {
                                String msg = favorite == 1 ? "收藏成功" : "取消收藏成功";
                                ToastUtils.show(getContext(), msg);
                            }
                        }
                    });
                }
            });

            // Other modes show the overflow icon and message bar and detach the listener of the
            // hidden send button; bindJob may hide the message bar again for the owner's own
            // listing.
            findView(R.id.more_icon_w).setVisibility(View.VISIBLE);
            findView(R.id.message_bar).setVisibility(View.VISIBLE);
            findView(R.id.send).setVisibility(View.GONE);
            findView(R.id.send).setOnClickListener(null);
        }

        scrollView.setOnScrollChangeListener(new SupportScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(SupportScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the toolbar in over the first 48 dp of scroll: alpha is scrollY divided by
                // that pixel distance, capped at 1. With a distance of 96 px, scrollY 48 gives 0.5
                // and any scrollY from 96 up gives 1.
                float half = dpToPx(48.0F);
                titleBar.setAlpha(Math.min(scrollY / half, 1.0F));
            }
        });

        // The argument copy is drawn at once, so the screen has content while the type 1 reload is
        // in flight.
        bindJob(job);
        if (mode == 1) {
            loadJobDetail();
        }
    }

    /**
     * Posts the job id to the listing endpoint; a successful TransferJobResponse that arrives
     * while the fragment is attached replaces job and rebinds. Errors get only the default
     * callback handling, and a null job sends the request without an id.
     */
    private void loadJobDetail() {
        RequestParams params = RequestParams.create();
        if (job != null) {
            params.put("id", job.getId());
        }
        RequestBuilder build = RequestBuilder.create(this);
        build.post("http://app.example/transfer/top/index").setResponseClass(TransferJobResponse.class).setParams(params).send(new ResultCallback<Response>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
                if (isAdded() && response.isSuccess()) {
                    if (response instanceof TransferJobResponse) {
                        job = ((TransferJobResponse) response).getData();
                        bindJob(job);
                    }
                }
            }
        });
    }

    /**
     * Writes the given listing into the views and returns with no effect for a null job or before
     * the view exists. It can be called again and again: it cancels the running countdown, clears
     * the honor list before refilling it, and sets visibility in both branches of each optional
     * field.
     */
    private void bindJob(TransferJob job) {
        if (job == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The listing owner gets no message bar and no send_message listener; anyone else gets the
        // bar, plus the owner's avatar and nickname when a user is attached.
        if (UserSession.isCurrentUser(job.getUser())) {
            findView(R.id.message_bar).setVisibility(View.GONE);
            findView(R.id.send_message).setOnClickListener(null);
        } else {
            findView(R.id.message_bar).setVisibility(View.VISIBLE);
            findView(R.id.send_message).setOnClickListener(this);

            if (job.getUser() != null) {
                ImageView userIcon = findView(R.id.user_icon);
                com.bumptech.glide.Glide.with(getContext()).load(job.getUser().getIcon()).centerCrop().into(userIcon);
                TextView userName = findView(R.id.user_name);
                userName.setText(job.getUser().getNickname());
            }
        }

        // endAt is parsed as a date only, so the deadline is local midnight at the start of that
        // day, and the difference is in whole seconds. A deadline 90 s away gives 90, a timer of
        // 90000 ms ticking each second and a view counting 90, 89 and so on; a past deadline shows
        // 0 with the expired background and starts no timer.
        String endAt = job.getEndAt();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Log.i("endAt", endAt);
            Date date = sdf.parse(endAt);
            long time = date.getTime();
            long timeDiff = (time - System.currentTimeMillis()) / 1000;
            if (timeDiff < 0) {
                countDownView.setTime(0L);
                countDownView.setBgColor(Color.parseColor("#e35f47"));
            } else {
                countDownView.setBgColor(Color.parseColor("#ffffff"));
                countDownView.setTime(timeDiff);
                countDownTimer = new CountDownTimer(timeDiff * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Converts to whole seconds to match the unit passed to setTime before the
                        // timer starts.
                        countDownView.setTime(millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // Only the background changes at the finish; the value from the last tick
                        // stays on screen.
                        countDownView.setBgColor(Color.parseColor("#e35f47"));
                    }
                };

                countDownTimer.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final TextView gameId = findView(R.id.game_id);
        // The title is the listing nickname; the subtitle and the game_id view show the game name
        // only when a game is set.
        titleBar.setTitleText(job.getNickName());
        Game game = job.getGame();
        if (game != null) {
            titleBar.setSubTitleText(job.getGame().getName());
            titleBar.setSubTitleText(game.getName());
            gameId.setText(game.getName());
        }

        TextView clubName = findView(R.id.club_name);
        TextView city = findView(R.id.city);

        // The club name and city show only when there is a club, and the city also needs the
        // club's location; belong_club is written only in the club branch, so a rebind without a
        // club leaves its earlier text.
        Club club = job.getClub();
        if (club != null) {
            clubName.setVisibility(View.VISIBLE);
            TextView belongClub = findView(R.id.belong_club);
            belongClub.setText("现属俱乐部：" + job.getClub().getName());
            clubName.setText(job.getClub().getName());

            Location location = club.getLocation();
            if (location != null) {
                city.setVisibility(View.VISIBLE);
                city.setText("所在城市：" + location.getCity());
            } else {
                city.setVisibility(View.GONE);
            }
        } else {
            clubName.setVisibility(View.GONE);
            city.setVisibility(View.GONE);
        }

        ImageView photo = findView(R.id.member_photo);
        // A path that exists on this device is loaded as a File and anything else is passed to
        // Glide as a string; an empty icon keeps whatever image the view already shows.
        if (!TextUtils.isEmpty(job.getIcon())) {
            // The icon may be a local file picked for preview or a remote URL
            File tempFile = new File(job.getIcon());
            if (tempFile.exists()) {
                com.bumptech.glide.Glide.with(getContext()).load(tempFile).centerCrop().into(photo);
            } else {
                com.bumptech.glide.Glide.with(getContext()).load(job.getIcon()).centerCrop().into(photo);
            }
        }
        TextView userNickName = findView(R.id.nick_name);
        userNickName.setText(job.getNickName());
        TextView memberValue = findView(R.id.member_value);
        memberValue.setText(job.getShowPrice());

        TextView memberName = findView(R.id.member_name);
        memberName.setText("真实姓名：" + job.getName());
        TextView contact = findView(R.id.contact);
        // Each optional text field below is hidden when empty and filled when set; position also
        // toggles its label group, while role toggles only its group.
        if (TextUtils.isEmpty(job.getContact())) {
            contact.setVisibility(View.GONE);
        } else {
            contact.setText(job.getContact());
            contact.setVisibility(View.VISIBLE);
        }

        TextView careerBeginAt = findView(R.id.career_begin_at);
        if (TextUtils.isEmpty(job.getCareerBeginAt())) {
            careerBeginAt.setVisibility(View.GONE);
        } else {
            careerBeginAt.setVisibility(View.VISIBLE);
            careerBeginAt.setText("开始职业时间："+job.getShowCareerBeginAt());
        }

        TextView position = findView(R.id.position);
        View positionGroup = findView(R.id.position_group);
        if (TextUtils.isEmpty(job.getPosition())) {
            position.setVisibility(View.GONE);
            positionGroup.setVisibility(View.GONE);
        } else {
            position.setText(job.getPosition());
            position.setVisibility(View.VISIBLE);
            positionGroup.setVisibility(View.VISIBLE);
        }

        View roleGroup = findView(R.id.role_group);
        TextView role = findView(R.id.role);
        if (TextUtils.isEmpty(job.getRole())) {
            roleGroup.setVisibility(View.GONE);
        } else {
            role.setText(job.getRole());
            roleGroup.setVisibility(View.VISIBLE);
        }

        TextView title = findView(R.id.match_title);
        LinearLayout layout = findView(R.id.match_group_list);
        // Non-empty honors are rebuilt from scratch after removeAllViews, so a rebind does not
        // duplicate rows; the sort reorders the list that getHonor returns.
        if (isCollectionEmpty(job.getHonor())) {
            title.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            List<MatchHonor> honors = job.getHonor();
            // Most recent match first
            Collections.sort(honors, new Comparator<MatchHonor>() {
                @Override
                public int compare(MatchHonor lhs, MatchHonor rhs) {
                    return compareByMatchTime(lhs, rhs);
                }

                // Returns the sign of the long difference rather than the difference itself, which
                // fits the int result: for match times 100 and 200, compare(100, 200) sees a diff
                // of 100 and returns 1, so 100 sorts after 200.
                public int compareByMatchTime(MatchHonor group1, MatchHonor group2) {
                    long diff = group2.getMatchTime() - group1.getMatchTime();
                    if (diff == 0) {
                        return 0;
                    } else if (diff > 0) {
                        return 1;
                    }
                    return -1;
                }
            });
            // Each row is one timeline entry. The first row hides its top connector with
            // INVISIBLE, which keeps its space, the last row removes its bottom line with GONE,
            // and null entries are skipped.
            int size = honors.size();
            for (int i = 0; i < size; i++) {
                MatchHonor honor = honors.get(i);
                if (honor == null) {
                    continue;
                }

                View view = getLayoutInflater().inflate(R.layout.item_mathc_honer, layout, false);
                view.findViewById(R.id.left_group).setVisibility(View.VISIBLE);
                if (i == 0) {
                    view.findViewById(R.id.left_top_line).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.left_top_line).setVisibility(View.VISIBLE);
                }
                if (i == size - 1) {
                    view.findViewById(R.id.left_line).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
                }


                TextView time_tv = view.findViewById(R.id.time_tv);
                time_tv.setText(honor.getShowMatchAt());

                TextView name_tv = view.findViewById(R.id.name_tv);
                name_tv.setText(honor.getMatchName());

                TextView duty_tv = view.findViewById(R.id.duty_tv);
                if (TextUtils.isEmpty(honor.getDuty())) {
                    view.findViewById(R.id.duty_group).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.duty_group).setVisibility(View.VISIBLE);
                    duty_tv.setText(honor.getDuty());
                }

                TextView reward_tv = view.findViewById(R.id.reward_tv);
                if (TextUtils.isEmpty(honor.getRewardDes())) {
                    view.findViewById(R.id.reward_group).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.reward_group).setVisibility(View.VISIBLE);
                    reward_tv.setText(honor.getRewardDes());
                }

                TextView des_tv = view.findViewById(R.id.des_tv);
                // Descriptions can run to 99 lines with 3 dp of extra line spacing, and they get a
                // label prefix when present.
                des_tv.setMaxLines(99);
                des_tv.setLineSpacing(DensityUtils.dpToPx(getContext(), 3.0F), 1.0F);
                if (TextUtils.isEmpty(honor.getDes())) {
                    des_tv.setVisibility(View.GONE);
                } else {
                    des_tv.setVisibility(View.VISIBLE);
                    des_tv.setText("选手表现简述：" + honor.getDes());
                }

                // The dotted line and the edit control of the row layout are hidden for each row
                // here.
                view.findViewById(R.id.dotted_line).setVisibility(View.INVISIBLE);

                view.findViewById(R.id.edit).setVisibility(View.GONE);

                layout.addView(view);
            }
        }
    }

    /**
     * Delivered on the main thread, so it may touch views. Only events for the same job id apply:
     * types 1, 2 and 5 replace job and rebind, type 3 leaves the screen, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JobUpdateEvent event) {
        if (!isAdded()) {
            return;
        }

        if (event.getJob().getId() != job.getId()) {
            return;
        }

        int type = event.getType();
        switch (type) {
            case 2:
            case 5:
            case 1:
                job = event.getJob();
                bindJob(job);
                break;
            case 3:
                goBack();
                break;
        }
    }

    /**
     * Handles clicks for send and send_message, which register this fragment as their listener
     * during preview setup and in bindJob.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                submitJob();
                break;
            case R.id.send_message:
                sendMessageOrChat();
                break;
        }
    }

    /**
     * Branches on the owner's block state: 0 opens a chat with a friend and otherwise asks for a
     * friend request message, 1 and 2 show a blocking alert, one for each direction, and other
     * values do nothing.
     */
    private void sendMessageOrChat() {
        User user = job.getUser();
        if (user == null) return;
        int isBlackState = user.getIsBlack();
        switch (isBlackState) {
            case 0:
                if (user.getIsFriend() == 1) {
                    openChat();
                } else {
                    showCommentDialog();
                }
                break;
            case 1:
                DialogUtils2.showAlert(getContext(), "你已进入对方的黑名单，无法发送私信。");
                break;
            case 2:
                DialogUtils2.showAlert(getContext(), "对方已进入你的黑名单，无法发送私信。");
                break;
        }
    }

    /**
     * Sends the previewed listing as form fields: the id only when nonzero, the club and game ids
     * only when present, the honors as a Gson JSON array, and the icon only as a file that exists
     * on the device, so an icon given as a remote path is not uploaded. On success the server's
     * listing is broadcast as a type 5 JobUpdateEvent and the host activity finishes.
     */
    private void submitJob() {
        RequestParams requestParams = RequestParams.create();
        requestParams.put("nickname", job.getNickName());
        requestParams.put("contact", job.getContact());
        if (job.getId() != 0) {
            requestParams.put("id", job.getId());
        }
        if (job.getClub() != null) {
            requestParams.put("club_id", job.getClub().getId());
        }
        requestParams.put("name", job.getName());
        if (job.getGame() != null) {
            requestParams.put("game_id", job.getGame().getId());
        }
        requestParams.put("career_begin_at", job.getCareerBeginAt());
        requestParams.put("position", job.getPosition());
        requestParams.put("role", job.getRole());
        requestParams.put("price", job.getPrice());
        requestParams.put("end_at", job.getEndAt());
        if (!isCollectionEmpty(job.getHonor())) {
            requestParams.put("honor", new Gson().toJson(job.getHonor()));
        }
        if (!TextUtils.isEmpty(job.getIcon())) {
            File tempFile = new File(job.getIcon());
            if (tempFile.exists()) {
                requestParams.put("icon", tempFile);
            }
        }

        RequestBuilder build = RequestBuilder.create(this);
        build.setParams(requestParams).post("http://app.example/transfer/top/set").setResponseClass(TransferJobResponse.class).send(new ResultCallback<Response>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
                if (isAdded() && response.isSuccess()) {
                    TransferJobResponse temp = (TransferJobResponse) response;
                    TransferJob job = temp.getData();
                    EventBus.getDefault().post(new JobUpdateEvent(5, job));
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Requires a login, then opens a one-to-one conversation keyed by the owner's id as a string.
     */
    private void openChat() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), R.string.code_tkn001_unlogin);
            return;
        }

        User user = job.getUser();
        if (user == null) {
            return;
        }

        ChatActivity.start(getContext(), String.valueOf(user.getId()), TIMConversationType.C2C);
    }

    /**
     * Requires a login, then asks for the friend request message in an input popup limited to 20
     * characters and prefilled with the current user's nickname; confirming passes the text to
     * sendFriendApply.
     */
    private void showCommentDialog() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getContext(), "请登录");
            return;
        }

        User user = UserSession.getCurrentUser();

        if (user == null) {
            return;
        }

        InputPopup.Builder builder = InputPopup.Builder.create().setFragment(this);
        builder.setMaxLength(20).setType(1);
        builder.setContent(user.getNickname())
                .setListener(new InputPopup.InputConfirmListener() {
                    @Override
                    public void onClick(String content) {
                        sendFriendApply(content);
                    }
                }).show();
    }

    /**
     * Posts a friend request to the listing owner. Network errors go to showNetworkError after the
     * default handling, a refused request shows the server's message only when it has one, and
     * nothing is shown once the fragment is detached.
     */
    private void sendFriendApply(String comment) {
        if (job.getUser() == null) {
            return;
        }
        RequestParams requestParams = RequestParams.create();
        requestParams.put("to_user_id", job.getUser().getId());
        requestParams.put("comment", comment);
        RequestBuilder.create(this).setParams(requestParams).post("http://app.example/user/friend/apply").setResponseClass(Response.class).send(new ResultCallback<Response>(getContext()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showNetworkError(error);
            }

            @Override
            public void onFormSuccess(FormRequest<Response> request, Response response) {
                super.onFormSuccess(request, response);
                if (isAdded()) {
                    if (response.isSuccess()) {
                        ToastUtils.show(getContext(), "发送成功，请等待对方确认");
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.show(getContext(), response.getMessage());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from writing to a countdown view whose layout is gone;
        // unregistering pairs with the register call in onCreate.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
