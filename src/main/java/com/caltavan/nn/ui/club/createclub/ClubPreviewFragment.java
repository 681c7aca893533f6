/*
 * Shows a single club as a read-only card with its icon, name, founding month, city, address,
 * introduction, honors, description and teams, and adapts the header and actions to one of six
 * modes. A caller picks the mode through show or showDirect. onViewCreated first lays out the
 * header for that mode and then fills the card, either directly from the club it was given or
 * after reloading it from the server. The club field is shared state: bindClub replaces it
 * whenever data is rendered, and the submit and confirm paths read it later. Submitting uploads
 * the club and its member photos as a form. The success dialog then either passes the club on to
 * the sign-up flow, posts it on EventBus, or finishes the activity.
 */
package com.caltavan.nn.ui.club.createclub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.ClubTeam;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.TeamHonor;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.ClubResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.clubmatch.UIClubMatchSiginUpFragment;
import com.caltavan.nn.ui.clubmember.UIClubMemberMessageFragment;
import com.caltavan.nn.ui.event.ClubHolder;
import com.caltavan.nn.ui.clubauth.UIClubAuthMainFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.GlobalStore;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;
import com.caltavan.nn.wdget.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses can reach the bound widgets and the protected hooks getSignUpMatch, bindTeam,
 * submitClub and showSubmitSuccess.
 */
public class ClubPreviewFragment extends BaseFragment {

    /**
     * This is the club currently on screen. It is set from the arguments, from showDirect or by
     * bindClub, and it may be null, which makes the render and submit paths do nothing.
     */
    protected Club club;

    /**
     * All of these widgets are assigned by ButterKnife.bind in onCreateView and nulled in
     * onDestroyView, so they are only usable between those two calls.
     */
    @Bind(R.id.templateTitle)
    protected TemplateTitle templateTitle;
    @Bind(R.id.message)
    protected TextView message;
    @Bind(R.id.club_icon)
    protected CircleImageView clubIcon;
    @Bind(R.id.club_name)
    protected TextView clubName;
    @Bind(R.id.create_time)
    protected TextView createTime;
    @Bind(R.id.address)
    protected TextView address;
    @Bind(R.id.profile)
    protected TextView profile;
    @Bind(R.id.club_des)
    protected TextView clubDes;
    @Bind(R.id.des_empty)
    protected LinearLayout desEmpty;
    @Bind(R.id.club_honors)
    protected TextView clubHonors;
    @Bind(R.id.honors_empty)
    protected LinearLayout honorsEmpty;
    @Bind(R.id.club_team_list)
    protected LinearLayout clubTeamList;
    @Bind(R.id.club_icon_text)
    protected TextView clubIconText;
    @Bind(R.id.edit_basic_message)
    protected TextView editBasicMessage;
    @Bind(R.id.club_des_edit)
    protected TextView clubDesEdit;
    @Bind(R.id.club_des_group)
    protected LinearLayout clubDesGroup;
    @Bind(R.id.club_honors_edit)
    protected TextView clubHonorsEdit;
    @Bind(R.id.club_honors_group)
    protected LinearLayout clubHonorsGroup;
    @Bind(R.id.submit)
    protected Button submit;
    @Bind(R.id.city)
    protected TextView city;

    /**
     * The mode constants select both the header layout in updateHeader and the action after
     * submission; MODE_VIEW gets no header changes of its own.
     */
    public final static int MODE_PREVIEW = 0x01;
    public final static int MODE_AUTH = 0x02;
    public final static int MODE_CONFIRM = 0x03;
    public final static int MODE_RESULT = 0x04;
    public final static int MODE_VIEW = 0x05;
    public final static int MODE_FINISH = 0x06;

    /**
     * The mode lives only in this field and is not written to the arguments bundle, so it must be
     * set through setMode before the view is created.
     */
    private int mode = MODE_PREVIEW;

    public void setClub(Club club) {
        this.club = club;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Passes the club through a Serializable argument that onCreate reads back, while the mode is
     * set directly. The fragment is added over the activity's content view and pushed on the back
     * stack so that back pops it. Committing while allowing state loss means the commit does not
     * throw if the activity has already saved its state.
     */
    public static void show(FragmentActivity context, Club club, int mode) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        ClubPreviewFragment fragment = (ClubPreviewFragment) Fragment.instantiate(context, ClubPreviewFragment.class.getName(), args);
        fragment.setMode(mode);
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("ClubPreviewFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike show, the club is held only in the field and never placed in the arguments, so
     * onCreate finds no arguments and leaves that field unchanged.
     */
    public static void showDirect(FragmentActivity context, Club club, int mode) {
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        ClubPreviewFragment fragment = (ClubPreviewFragment) Fragment.instantiate(context, ClubPreviewFragment.class.getName());
        fragment.setClub(club);
        fragment.setMode(mode);
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack("ClubPreviewFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * A club taken from the arguments overwrites the field; when there are no arguments, any club
     * set earlier is kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Club club = (Club) args.getSerializable("club");
            this.club = club;
        }
    }

    /**
     * The views are bound here, before onViewCreated reads them, so updateHeader and bindClub can
     * use the fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayout(R.layout.club_preview_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The header is laid out first, and only then does the switch set the "more" text. For
     * MODE_RESULT, updateHeader clears that text, and the later setMoreText call restores the
     * confirm label. MODE_AUTH and MODE_VIEW reload the club from the server, while the other
     * modes render only the club already held.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateHeader(message, templateTitle);
        switch (this.mode) {
            case MODE_AUTH:
            case MODE_VIEW:
                refreshClub(club);
                break;
            case MODE_CONFIRM:
                bindClub(club);
                templateTitle.setMoreText("确定");
                break;
            case MODE_RESULT:
                bindClub(club);
                templateTitle.setMoreText("确定");
                break;
            case MODE_FINISH:
                bindClub(club);
                break;
            case MODE_PREVIEW:
                bindClub(club);
                break;
            default:
                break;
        }
    }

    /**
     * Each mode sets which of the message banner and the submit button is visible. PREVIEW, RESULT
     * and FINISH additionally reset the title to an icon-only back button with no "more" text. The
     * back and "more" listeners are attached in every mode.
     */
    protected void updateHeader(TextView message, TemplateTitle templateTitle) {
        if (this.mode == MODE_AUTH) {
            message.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
            SpannableStringBuilder builder = new SpannableStringBuilder("您的俱乐部信息已收录在示例club资料库中，完成俱乐部资料认证后，可取得官方帐号使用权限修改俱乐部基本资料。>>点击认证");
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the authentication screen and then finishes the host activity.
                    UIClubAuthMainFragment.show(ClubPreviewFragment.this);
                    getActivity().finish();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getColorById(R.color.color_primary));
                    ds.setUnderlineText(false);
                }
            };
            // The clickable span covers only the last six characters of the prompt, which are the
            // two arrow marks and the four-character link label, so a tap elsewhere in the text
            // does nothing.
            builder.setSpan(span, builder.length() - 6, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setText(builder);
            // Without a LinkMovementMethod the TextView would not send touches to the
            // ClickableSpan.
            message.setMovementMethod(new LinkMovementMethod());
        } else if (this.mode == MODE_PREVIEW) {
            submit.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            templateTitle.setCanBack(true);
            templateTitle.setBackText("");
            templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
            templateTitle.setMoreText("");
            templateTitle.setMoreImg(0);
        } else if (mode == MODE_CONFIRM) {
            message.setText("您要申请认证的俱乐部在示例官方资料库中的信息如下，确认符合您要进行认证的俱乐部后点击确定提交认证资料。 ");
            message.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
        } else if (this.mode == MODE_RESULT) {
            submit.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            templateTitle.setCanBack(true);
            templateTitle.setBackText("");
            templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
            templateTitle.setMoreText("");
            templateTitle.setMoreImg(0);
        } else if (this.mode == MODE_FINISH) {
            submit.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            templateTitle.setCanBack(true);
            templateTitle.setBackText("");
            templateTitle.setBackImg(getResources().getDrawable(R.drawable.nav_icon_back_2x));
            templateTitle.setMoreText("");
            templateTitle.setMoreImg(0);
        }
        // Back pops the activity's fragment back stack, which removes this fragment when it was
        // added through show or showDirect.
        templateTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        templateTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no club loaded, the "more" action is ignored. Otherwise CONFIRM hands the
                // club to EventBus listeners before finishing, AUTH moves on to match sign-up, and
                // any other mode does nothing.
                if (club == null) return;
                switch (mode) {
                    case MODE_CONFIRM:
                        ClubHolder holder = new ClubHolder(club);
                        EventBus.getDefault().post(holder);
                        getActivity().finish();
                        break;
                    case MODE_AUTH:
                        submitSignUp();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * When the stored match has a game, the club's teams are narrowed to those of that game before
     * it is passed on. Note that this calls setTeams on the shared club object.
     */
    private void submitSignUp() {
        ClubMatch match = getSignUpMatch();
        if (match.getGame() != null) {
            List<ClubTeam> teams = filterTeams(match.getGame(), club);
            club.setTeams(teams);
        }
        UIClubMatchSiginUpFragment.start(getActivity(), getSignUpMatch(), club);
        getActivity().finish();
    }
    /**
     * Falls back to a new, empty ClubMatch when the store has no entry or holds another type, so
     * callers can call getGame without a null check.
     */
    protected ClubMatch getSignUpMatch() {
        Object obj = GlobalStore.get("sigin_up_club_match");
        if (obj == null || !(obj instanceof ClubMatch))
            return new ClubMatch();
        return (ClubMatch) obj;
    }

    /**
     * Renders the passed club right away so the screen is not empty, then posts its id with
     * show_team set to 1 to request the full record including teams. A null club sends no request.
     */
    public void refreshClub(Club club) {
        if (club != null) {
            bindClub(club);
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("show_team", 1);
            RequestBuilder.create()
                    .post("http://club.example/club/top/index")
                    .setParams(params)
                    .setResponseClass(ClubResponse.class)
                    .send(new ResultCallback<Response>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response o) {
                            super.onFormSuccess(request, o);
                            // The response can arrive after the fragment has been detached; the
                            // isAdded check stops bindClub from running against a fragment that
                            // has no host.
                            if (!isAdded()) return;
                            if (o instanceof ClubResponse) {
                                // The club from the server replaces the local one only when it is
                                // present; a response without data keeps what is already shown.
                                Club club = ((ClubResponse) o).getData();
                                if (club != null) {
                                    bindClub(club);
                                }
                            }
                        }
                    });
        }
    }

    public Club getClub() {
        return this.club;
    }

    /**
     * Returns early for a null club or when no view exists yet, and does so before the club field
     * is assigned. Because of that, a call made too early does not even record the club.
     */
    public void bindClub(Club club) {
        if (club == null) return;
        if (getView() == null) return;
        this.club = club;
        Glide.with(getContext())
                .load(club.getIcon())
                .dontAnimate()
                .placeholder(R.color.background)
                .into(clubIcon);
        clubName.setText(club.getName());
        // If the founding date cannot be formatted, the exception is swallowed and the create-time
        // text keeps its previous value.
        try {
            String createtime = club.getEstablishedAt();
            if (!TextUtils.isEmpty(createtime)) {
                String yyyyMM = DateUtils.formatDate(createtime, "yyyy年MM月");
                createTime.setText(yyyyMM);
            }
        } catch (Exception e) {
        }
        Location location = club.getLocation();

        // The address and city are reset to the placeholder text on every bind, so values left
        // from an earlier club do not survive when the new location lacks them.
        address.setText("暂无");
        city.setText("暂无");

        if (location != null) {
            if (!TextUtils.isEmpty(location.getAddress()))
                address.setText(location.getAddress());
            if (!TextUtils.isEmpty(location.getCity()))
                city.setText(location.getCity());
        }
        profile.setText(club.getIntroduction());
        View group = getView().findViewById(R.id.club_honors_group);
        // When the honors text is non-empty, its group and text are shown and the "empty" prompt
        // is hidden; otherwise the reverse. The description block below follows the same rule.
        if (!TextUtils.isEmpty(club.getHonors())) {
            group.setVisibility(View.VISIBLE);
            clubHonors.setVisibility(View.VISIBLE);
            honorsEmpty.setVisibility(View.GONE);
            clubHonors.setText(club.getHonors());
        } else {
            group.setVisibility(View.GONE);
            clubHonors.setVisibility(View.GONE);
            honorsEmpty.setVisibility(View.VISIBLE);
        }
        View desGroup = getView().findViewById(R.id.club_des_group);
        if (!TextUtils.isEmpty(club.getDes())) {
            desGroup.setVisibility(View.VISIBLE);
            clubDes.setVisibility(View.VISIBLE);
            desEmpty.setVisibility(View.GONE);
            clubDes.setText(club.getDes());
        } else {
            desGroup.setVisibility(View.GONE);
            clubDes.setVisibility(View.GONE);
            desEmpty.setVisibility(View.VISIBLE);
        }
        // Clearing the list first makes repeated binds, such as a local render followed by the
        // refreshed copy, replace the teams rather than append them.
        clubTeamList.removeAllViews();
        List<ClubTeam> teams = club.getTeams();
        if (isCollectionEmpty(teams))
            return;
        for (int i=0; i<teams.size(); i++) {
            // Inflating with attachToRoot set to false gives the row the list's layout params, and
            // bindTeam then attaches the row itself.
            View v = inflateLayout(R.layout.item_club_team_2, clubTeamList, false);
            bindTeam(i, teams.get(i), v);
        }
    }

    /**
     * Attaches the row first and then fills it. A null team leaves an attached but unfilled row.
     * The row holds a results table built from the team's honors and a grid of member cards, four
     * per row.
     */
    protected void bindTeam(int position, final ClubTeam team, View view) {
        clubTeamList.addView(view);

        TextView nameTV = view.findViewById(R.id.team_name);
        TextView gameTV = view.findViewById(R.id.team_game);
        // The cast requires the game label's parent layout to use margin-based layout params; the
        // top margin is fixed at 6dp.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gameTV.getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(getContext(), 6f);
        gameTV.setLayoutParams(params);
        LinearLayout report_list = view.findViewById(R.id.report_list);
        FlexboxLayout member_list = view.findViewById(R.id.team_member_list);
        TextView report = view.findViewById(R.id.club_report_tv);
        if (team != null) {
            nameTV.setText(team.getName());
            if (team.getGame() != null) {
                gameTV.setText(team.getGame().getName() + "分部");
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            List<TeamHonor> honors = team.getHonors();
            if (honors != null && honors.size() > 0) {
                report.setVisibility(View.VISIBLE);
                report_list.setVisibility(View.VISIBLE);
                // Clearing before rebuilding keeps the table from growing if the same row is bound
                // again.
                report_list.removeAllViews();
                int count = honors.size();
                // i 为 -1 时只添加表头行
                for (int i=-1; i< count; ++i) {
                    View v = inflater.inflate(R.layout.item_club_team_report,report_list, false);
                    TextView matchTimeTV = v.findViewById(R.id.time);
                    TextView matchTV = v.findViewById(R.id.match);
                    TextView recordTV = v.findViewById(R.id.report);
                    matchTimeTV.setTextSize(13f);
                    matchTV.setTextSize(13f);
                    recordTV.setTextSize(13f);
                    if (i != -1) {
                        TeamHonor honor = honors.get(i);
                        // A null honor skips the addView below, so it produces no row instead of a
                        // blank one; the header row at -1 is always added.
                        if (honor == null) continue;
                        matchTimeTV.setTextColor(Color.parseColor("#333333"));
                        if (!TextUtils.isEmpty(honor.getMatchTime())) {
                            // A match time that fails to format leaves the layout's default text,
                            // while an empty match time shows the "unknown" placeholder.
                            try {
                                String timeStr = DateUtils.formatDate(honor.getMatchTime(), "yyyy年MM月");
                                matchTimeTV.setText(timeStr);
                            } catch (Exception e) {
                            }
                        } else {
                            matchTimeTV.setText("不详");
                        }
                        matchTV.setTextColor(Color.parseColor("#333333"));
                        matchTV.setText(honor.getMatch());
                        recordTV.setTextColor(Color.parseColor("#333333"));
                        recordTV.setText(honor.getRecord());
                    }
                    report_list.addView(v);
                }
            } else {
                report.setVisibility(View.GONE);
                report_list.setVisibility(View.GONE);
            }

            List<ClubMember> members = team.getMembers();
            // The member card width divides the screen width, less 75dp of padding, into four
            // columns. For example, on a 1080px screen at density 3, the calculation is (1080 -
            // 225) / 4 = 213px after integer division.
            int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 75)) / 4;
            // The height keeps the 75:104 proportion of the photo, so the result does not depend
            // on density. With width 213 at density 3, the height is 213 / 225 × 312 ≈ 295.4,
            // truncated to 295.
            float ic_height = (float) width / dpToPx(75f) * dpToPx(104f);
            int height = (int) ic_height;
            if (members != null && members.size() > 0) {
                member_list.removeAllViews();
                int count = members.size();
                for (int i = 0; i < count; ++i) {
                    final ClubMember member = members.get(i);
                    // Null members are skipped and add no child, so the filler count below is
                    // based only on the cards actually added.
                    if (member == null) continue;
                    View v = inflater.inflate(R.layout.item_club_member_icon2, member_list, false);
                    ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    params2.width = width;
                    v.setLayoutParams(params2);
                    ImageView icon = v.findViewById(R.id.photo);
                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                    params1.height = height;
                    icon.setLayoutParams(params1);
                    TextView id = v.findViewById(R.id.member_id);
                    TextView positionTV = v.findViewById(R.id.member_position);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIClubMemberMessageFragment.show(ClubPreviewFragment.this, member);
                        }
                    });
                    Glide.with(this)
                            .load(member.getIcon())
                            .centerCrop()
                            .error(R.drawable.member_def_photo)
                            .placeholder(R.drawable.member_def_photo)
                            .dontAnimate()
                            .into(icon);
                    ImageView signIcon = v.findViewById(R.id.auth_user);
                    // An authId of zero hides the authenticated badge; any other value shows it.
                    signIcon.setVisibility(member.getAuthId() == 0 ? View.GONE : View.VISIBLE);
                    id.setText(member.getNickname());
                    positionTV.setText(member.getPosition());
                    member_list.addView(v);
                }
                // 用空白占位补齐最后一行（每行 4 个）
                int addCount = 4 - member_list.getChildCount()%4;
                // With six cards, 6 % 4 = 2 gives addCount 2, and two spacers complete the row.
                // With eight cards, addCount is 4, so nothing is added.
                if (addCount != 4) {
                    for (int j = 0; j < addCount; j++) {
                        Space spaceWidget = new Space(getContext());
                        // The spacers use the same width and height as a card and the same 12dp
                        // top margin, so the final row lines up with the rows above it.
                        ViewGroup.MarginLayoutParams params3 = new ViewGroup.MarginLayoutParams(width, height);
                        params3.topMargin = dpToPx(12);
                        spaceWidget.setLayoutParams(params3);
                        member_list.addView(spaceWidget);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound widgets, so any callback that runs after this point must not
        // touch them. The isAdded checks in the request callbacks serve that purpose.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * All eight clickable ids route here, but only submit leads to an action; clicks on every
     * other id fall into the default branch.
     */
    @OnClick({R.id.club_icon, R.id.club_des_edit, R.id.club_icon_text,
            R.id.edit_basic_message, R.id.des_empty, R.id.honors_empty, R.id.club_honors_edit, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submitClub();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the club as a form, including only the location fields that are present. The icon is
     * uploaded as a file when its value is an existing local path; otherwise the value is sent as
     * a string.
     */
    protected void submitClub() {
        if (club != null) {
            // 创建俱乐部
            RequestParams params = RequestParams.create();
            params.put("club_id", club.getId());
            params.put("name", club.getName());
            params.put("established_at", club.getEstablishedAt());
            Location location = club.getLocation();
            if (location != null) {
                params.put("city_id", location.getCityId());
                params.put("latitude", location.getLatitude());
                params.put("longitude", location.getLongitude());
                params.put("address", location.getAddress());
            }
            params.put("introduction", club.getIntroduction());
            File file = club.getIcon() == null ? null : new File(club.getIcon());
            if (file != null && file.exists()) {
                params.put("icon", file);
            } else {
                params.put("icon", club.getIcon());
            }
            if (!TextUtils.isEmpty(club.getHonors()))
             params.put("honors", club.getHonors());
             if (!TextUtils.isEmpty(club.getDes()))
             params.put("des", club.getDes());
            List<ClubTeam> teams = club.getTeams();
            try {
                if(!isCollectionEmpty(teams)) {
                    for (int i=0,length=teams.size();i<length; ++i) {
                        List<ClubMember> members = teams.get(i).getMembers();
                        if (!isCollectionEmpty(members)) {
                            for (int j=0,length2=members.size(); j<length2; ++j) {
                                // The key joins the team index and member index, so member 3 of
                                // team 0 becomes "icon03". A member photo that exists on disk is
                                // uploaded under that key.
                                String key = String.format("icon%s%s",i,j);
                                ClubMember member = members.get(j);
                                // The keys are set on members before Gson serializes the teams
                                // below, so the JSON is built from members that already carry
                                // their keys.
                                member.setKey_icon(key);

                                if (member != null && !TextUtils.isEmpty(member.getIcon())) {
                                    File file1 = new File(member.getIcon());
                                    if (file1.exists()) {
                                        params.put(key, file1);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("CreateClubFragment3", e.getMessage());
            }
            // The teams are sent as one JSON string; when the club has no team list, the parameter
            // is left out.
            if (teams != null) {
                Gson gson = new Gson();
                String teams_str = gson.toJson(teams);
                Log.i("teams_json", teams_str);
                params.put("teams", teams_str);
            }
            RequestBuilder.create(this)
                    .post("http://club.example/club/top/create")
                    .setParams(params)
                    .setResponseClass(ClubResponse.class)
                    .send(new ResultCallback<Response>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isAdded()) {
                                ToastUtils.show(getContext(), error.getMessage());
                            }
                        }

                        @Override
                        public void onFormSuccess(FormRequest<Response> request, Response o) {
                            super.onFormSuccess(request, o);
                            // Both callbacks check isAdded because the reply may arrive after the
                            // fragment has left its activity. A failed response shows the server's
                            // message, and a successful ClubResponse opens the confirmation dialog
                            // with the returned club.
                            if (isAdded()) {
                                if (o.isSuccess()) {
                                    if (o instanceof ClubResponse) {
                                        Club club = (Club) o.getData();
                                        showSubmitSuccess(club);
                                    }
                                } else {
                                   ToastUtils.show(getContext(), o.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The acknowledge button's action depends on the mode. PREVIEW narrows the returned club's
     * teams to the stored match's game and opens sign-up. RESULT posts the club on EventBus.
     * FINISH only closes the activity. In any other mode the dialog simply dismisses.
     */
    protected void showSubmitSuccess(final Club data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示：");
        builder.setMessage("俱乐部信息提交成功，我们的工作人员将在1到3个工作日内对您提交的俱乐部信息进行审核，审核结果将通过站内私信的形式进行回复。请务必密切关注您当前账户的私信接受情况");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mode == MODE_PREVIEW) {
                    ClubMatch match = getSignUpMatch();
                    if (match.getGame() != null) {
                        List<ClubTeam> teams = filterTeams(match.getGame(), data);
                        data.setTeams(teams);
                    }
                    UIClubMatchSiginUpFragment.start(getActivity(), getSignUpMatch(), data);
                    getActivity().finish();
                } else if (mode == MODE_RESULT) {
                    ClubHolder holder = new ClubHolder(data);
                    EventBus.getDefault().post(holder);
                    getActivity().finish();
                } else if (mode == MODE_FINISH) {
                    getActivity().finish();
                }
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Keeps only the teams whose game id matches the given game's id, in their original order. A
     * null club or an empty team list yields an empty list, and teams without a game are dropped.
     */
    private List<ClubTeam> filterTeams(Game game, Club club2) {
        if (club2 == null) return new ArrayList<>();
        List<ClubTeam> teams = club2.getTeams();
        List<ClubTeam> results = new ArrayList<>();
        if (isCollectionEmpty(teams))
            return results;
        for (int i=0,length=teams.size(); i<length; ++i) {
            if (teams.get(i).getGame() != null && teams.get(i).getGame().getId() == game.getId()) {
                results.add(teams.get(i));
            }
        }
        return results;
    }
}
