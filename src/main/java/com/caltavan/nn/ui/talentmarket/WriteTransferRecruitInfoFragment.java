/*
 * Shows one club transfer-recruitment posting (club header, recruitment details, club profile,
 * club event timeline and the poster's contact card) as a fragment added over the activity
 * content. The two open methods pick the mode: the one taking a Fragment opens a preview whose
 * submit button publishes the draft held in GlobalStore, while the one taking an activity opens a
 * view mode that reloads the posting from TransferRemoteService and offers a share, favorite,
 * edit, delete and forward menu. The recruit field must be set before the view exists, because
 * onViewCreated binds it through refreshViews, which runs bindRecruitInfo, bindClub and bindUser
 * in turn. The later reload replaces the field and runs the same binding again. A scroll listener
 * fades the title bar in as the content scrolls.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.ClubViewHolder3;
import com.caltavan.nn.club.TransferRemoteService;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.TransferRecruitClubInfo;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ChatActivity;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.RecruitEventLauncher;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.window.InputPopup;
import com.caltavan.nn.ui.window.TransferRecruitMenuWindow;
import com.caltavan.nn.utils.ColorUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.DialogUtils2;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ShareUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.DateUtils;
import com.caltavan.nn.wdget.SupportScrollView;
import com.tencent.imsdk.TIMConversationType;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

public class WriteTransferRecruitInfoFragment extends BaseFragment{

    /**
     * Used for the fetch, favorite and delete calls; publishRecruit creates its own service
     * instance instead of using this one.
     */
    private TransferRemoteService repository = TransferRemoteService.create();

    /**
     * Held only on this instance and never put into the arguments Bundle, so every bind method
     * returns early while it is null.
     */
    private TransferRecruit recruit;

    /**
     * Defaults to true and is overwritten in onCreate from the "close" argument, which only the
     * Fragment-based open supplies (as false). It decides whether a successful publish finishes
     * the activity or pops back-stack entries.
     */
    private boolean closeOnFinish = true;

    private SupportScrollView scrollView;
    private TemplateTitle titleBar;

    private TextView profileText;

    /**
     * True for the Fragment-based open: hides the more menu, shows the submit button and skips the
     * remote reload.
     */
    private boolean previewMode;

    /**
     * Its rotation doubles as the expanded state of the profile text: 0 means collapsed, 180 means
     * expanded.
     */
    private View expandButton;

    /**
     * Preview entry point: uses the fragment manager that holds the given fragment, adds the new
     * fragment over android.R.id.content and records it on the back stack. It commits allowing
     * state loss, so a call after state is saved does not throw, but the transaction may not
     * survive recreation.
     */
    public static WriteTransferRecruitInfoFragment open(Fragment fragment, TransferRecruit recruit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("close", false);
        WriteTransferRecruitInfoFragment f = new WriteTransferRecruitInfoFragment();
        f.setArguments(bundle);
        f.setRecruit(recruit);
        f.setPreviewMode(true);

        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, f);
        transaction.addToBackStack("UIWriteTransferRecruitInfoFragment");
        transaction.commitAllowingStateLoss();

        return f;
    }

    /**
     * View-mode entry point: sets no arguments, so closeOnFinish keeps its default of true.
     */
    public static WriteTransferRecruitInfoFragment open(FragmentActivity activity, TransferRecruit recruit) {
        WriteTransferRecruitInfoFragment f = new WriteTransferRecruitInfoFragment();
        f.setRecruit(recruit);
        f.setPreviewMode(false);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, f);
        transaction.addToBackStack("UIWriteTransferRecruitInfoFragment");
        transaction.commitAllowingStateLoss();

        return f;
    }

    /**
     * Takes effect only if called before onViewCreated; a later call does not rebind the views.
     */
    public void setRecruit(TransferRecruit recruit) {
        this.recruit = recruit;
    }
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null on the activity path, which leaves closeOnFinish at true.
        if (getArguments() != null) {
            closeOnFinish = getArguments().getBoolean("close");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfer_recruit_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileText = view.findViewById(R.id.profile);
        scrollView = view.findViewById(R.id.scrollview);

        expandButton = view.findViewById(R.id.expend);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 10 and 3 visible lines. The 3-line collapsed size matches the
                // line-count threshold that bindClub uses to decide whether the button is shown.
                if (expandButton.getRotation() == 0) {
                    expandButton.setRotation(180);
                    profileText.setMaxLines(10);
                } else {
                    expandButton.setRotation(0);
                    profileText.setMaxLines(3);
                }
            }
        });

        titleBar = view.findViewById(R.id.templateTitle);
        titleBar.findViewById(R.id.line).setVisibility(View.GONE);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The bar starts fully transparent and the scroll listener raises its alpha. As an int
        // color, -1 is 0xFFFFFFFF, so the back icon starts tinted opaque white.
        titleBar.setAlpha(0);
        titleBar.setBackImg(DrawableUtils.tint(titleBar.getBackImg(), -1));

        // Preview hides the more menu and disables its action; view mode installs a white-tinted
        // more icon that opens showMenu.
        if (previewMode) {
            view.findViewById(R.id.fix_bar_more_menu).setVisibility(View.GONE);
            titleBar.setTitleText("招募信息预览");
            titleBar.setEnabledMore(false);
        } else {
            titleBar.setTitleText("招募信息");
            titleBar.setMoreImg(
                    DrawableUtils.tint(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_more_horiz_white, null),
                            -1)
            );
            titleBar.setMoreImgAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu();
                }
            });
        }

        // Converted once to pixels, so the fade ratio below is in pixels on both sides.
        final float fadeDistance = DensityUtils.dpToPx(getContext(), 48);

        // Fade the title bar in over the first 48dp of scrolling
        scrollView.setOnScrollChangeListener(new SupportScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(SupportScrollView view, int x, int y, int oldX, int oldY) {
                // Example at density 2: fadeDistance is 96px, so y = 48 gives alpha 0.5, and any y
                // of 96 or more is clamped to 1. Math.abs makes negative offsets fade the same
                // way.
                float alpha = Math.min((Math.abs(y)) / fadeDistance, 1);
                int titleColor = ColorUtils.blendColors(0xFFFFFF, 0x333333, alpha);

                titleBar.setAlpha(alpha);

                // Each scroll event re-tints the current back icon, and the more icon in view
                // mode, with the color blended for this alpha.
                titleBar.setBackImg(DrawableUtils.tint(titleBar.getBackImg(), titleColor));
                if (!previewMode) {
                    titleBar.setMoreImg(DrawableUtils.tint(titleBar.getMoreImg(), titleColor));
                }
            }
        });

        View submitView = view.findViewById(R.id.submit);
        View userCqView = view.findViewById(R.id.user_cq);

        // Preview shows submit and hides the contact card; view mode does the reverse. bindUser
        // runs afterwards and sets the contact card visibility again from the recruit's user, so
        // its choice is the one that stays.
        if (previewMode) {
            submitView.setVisibility(View.VISIBLE);
            userCqView.setVisibility(View.GONE);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    publishRecruit();
                }
            });
        } else {
            submitView.setVisibility(View.GONE);
            userCqView.setVisibility(View.VISIBLE);
        }

        // Binds whatever recruit was passed in. In view mode loadRecruit then fetches a fresh copy
        // by id and binds a second time.
        refreshViews();

        if (!previewMode) {
            loadRecruit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * getView is null before onCreateView and after the view is destroyed, so a late reload
     * callback does not touch views that are gone.
     */
    private void refreshViews() {
        View view = getView();

        if (view != null) {
            bindRecruitInfo();
            bindClub();
            bindUser();
        }
    }

    private void bindUser() {
        View view = getView();
        if (view == null || recruit == null) {
            return;
        }

        User user = recruit.getUser();

        // Hides the card when the posting has no user or the user is the one logged in, so a
        // poster is never offered a chat with themselves.
        if (user == null || UserSession.isCurrentUser(user)) {
            view.findViewById(R.id.user_cq).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.user_cq).setVisibility(View.VISIBLE);
            ImageView iconView = view.findViewById(R.id.user_cq_icon);
            TextView nameView = view.findViewById(R.id.user_cq_name);
            TextView callView = view.findViewById(R.id.user_cq_call);

            // Loads the poster's avatar as a bitmap, showing the placeholder color until it
            // arrives.
            com.bumptech.glide.Glide.with(this)
                    .load(user.getIcon())
                    .asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .into(iconView);

            nameView.setText(user.getNickname());
            callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openChat();
                }
            });
        }
    }

    private void openChat() {
        User user = recruit.getUser();
        if (user != null) {
            // getIsBlack 0 means neither side blocks the other. Values 1 and 2 each show a fixed
            // alert and open no chat, and any other value does nothing.
            switch (user.getIsBlack()) {
                case 0:
                    // Only a friend (getIsFriend 1) gets a direct C2C chat keyed by the user id as
                    // a string; everyone else gets the friend-request dialog.
                    if (user.getIsFriend() == 1){
                        ChatActivity.start(getActivity(), String.valueOf(user.getId()), TIMConversationType.C2C);
                    } else {
                        showAddFriendDialog();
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
    }

    private void bindClub() {
        View view = getView();
        if (view == null || recruit == null) {
            return;
        }

        TransferRecruitClubInfo clubInfo = recruit.getClubInfo();
        final Club club = clubInfo.getClub();

        View itemClub = view.findViewById(R.id.item_club);
        // The club card is filled by ClubViewHolder3, and tapping it opens the club home page for
        // the same club.
        new ClubViewHolder3(this, itemClub).setData(club);

        itemClub.setClickable(true);
        itemClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIClubHomePageActivity.launchFromContext(getContext(), club);
            }
        });

        TextView clubGamesView = view.findViewById(R.id.club_games);
        clubGamesView.setText("主营项目: " + clubInfo.getGames());

        String clubProfile = clubInfo.getClubProfile();

        // An empty profile leaves the text view as it was. The line check is posted so it runs
        // after the new text has been laid out: 2 lines hide the expand button, while 3 or more
        // show it.
        if (!TextUtils.isEmpty(clubProfile)) {
            profileText.setText(clubProfile);
            profileText.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = profileText.getLayout();
                    if (layout.getLineCount() < 3) {
                        expandButton.setVisibility(View.GONE);
                    } else {
                        expandButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        view.findViewById(R.id.event_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEventList();
            }
        });

        LinearLayout eventsLayout = view.findViewById(R.id.events);
        // Clearing first keeps the second bind after loadRecruit from appending duplicate event
        // rows.
        eventsLayout.removeAllViews();

        List<Map<String, String>> events = clubInfo.getEvents();

        if (events != null) {
            // One row per event map. Each row's line view is made invisible, which keeps its
            // space, and only the last row drops line0 entirely. For 3 events, rows 0 and 1 keep
            // line0 and row 2 loses it.
            for (int i=0; i<events.size(); i++) {
                Map<String, String> event = events.get(i);
                View eventView = inflateLayout(R.layout.item_transfer_event_2, eventsLayout, false);
                TextView time = eventView.findViewById(R.id.time);
                TextView profile = eventView.findViewById(R.id.profile);
                TextView eventCel = eventView.findViewById(R.id.event);
                eventView.findViewById(R.id.line).setVisibility(View.INVISIBLE);

                if (i == events.size() - 1) {
                    eventView.findViewById(R.id.line0).setVisibility(View.GONE);
                }

                time.setText(TransferRecruitClubInfo.getTime(event));
                profile.setText(TransferRecruitClubInfo.getProfile1(event));
                eventCel.setText(TransferRecruitClubInfo.getProfile2(event));

                // Hides the profile and event text views when their text is empty, so blank fields
                // take no space.
                if (TextUtils.isEmpty(profile.getText())) {
                    profile.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(eventCel.getText())) {
                    eventCel.setVisibility(View.GONE);
                }

                eventsLayout.addView(eventView);
            }
        }
    }

    private void bindRecruitInfo() {
        View view = getView();
        if (view == null || recruit == null) {
            return;
        }

        Club club = recruit.getClubInfo().getClub();
        ImageView icon = view.findViewById(R.id.club_icon);
        TextView name = view.findViewById(R.id.club_name);
        TextView info = view.findViewById(R.id.transfer_recruit_info);
        TextView infoCel = view.findViewById(R.id.transfer_recruit_info_cel_2);
        TextView updateDate = view.findViewById(R.id.transfer_recruit_update_date);
        TextView rq = view.findViewById(R.id.transfer_recruit_rq);
        TextView cq = view.findViewById(R.id.transfer_recruit_cq);

        com.bumptech.glide.Glide.with(this)
                .load(club.getIcon())
                .placeholder(R.color.color_image_placeholder)
                .into(icon);

        name.setText(club.getName());

        info.setText(recruit.getRecruitName());

        // Builds "city | game | position" and skips any segment whose source is missing. A city
        // "X" with no game yields "X | " followed by the position.
        String infoText = "";

        if (club.getLocation() != null && !TextUtils.isEmpty(club.getLocation().getCity())) {
            infoText += club.getLocation().getCity() + " | ";
        }

        if (recruit.getGame() != null && !TextUtils.isEmpty(recruit.getGame().getName())) {
            infoText += recruit.getGame().getName() + " | ";
        }

        infoText += recruit.getRecruitPosition();

        infoCel.setText(infoText);

        // Formats the update time with DateUtils and appends a fixed suffix.
        updateDate.setText(DateUtils.formatDate(recruit.getUpdateAt()) + " 更新");

        cq.setText(recruit.getContact());

        rq.setText(recruit.getRequire());
    }

    private void openEventList() {
        if (recruit != null && recruit.getClubInfo() != null) {
            // Opens the event list by club-info id, not by club id.
            RecruitEventLauncher.open(this, recruit.getClubInfo().getId());
        }
    }

    private void publishRecruit() {
        // Publishes the draft cached under the GlobalStore key, not the recruit field; if nothing
        // is cached, the click does nothing.
        TransferRecruit recruit = (TransferRecruit) GlobalStore.get(
                "key_cache_transfer_recruit");

        if (recruit != null) {
            TransferRemoteService.create().saveRecruit(recruit).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable s) {

                }

                @Override
                public void onNext(Object t) {
                    // The raw Observer delivers the save result as Object, and it is cast to
                    // Boolean here.
                    handlePublishResult((Boolean) t);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.show("发布失败");
                }

                @Override
                public void onComplete() {

                }

                public void handlePublishResult(Boolean result) {
                    // Re-reads the cache: if the draft was removed while the request ran, no
                    // message is shown and nothing closes.
                    TransferRecruit recruit = (TransferRecruit) GlobalStore.get(
                            "key_cache_transfer_recruit");

                    if (recruit != null) {
                        ToastUtils.show(result ? "发布成功" : "发布失败");
                        if (result) {
                            // Removing the draft on success means a second tap on submit finds
                            // nothing to publish.
                            GlobalStore.remove("key_cache_transfer_recruit");
                            // getActivity is null once the fragment is detached, so the navigation
                            // step is skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            if (closeOnFinish) {
                                getActivity().finish();
                            } else {
                                // Pops three back-stack entries: this preview and the two entries
                                // recorded beneath it.
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                fm.popBackStack();
                                fm.popBackStack();
                                fm.popBackStack();
                            }
                        }
                    }
                }
            });
        }
    }

    private void loadRecruit() {
        // Fetches by the recruit's id, but only when club info is present. A non-null result
        // replaces the field and rebinds every section.
        if (recruit != null && recruit.getClubInfo() != null) {
            repository.fetchRecruit(recruit.getId())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object t) throws Exception {
                    onRecruitLoaded((TransferRecruit) t);
                }

                public void onRecruitLoaded(TransferRecruit recruit) throws Exception {
                    if (recruit != null) {
                        WriteTransferRecruitInfoFragment.this.recruit = recruit;
                        refreshViews();
                    }
                }
            });
        }
    }

    /**
     * On success stores favorite 0, so the next menu toggle calls addFavorite. A message is shown
     * for either result.
     */
    public void cancelFavorite() {
        if (recruit != null && recruit.getClubInfo() != null) {
            repository.unfavoriteRecruit(recruit)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onFavoriteCancelled((Boolean) o);
                }

                public void onFavoriteCancelled(Boolean result) throws Exception {
                    if (result) {
                        recruit.setFavorite(0);
                    }

                    ToastUtils.show(result ? "取消收藏成功" : "取消收藏失败");
                }
            });
        }
    }

    /**
     * Mirror of cancelFavorite: on success stores favorite 1, so the next toggle calls
     * cancelFavorite.
     */
    public void addFavorite() {
        if (recruit != null && recruit.getClubInfo() != null) {
            repository.favoriteRecruit(recruit)
            .subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onFavorited((Boolean) o);
                }

                public void onFavorited(Boolean result) throws Exception {
                    if (result) {
                        recruit.setFavorite(1);
                    }

                    ToastUtils.show(result ? "收藏成功" : "收藏失败");
                }
            });
        }
    }

    /**
     * Shows a message for the result, then finishes the activity whenever one is attached, whether
     * or not the delete succeeded.
     */
    public void deleteRecruit() {
        if (recruit != null && recruit.getClubInfo() != null) {
            repository.deleteRecruit(recruit).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onDeleted((Boolean) o);
                }

                public void onDeleted(Boolean result) throws Exception {
                    ToastUtils.show(result ? "删除成功" : "删除失败");
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

        }
    }

    private void showMenu() {
        TransferRecruitMenuWindow.show(this, recruit, new TransferRecruitMenuWindow.MenuActionListener() {
            @Override
            public void onShare(final SHARE_MEDIA media) {
                // Hides the event list and its title, then after 1000 ms passes contentView to
                // ShareUtils.shareClubView. The delay gives the hidden sections time to leave the
                // layout first. Nothing here makes them visible again.
                if (recruit.getClubInfo() != null) {
                    getView().findViewById(R.id.events).setVisibility(View.GONE);
                    getView().findViewById(R.id.event_title).setVisibility(View.GONE);
                    postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Club club = recruit.getClubInfo().getClub();
                            ShareUtils.shareClubView(
                                    media, getView().findViewById(R.id.contentView),
                                    WriteTransferRecruitInfoFragment.this, club
                            );
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFavoriteToggle() {
                // Chooses the action from the cached favorite flag, which cancelFavorite and
                // addFavorite keep in step with the server result.
                if (recruit.getFavorite() == 1) {
                    cancelFavorite();
                } else {
                    addFavorite();
                }
            }

            @Override
            public void onUpdate() {
                // Edit opens the form fragment with this recruit, attached from this fragment.
                UIWriteTransferRecruitFragment2.openForEdit(
                        WriteTransferRecruitInfoFragment.this, recruit
                );
            }

            @Override
            public void onDelete() {
                deleteRecruit();
            }

            @Override
            public void onChatSelected(ImConversation conversation) {
                // Forwards the posting into the chosen conversation, passing the recruit as an
                // extra together with that conversation's id and type.
                ChatActivity.startWithExtras(getContext(), conversation.getIdentifier(), recruit,
                        null, conversation.getConversationType());
            }
        });
    }

    private void showAddFriendDialog() {
        // Requires a logged-in session. The input popup is limited to 20 characters, uses type 1
        // and is prefilled with the current user's nickname. Confirming sends the entered text as
        // the request comment.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getContext(), "请登录");
        } else {
            User user = UserSession.getCurrentUser();
            if (user != null) {
                InputPopup.Builder.create()
                        .setFragment(this)
                        .setMaxLength(20)
                        .setType(1)
                        .setContent(user.getNickname())
                        .setListener(new InputPopup.InputConfirmListener() {
                            @Override
                            public void onClick(String s) {
                                sendFriendRequest(s);
                            }
                        })
                        .show();
            }
        }
    }

    private void sendFriendRequest(String comment) {
        if (recruit.getUser() == null) {
            return;
        }
        // Sends the poster's user id and the comment as form parameters in a POST request.
        RequestParams requestParams = RequestParams.create();
        requestParams.put("to_user_id", recruit.getUser().getId());
        requestParams.put("comment", comment);

        RequestBuilder
                .create(this)
                .setParams(requestParams)
                .post("http://api.example/user/friend/apply")
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(getContext()){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        showNetworkError(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response result) {
                        super.onFormSuccess(request, result);
                        // Stops if the fragment is no longer attached, since getContext would then
                        // be null for the message.
                        if (!isAdded()) return;
                        if (result.isSuccess()) {
                            ToastUtils.show(getContext(), "发送成功，请等待对方确认");
                        }else {
                            // On a failed result a message appears only when the server supplied a
                            // non-empty one.
                            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                ToastUtils.show(getContext(), result.getMessage());
                            }
                        }
                    }
                });
    }
}
