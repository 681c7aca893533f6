/*
 * Shows one club match's detail screen: game, banner, prizes, location, schedule timeline,
 * contacts, registered teams and a sign-up panel. The match arrives through setClubMatch/addTo or
 * as the "clubMatch" argument. onCreate then asks ClubMatchPresenter to load the full match, and
 * its onMatch callback replaces the field and rebinds the screen. At the same time the official
 * club for the match's game is fetched, so the sign-up panel can start a club sign-up. EventBus
 * UPDATE events also replace the match; both kinds of match update go through refresh(), which
 * binds only while a view exists.
 */
package com.caltavan.nn.ui.clubmatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.TeamSignUpAdapter;
import com.caltavan.nn.club.ClubRepository;
import com.caltavan.nn.club.callback.MatchCallback;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.ClubMatchContact;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.im.location.LocationDetailFragment;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.presenter.club.ClubMatchPresenter;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.WebViewFragment;
import com.caltavan.nn.ui.club.createclub.InputSearchClubActivity;
import com.caltavan.nn.ui.event.ClubMatchHolder;
import com.caltavan.nn.ui.event.DataOperation;
import com.caltavan.nn.ui.window.ShearImageWindow;
import com.caltavan.nn.ui.window.SignUpWindow;
import com.caltavan.nn.utils.ShareUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.DateUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Hours;

public class ClubMatchInfoFragment extends BaseFragment implements MatchCallback {
    /**
     * Assigned in onCreateView and configured in onViewCreated, so it is only usable between view
     * creation and destruction.
     */
    private TemplateTitle titleBar;

    /**
     * Created in onCreate with this fragment as its MatchCallback, so loaded matches come back
     * through onMatch.
     */
    private ClubMatchPresenter presenter;
    /**
     * The one source every bind method reads; replaced by onMatch and by UPDATE events. Null until
     * setClubMatch or the arguments supply it.
     */
    private ClubMatch clubMatch;
    /**
     * Official club for the match's game, filled in asynchronously from onCreate. It stays null
     * until that fetch answers, and sign-up for matches with canSignUp 1 does nothing while it is
     * null.
     */
    private Club club;

    /**
     * Used by addTo before the fragment is attached; onCreate reads the arguments only when this
     * field is still null.
     */
    public void setClubMatch(ClubMatch match) {
        this.clubMatch = match;
    }

    /**
     * Adds the fragment over the activity's content view and puts it on the back stack, so Back
     * removes it. The state-loss commit still runs after onSaveInstanceState, but the transaction
     * can then be lost if the activity is recreated. The match also travels as the "clubMatch"
     * argument, which onCreate reads back when the system makes the fragment again.
     */
    public static final ClubMatchInfoFragment addTo(Fragment parent, ClubMatch match) {
        ClubMatchInfoFragment fragment = new ClubMatchInfoFragment();
        fragment.setClubMatch(match);
        Bundle bundle = new Bundle();
        bundle.putSerializable("clubMatch", match);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = parent.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment);
        fragmentTransaction.addToBackStack("UIClubMatchInfoFragment");
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Hosts the fragment in DelegateFragmentActivity instead of stacking it on a parent; the match
     * reaches onCreate only through the "clubMatch" argument here.
     */
    public static void launch(Context context, ClubMatch match) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("clubMatch", match);
        DelegateFragmentActivity.startFragment(context, ClubMatchInfoFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new ClubMatchPresenter(this);

        Bundle bundle = getArguments();
        // A match passed in through setClubMatch (from addTo) wins over the arguments. Arguments
        // are read when launch() was used, or when the system made the fragment again, under the
        // same "clubMatch" key.
        if (bundle != null && clubMatch == null) {
            this.clubMatch = (ClubMatch) bundle.getSerializable("clubMatch");
        }

        if (clubMatch != null) {
            // Asks for the full match by id; the answer arrives in onMatch, which rebinds the
            // whole view.
            presenter.loadMatch(clubMatch.getId());
        }

        if (clubMatch != null && clubMatch.getGame() != null) {
            // Looks up the official club for the game and delivers it on the main thread, because
            // the result touches views.
            ClubRepository
                    .create()
                    .fetchOfficialClub(clubMatch.getGame().getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onClubLoaded((Club)o);
                        }

                        public void onClubLoaded(Club result) throws Exception {
                            club = result;
                            // getView() can still be null if this answers before onCreateView;
                            // bindSignUpStatus then returns early, and the later bindView pass
                            // binds the panel instead.
                            bindSignUpStatus(getView());
                        }
                    });
        }


        // Registered here and unregistered in onDestroy, so UPDATE events are received for the
        // fragment's whole lifetime, including while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_club_match_info, container, false);
        titleBar = view.findViewById(R.id.templateTitle);
        return view;
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Without a game there is no icon to show, so the fixed title text "赛事详情" (match details)
        // is used instead.
        if (clubMatch != null && clubMatch.getGame() != null) {
            titleBar.setTitleImage(clubMatch.getGame().getIcon());
        } else {
            titleBar.setTitleText("赛事详情");
        }

        titleBar.setCanBack(true);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        titleBar.setMoreImg(getResources().getDrawable(R.drawable.shear_match));
        titleBar.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share popup hands back the chosen platform; the contentView subtree of this
                // screen is what ShareUtils shares, after which the popup is dismissed.
                final ShearImageWindow shearImageWindow = ShearImageWindow.create(ClubMatchInfoFragment.this);
                shearImageWindow.setListener(new ShearImageWindow.OnShareListener() {
                    @Override
                    public void onShare(PopupWindow popupWindow, SHARE_MEDIA shareMedia) {
                        View view = rootView.findViewById(R.id.contentView);
                        ShareUtils.shareViewInFragment(shareMedia, view, ClubMatchInfoFragment.this);
                        popupWindow.dismiss();
                    }
                });
                shearImageWindow.show();
            }
        });

        // First bind with whatever match is known now; onMatch and events rebind later through
        // refresh().
        bindView(rootView);
    }

    /**
     * Rebinds only while the fragment has a view; updates that come earlier are picked up by the
     * bind in onViewCreated.
     */
    private void refresh() {
        if (getView() != null) {
            bindView(getView());
        }
    }

    /**
     * Fills every section from clubMatch and wires click handlers. It is safe to call again
     * because the contact and team lists are cleared before being filled. Returns at once when no
     * match is known.
     */
    private void bindView(View view) {
        if (clubMatch == null) {
            return;
        }

        Game game = clubMatch.getGame();

        ImageView iconView = view.findViewById(R.id.game_icon);
        // Empty defaults keep the text views and Glide load working when the match has no game.
        String icon = "";
        String gameName = "";
        if (game != null) {
            icon = game.getIcon();
            gameName = game.getName();
        }

        Glide.with(this)
                .load(icon)
                .asBitmap()
                .placeholder(R.color.color_image_placeholder)
                .into(iconView);

        ImageView banner = view.findViewById(R.id.banner);
        // The banner is hidden entirely rather than left as a placeholder when the match has no
        // banner image.
        if (!TextUtils.isEmpty(clubMatch.getBannerImg())) {
            banner.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(clubMatch.getBannerImg())
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.color.color_image_placeholder)
                    .into(banner);
        } else {
            banner.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.game_name)).setText(gameName);
        ((TextView) view.findViewById(R.id.name)).setText(clubMatch.getName());
        ((TextView) view.findViewById(R.id.prize_value)).setText(clubMatch.getPrize());

        // Only type 2 matches get a tappable location. With no location, or coordinates of exactly
        // 0/0, the tap opens ClubMatchAddressFragment; otherwise it opens the map.
        if (clubMatch.getType() == 2) {
            View viewLocation = view.findViewById(R.id.location);
            viewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location location = clubMatch.getLocation();

                    if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
                        ClubMatchAddressFragment.newInstance(ClubMatchInfoFragment.this, clubMatch);
                    } else {
                        showLocationOnMap();
                    }
                }
            });
        }

        TextView addressTextView = view.findViewById(R.id.address);
        addressTextView.setClickable(true);
        // Type 1 shows a fixed online-match label, type 2 shows the location's address (empty if
        // none), and any other type shows "不详".
        if (clubMatch.getType() == 1) { // 线上
            addressTextView.setText("线上赛");
        } else if (clubMatch.getType() == 2) {
            Location address = clubMatch.getLocation();
            addressTextView.setText(address != null ? address.getAddress() : "");
        } else { // 未知
            addressTextView.setText("不详");
        }

        ((TextView) view.findViewById(R.id.match_mode_value)).setText(clubMatch.getMode() == 1 ? "个人模式" : "团队模式");
        ((TextView) view.findViewById(R.id.match_server)).setText(clubMatch.getArea());

        // 活动时间
        ((TextView) view.findViewById(R.id.time1)).setText(formatDisplayTime(clubMatch.getSignUpBeginAt()));
        ((TextView) view.findViewById(R.id.time2)).setText(formatDisplayTime(clubMatch.getSignUpEndAt()));
        ((TextView) view.findViewById(R.id.time3)).setText(formatDisplayTime(clubMatch.getBeginAt()));

        // getPrizes pads the list, so indices 0 to 2 always exist here; missing places show "暂无".
        Map<String, String> prize1 = getPrizes().get(0);
        TextView nameView = view.findViewById(R.id.prize_name_1);
        TextView valueView = view.findViewById(R.id.prize1);
        nameView.setText(prize1.get("name"));
        valueView.setText(prize1.get("value"));

        Map<String, String> prize2 = getPrizes().get(1);
        nameView = view.findViewById(R.id.prize_name_2);
        valueView = view.findViewById(R.id.prize2);
        nameView.setText(prize2.get("name"));
        valueView.setText(prize2.get("value"));

        Map<String, String> prize3 = getPrizes().get(2);
        nameView = view.findViewById(R.id.prize_name_3);
        valueView = view.findViewById(R.id.prize3);
        nameView.setText(prize3.get("name"));
        valueView.setText(prize3.get("value"));

        bindContacts(view);
        bindTeams(view);

        view.findViewById(R.id.club_match_info_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubMatchRuleFragment.showMatchRule(ClubMatchInfoFragment.this, clubMatch);
            }
        });

        view.findViewById(R.id.club_match_award_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubMatchRuleFragment.showPrizeRule(ClubMatchInfoFragment.this, clubMatch);
            }
        });

        TextView signInStatus = view.findViewById(R.id.club_match_sigin_up_rule_text);
        TextView more = view.findViewById(R.id.club_match_sigin_up_rule_more);

        View arrow = view.findViewById(R.id.arrow);

        // Created type 1 shows a sign-up rule link with its arrow; any other value relabels the
        // row as customer service ("客服") and hides both.
        if (clubMatch.getCreatedType() == 1) {
            signInStatus.setText("赛事报名方式");
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClubMatchRuleFragment.showSignUpRule(ClubMatchInfoFragment.this, clubMatch);
                }
            });

            arrow.setVisibility(View.VISIBLE);
        } else {
            signInStatus.setText("客服");
            more.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        }

        // Runs last so the timeline and sign-up panel reflect the same match as the fields above.
        bindTimeline(view);
        bindSignUpStatus(view);
    }

    /**
     * Draws the sign-up panel from the match status and the user's sign-up sub-status. It may be
     * called with a null view (from the club fetch), in which case it does nothing. The panel is
     * shown only for created type 2.
     */
    private void bindSignUpStatus(View view) {
        if (view == null) {
            return;
        }

        View matchSignUp = view.findViewById(R.id.match_sigin_up);

        if (clubMatch.getCreatedType() != 2) {
            matchSignUp.setVisibility(View.GONE);
            return;
        } else {
            matchSignUp.setVisibility(View.VISIBLE);
        }

        TextView signUpStatus = view.findViewById(R.id.match_sigin_up_status);

        if (clubMatch == null) {
            signUpStatus.setVisibility(View.INVISIBLE);
        } else {
            signUpStatus.setVisibility(View.VISIBLE);

            ImageView status = view.findViewById(R.id.match_status_icon);
            TextView statusName = view.findViewById(R.id.match_status_name);
            View signUpEndTimeView = view.findViewById(R.id.match_sigin_up_end_time);
            TextView signUpEndTimeValue = view.findViewById(R.id.match_sigin_up_end_time_value);

            // Status 1 is waiting for sign-up, 2 is open, 3 is closed; any other status leaves the
            // panel's views as they were.
            int matchType = clubMatch.getStatus();
            // Sub-status 0 means not yet signed up and 4, 5 and 6 are success, pending review and
            // failure; other values leave the button untouched.
            int clubMatchSubStatus = clubMatch.getSignUpStatus();

            switch (matchType) {
                case 1: // 等待报名
                    signUpEndTimeView.setVisibility(View.GONE);
                    statusName.setText("等待报名");
                    status.setImageResource(R.drawable.ic_club_match_sigin_up_1);
                    signUpStatus.setEnabled(false);
                    signUpStatus.setBackgroundResource(R.drawable.shape_bg_grey_radius_2);
                    signUpStatus.setText("等待报名");
                    signUpStatus.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2: // 火热报名中
                    signUpEndTimeView.setVisibility(View.VISIBLE);
                    // Remaining sign-up time is split into whole days and leftover hours. For
                    // example, 53 hours gives 2 days and 53 − 48 = 5 hours, shown as "2天5小时".
                    DateTime signUpEndTime = DateUtils.parseDateTime(clubMatch.getSignUpEndAt(), "yyyy-MM-dd HH:mm:ss");
                    Hours hours = Hours.hoursBetween(DateTime.now(), signUpEndTime);

                    // Once the deadline has passed the hour count is negative; both parts are
                    // clamped to 0, so e.g. −5 hours shows "0天0小时".
                    int days = Math.max(0, hours.toStandardDays().getDays());
                    int h = Math.max(0, hours.minus(hours.toStandardDays().toStandardHours()).getHours());
                    signUpEndTimeValue.setText(days + "天" + h + "小时");


                    statusName.setText("火热报名中");
                    status.setImageResource(R.drawable.ic_club_match_sigin_up_3);
                    switch (clubMatchSubStatus) {
                        case 5:
                            signUpStatus.setEnabled(false);
                            signUpStatus.setBackgroundResource(R.drawable.shape_border);
                            signUpStatus.setText("报名待审核...");
                            signUpStatus.setTextColor(getResources().getColor(R.color.color_title));
                            break;
                        case 6:
                            signUpStatus.setEnabled(false);
                            signUpStatus.setBackgroundResource(R.drawable.shape_border);
                            signUpStatus.setText("报名失败");
                            signUpStatus.setTextColor(getResources().getColor(R.color.color_title));
                            break;
                        case 4:
                            signUpStatus.setEnabled(false);
                            signUpStatus.setBackgroundResource(R.drawable.shape_border);
                            signUpStatus.setText("报名成功");
                            signUpStatus.setTextColor(getResources().getColor(R.color.color_title));
                            break;
                        // Only in the open state does sub-status 0 get an enabled button with a
                        // click handler; its label depends on individual (mode 1) or team mode.
                        case 0:
                            signUpStatus.setEnabled(true);
                            signUpStatus.setBackgroundResource(R.drawable.shape_bg_primary_radius_2);
                            signUpStatus.setText(clubMatch.getMode() == 1 ? "个人报名" : "战队报名");
                            signUpStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onSignUpClicked();
                                }
                            });
                            signUpStatus.setTextColor(getResources().getColor(R.color.white));
                            break;
                        default:
                            break;
                    }
                    break;
                case 3: // 报名截止
                    signUpEndTimeView.setVisibility(View.GONE);
                    statusName.setText("报名截止");
                    status.setImageResource(R.drawable.ic_club_match_sigin_up_2);

                    switch (clubMatchSubStatus) {
                        case 5:
                            signUpStatus.setEnabled(false);
                            signUpStatus.setBackgroundResource(R.drawable.shape_border);
                            signUpStatus.setText("报名待审核...");
                            signUpStatus.setTextColor(getResources().getColor(R.color.color_title));
                            break;
                        case 6:
                            signUpStatus.setEnabled(false);
                            signUpStatus.setBackgroundResource(R.drawable.shape_border);
                            signUpStatus.setText("报名失败");
                            signUpStatus.setTextColor(getResources().getColor(R.color.color_title));
                            break;
                        case 4:
                            signUpStatus.setEnabled(false);
                            signUpStatus.setBackgroundResource(R.drawable.shape_border);
                            signUpStatus.setText("报名成功");
                            signUpStatus.setTextColor(getResources().getColor(R.color.color_title));
                            break;
                        // In the closed state sub-status 0 only gets a grey background and the
                        // mode label; no click handler is attached in this branch.
                        case 0:
                            signUpStatus.setEnabled(true);
                            signUpStatus.setBackgroundColor(Color.parseColor("#e0ddd9"));
                            signUpStatus.setText(clubMatch.getMode() == 1 ? "个人报名" : "战队报名");
                            signUpStatus.setTextColor(getResources().getColor(R.color.white));
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Requires login first. Sign-up then goes, in order of preference, to the match's web page, to
     * a rules popup whose confirm button continues, or straight on. Continuing means the sign-up
     * screen with the official club when canSignUp is 1, or the club search screen otherwise.
     */
    private void onSignUpClicked() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(getActivity(), "请登录");
            return;
        }

        if (!TextUtils.isEmpty(clubMatch.getWebUrl())) {
            WebViewFragment.open(getContext(), clubMatch.getWebUrl());
        } else if (!TextUtils.isEmpty(clubMatch.getSignUpRule())) {
            final SignUpWindow signUpWindow = SignUpWindow.show(this, clubMatch.getSignUpRule());
            signUpWindow.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The popup is hidden before navigating so it is not left over the next
                    // screen.
                    signUpWindow.hide();

                    if (clubMatch != null) {
                        if (clubMatch.getCanSignUp() == 1) {
                            // Without the asynchronously loaded official club nothing happens, so
                            // an early tap can appear to do nothing.
                            if (club != null) {
                                UIClubMatchSiginUpFragment.start(getActivity(), clubMatch, club);
                            }
                        } else {
                            InputSearchClubActivity.startSignUp(ClubMatchInfoFragment.this, clubMatch);
                        }
                    }
                }
            });
        } else {
            if (clubMatch != null) {
                if (clubMatch.getCanSignUp() == 1) {
                    if (club != null) {
                        UIClubMatchSiginUpFragment.start(getActivity(), clubMatch, club);
                    }
                } else {
                    InputSearchClubActivity.startSignUp(this, clubMatch);
                }
            }
        }
    }


    /**
     * Returns the match's prize list padded with "暂无" entries. Because the loop runs while i <= 3,
     * a list of 0 to 3 entries grows to 4 entries and a longer list is left as it is. A null list
     * is replaced by a new list, which is not stored back on the match.
     */
    public List<Map<String, String>> getPrizes() {
        List<Map<String, String>> prizes = clubMatch.getPrizes();
        if (prizes == null) {
            prizes = new ArrayList<>();
        }

        for (int i = prizes.size(); i <= 3; i++) {
            Map<String, String> empty = new HashMap<>();
            empty.put("name", "暂无");
            empty.put("value", "暂无");

            prizes.add(empty);
        }

        return prizes;
    }

    /**
     * Colours the three timeline steps (sign-up opens, sign-up closes, match begins) by comparing
     * calendar days as yyyyMMdd integers. A step counts as reached on its own day, and a missing
     * time never counts as reached, because toDateInt returns Integer.MAX_VALUE for it.
     */
    private void bindTimeline(View view) {
        DateTime now = DateTime.now();
        int date = Integer.parseInt(now.toString("yyyMMdd"));

        boolean passed1 = toDateInt(clubMatch.getSignUpBeginAt()) <= date;
        view.findViewById(R.id.time_mark_1).setBackgroundResource(passed1 ? R.drawable.shape_circle_primary : R.drawable.shape_circle_grey);

        boolean passed2 = toDateInt(clubMatch.getSignUpEndAt()) <= date;
        View time2_mark2 = view.findViewById(R.id.time_mark_2);
        View time2_mark3 = view.findViewById(R.id.time_mark_3);
        View time2_mark4 = view.findViewById(R.id.time_mark_4);

        time2_mark2.setBackgroundResource(passed2 ? R.color.color_primary : R.color.background);
        // The second connector segment reuses the first one's background, so both always show the
        // same state.
        time2_mark3.setBackground(time2_mark2.getBackground());
        time2_mark4.setBackgroundResource(passed2 ? R.drawable.shape_circle_primary : R.drawable.shape_circle_grey);

        boolean passed3 = toDateInt(clubMatch.getBeginAt()) <= date;

        View time3_mark5 = view.findViewById(R.id.time_mark_5);
        View time3_mark6 = view.findViewById(R.id.time_mark_6);
        View time3_mark7 = view.findViewById(R.id.time_mark_7);

        time3_mark5.setBackgroundResource(passed3 ? R.color.color_primary : R.color.background);
        time3_mark6.setBackground(time3_mark5.getBackground());
        time3_mark7.setBackgroundResource(passed3 ? R.drawable.shape_circle_primary : R.drawable.shape_circle_grey);

        view.findViewById(R.id.club_match_plan_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubMatchPlanFragment.show(ClubMatchInfoFragment.this, clubMatch);
            }
        });
    }

    /**
     * Guards repeat the checks made by the location click handler, so the map never opens for a
     * missing location or 0/0 coordinates.
     */
    private void showLocationOnMap() {

        if (clubMatch == null) {
            return;
        }

        Location location = clubMatch.getLocation();
        if (location == null) {
            return;
        }

        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (lat == 0 && lng == 0) {
            return;
        }

        String address = location.getAddress();

        LocationDetailFragment.start(getActivity(), clubMatch.getName(), address, lat, lng);
    }

    /**
     * Rebuilds the contact rows from scratch on each bind. A null list hides the whole section,
     * while an empty list shows the section with no rows.
     */
    private void bindContacts(View view) {
        if (view == null) {
            return;
        }

        LinearLayout contactsLayout = view.findViewById(R.id.contacts_layout);
        List<ClubMatchContact> contacts = clubMatch.getContacts();

        if (contacts == null) {
            contactsLayout.setVisibility(View.GONE);
            return;
        }

        contactsLayout.setVisibility(View.VISIBLE);

        LinearLayout contactView = view.findViewById(R.id.contact);
        // Clearing first keeps repeated binds from stacking duplicate rows.
        contactView.removeAllViews();

        for (final ClubMatchContact contact : contacts) {
            View itemView = inflateLayout(R.layout.item_club_match_op_contact, contactView, false);
            TextView nameView = itemView.findViewById(R.id.name);
            TextView contactValueView = itemView.findViewById(R.id.contact);
            nameView.setText(contact.getName());
            contactValueView.setText(contact.getContact());

            View actionView = itemView.findViewById(R.id.action);
            ImageView actionIconView = actionView.findViewById(R.id.action_icon);
            TextView actionNameView = actionView.findViewById(R.id.action_name);

            // Contact type 1 is a phone number and gets a call action; every other type gets a
            // copy-to-clipboard action.
            actionIconView.setImageResource(contact.getType() == 1 ? R.drawable.ic_club_match_call : R.drawable.ic_club_match_copy);
            actionNameView.setText(contact.getType() == 1 ? "拨打" : "复制");
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contact.getType() == 1) {
                        callPhone(contact.getContact());
                    } else {
                        copyToClipboard(getActivity(), contact.getContact());
                    }
                }
            });

            contactView.addView(itemView);
        }
    }

    /**
     * Reduces a "yyyy-MM-dd HH:mm:ss" string to its day as an eight-digit yyyyMMdd integer, so
     * later integer comparisons order whole days and ignore the time.
     */
    public static int toDateInt(String dateString) {
        if (TextUtils.isEmpty(dateString)) return Integer.MAX_VALUE; // not loaded yet: not passed
        DateTime dateTime = DateUtils.parseDateTime(dateString, "yyyy-MM-dd HH:mm:ss");
        return Integer.parseInt(dateTime.toString("yyyyMMdd"));
    }

    public void callPhone(String phoneNumber) {
        // Opens the dialer with the number filled in; the user places the call there.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Copies the text as an unlabeled plain-text clip and confirms with a toast.
     */
    public void copyToClipboard(Activity activity, String copyValue) {
        ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, copyValue);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show("复制成功");
    }

    /**
     * Shows at most three registered teams, each bound through TeamSignUpAdapter's view holder.
     * The "more" link appears only when there are more than three and opens the full team list.
     * When isCollectionEmpty reports the list empty, the section is hidden.
     */
    private void bindTeams(View view) {
        LinearLayout clubsLayout = view.findViewById(R.id.clubs_layout);
        List<ClubTeam> teams = clubMatch.getTeams();

        if (isCollectionEmpty(teams)) {
            clubsLayout.setVisibility(View.GONE);
            return;
        }

        clubsLayout.setVisibility(View.VISIBLE);

        LinearLayout clubs = view.findViewById(R.id.clubs);
        clubs.removeAllViews();

        int index = 0;
        for (ClubTeam team : teams) {
            View itemView = inflateLayout(R.layout.item_team_sigin_up, clubs, false);
            itemView.setClickable(true);
            View arrow = itemView.findViewById(R.id.arrow);
            arrow.setVisibility(View.VISIBLE);
            TeamSignUpAdapter.TeamSignUpViewHolder holder = new TeamSignUpAdapter.TeamSignUpViewHolder(this, itemView);
            holder.setData(team);
            clubs.addView(itemView);
            // The counter is incremented after the row is added, so the loop stops right after the
            // third team.
            if (++index >= 3) break;
        }

        View more = view.findViewById(R.id.clubs_more);
        more.setVisibility(teams.size() > 3 ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubMatchTeamSignUpListFragment.show(ClubMatchInfoFragment.this, clubMatch);
            }
        });
    }

    @Override
    public void onMatch(ClubMatch match) {
        // The presenter can answer after the fragment is detached; updating then is skipped to
        // avoid touching resources or views.
        if (!isAdded()) {
            return;
        }

        this.clubMatch = match;
        refresh();
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into the short "MM/dd HH:mm" form used by the three
     * schedule labels.
     */
    public static String formatDisplayTime(String timeString) {
        if (TextUtils.isEmpty(timeString)) return ""; // a partial match (e.g. from an ad) until loadMatch answers
        DateTime time = DateUtils.parseDateTime(timeString, "yyyy-MM-dd HH:mm:ss");
        return time.toString("MM/dd HH:mm");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubMatchHolder event) {
        // Only UPDATE events are handled. The new match replaces the field at once, and the rebind
        // is posted so it runs after the current event dispatch.
        if (event.getKind() == DataOperation.UPDATE) {
            this.clubMatch = event.getMatch();
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }
}
