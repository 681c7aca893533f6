/*
 * Shows a club's information page with role-dependent rows, a one-time prompt, theme colours and
 * actions. The club comes from the arguments. onViewCreated fills in the name and introduction,
 * picks which of the userSee and interestApplyUserSee rows to show from whether the current user
 * is an assistant or the owner, and applies the club's colours. A prompt bar tied to
 * interestApplyUserSee appears once per user id, tracked as a JSON list in app preferences. Taps
 * open settings, the count screen, reporting or help, or confirm quitting. onClubUnfollow rebinds
 * when the same club changes.
 */
package com.caltavan.nn.ui.club;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubLabel;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.utils.TextViewUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UIClubMessageFragment extends ClubBaseFragment {

    private Club club;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.interest_name)
    TextView interestName;
    @Bind(R.id.interest_content)
    TextView interestContent;
    @Bind(R.id.set_bg)
    ImageView setBg;
    @Bind(R.id.count_bg)
    ImageView countBg;
    @Bind(R.id.user_see)
    LinearLayout userSee;
    @Bind(R.id.interest_apply_user_see)
    LinearLayout interestApplyUserSee;
    @Bind(R.id.prompt_bar)
    RelativeLayout promptBar;
    @Bind(R.id.nav_bar_delete)
    ImageView navBarDelete;
    @Bind(R.id.interest_setting)
    RelativeLayout interestSetting;
    @Bind(R.id.interest_count)
    RelativeLayout interestCount;
    @Bind(R.id.esc_interest)
    RelativeLayout escInterest;
    @Bind(R.id.report_interest)
    RelativeLayout reportInterest;
    @Bind(R.id.prompt_tv)
    TextView promptTv;
    @Bind(R.id.prompt_close)
    ImageView promptClose;

    /**
     * Names this class under "fname" in the arguments, next to the club, for
     * startFragmentActivityForResult.
     */
    public static void start(Fragment fragment, Club club) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        args.putString("fname", UIClubMessageFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            club = (Club) args.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("CLUB信息");
        // bindClub ignores a null club, and colours are applied only when a club was passed.
        bindClub(club);
        if (club != null) {
            applyColour(club.getColour());
        }
    }


    /**
     * Reads the club field, not bindClub's argument, so callers must store the club first; with
     * nobody signed in it returns false.
     */
    private boolean isAssistant() {
        User currentUser = UserSession.getCurrentUser();
        if (currentUser == null) return false;

        List<User> assistant = club.getAssistant();
        boolean assis = false;
        if (assistant != null) {
            int size = assistant.size();
            for (int i = 0; i < size; i++) {
                if (assistant.get(i).getId() == currentUser.getId()) {
                    assis = true;
                    break;
                }
            }
        }
        return assis;
    }

    private void bindClub(Club club) {
        if (club != null) {
            interestName.setText(club.getName());
            // Truncation is capped at the maxLines already set on the view.
            TextViewUtils.setTruncatedText(interestContent, club.getIntroduction(), interestContent.getMaxLines());
            // An assistant sees both rows, a non-owner sees only userSee, and the owner sees only
            // interestApplyUserSee. An assistant who is also the owner takes the first branch.
            if (isAssistant()) {
                interestApplyUserSee.setVisibility(View.VISIBLE);
                userSee.setVisibility(View.VISIBLE);
            } else if (!ClubUtils.isCurrentUserOwner(club)) {
                interestApplyUserSee.setVisibility(View.GONE);
                userSee.setVisibility(View.VISIBLE);
            } else {
                interestApplyUserSee.setVisibility(View.VISIBLE);
                userSee.setVisibility(View.GONE);
            }
            // The prompt is tied to interestApplyUserSee, so it can only appear for assistants and
            // the owner.
            if (interestApplyUserSee.getVisibility() == View.VISIBLE) {
                showPrompt();
            }
            // A club whose id is 110 never shows userSee, whatever the viewer's role.
            if (club.getId() == 110) {
                userSee.setVisibility(View.GONE);
            }

        }
    }

    public static final int REQUEST_CODE = 102;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Colours are hex strings without the leading #, which is added before parsing, so "1A2B3C"
     * becomes "#1A2B3C". A malformed value makes Color.parseColor throw.
     */
    private void applyColour(ClubColour colour) {
        if (colour != null) {
            String title_bg = colour.getTitle_bg_color();
            String title_tc = colour.getTitle_text_color();
            if (!TextUtils.isEmpty(title_tc)) {
                title.setTextColor(Color.parseColor("#" + title_tc));
                Drawable drawable = getResources().getDrawable(R.drawable.navigation_bar_close);
                // The close icon is tinted with the same title text colour so it matches the
                // title.
                navBarDelete.setImageDrawable(DrawableUtils.tint(drawable, Color.parseColor("#" + colour.getTitle_text_color())));
            }
            // White, compared case-insensitively, leaves both header backgrounds at their layout
            // colour.
            if (!title_bg.equalsIgnoreCase("FFFFFF")) {
                setBg.setBackgroundColor(Color.parseColor("#" + title_bg));
                countBg.setBackgroundColor(Color.parseColor("#" + title_bg));
            }
            // The tab bar and status bar are themed even when the background is white.
            applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }

    @OnClick({R.id.nav_bar_delete, R.id.interest_setting, R.id.interest_count, R.id.esc_interest,
            R.id.report_interest, R.id.faq})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_bar_delete:
                goBack();
                break;
            case R.id.interest_setting:
                hidePrompt();
                UIClubSettingFragmentV2.open(this, club);
                break;
            case R.id.interest_count:
                // Only the owner may open the count screen; everyone else just gets a toast.
                if (ClubUtils.isCurrentUserOwner(club)) {
                    UIInterestCountFragment.launch(this, club);
                } else {
                    ToastUtils.show(getContext(), "你没有权限！");
                }

                break;
            case R.id.esc_interest:
                confirmQuit();
                break;
            case R.id.report_interest:
                UIInterestReportFragment.start(getActivity(), club);
                break;
            case R.id.faq:
                // Opens the posts for the fixed help label built in getHelpLabel.
                ClubLabelPostFragment.startFromContext(getContext(), getHelpLabel());
                break;
        }
    }

    private void hidePrompt() {
        if (promptBar.getVisibility() == View.VISIBLE) {
            promptBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stored entries are user ids as strings, so the current id is converted the same way; for
     * example, 42 becomes "42".
     */
    private boolean isPromptShown(List<String> prompts) {
        int size = prompts.size();
        String userId = String.valueOf(UserSession.getCurrentUserId());
        boolean shown = false;
        for (int i = 0; i < size; i++) {
            if (prompts.get(i).equals(userId)) {
                shown = true;
                break;
            }
        }
        return shown;
    }

    private void showPrompt() {
        List<String> prompts = loadPromptList();
        if (!isPromptShown(prompts)) {//显示过了就不显示提示了
            int[] location = new int[2];
            interestApplyUserSee.getLocationOnScreen(location);
            promptBar.setVisibility(View.VISIBLE);
            View close = promptBar.findViewById(R.id.prompt_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptBar.setVisibility(View.GONE);
                }
            });
            // The id is saved as soon as the bar is shown, not when it is closed, so the prompt
            // appears at most once per user id in this stored list.
            prompts.add(String.valueOf(UserSession.getCurrentUserId()));
            // Serialises with the runtime list class, which Gson writes as a plain JSON array of
            // strings.
            Type type = TypeToken.get(prompts.getClass()).getType();
            AppPrefs.putString("interest_message_prompt", new Gson().toJson(prompts, type));
        }
    }

    private List<String> loadPromptList() {
        String promptList = AppPrefs.getString("interest_message_prompt");
        Type type = TypeToken.get(List.class).getType();
        // When Gson yields null, as when no JSON is stored, an empty mutable list is used instead
        // so showPrompt can append to it.
        List<String> list = new Gson().fromJson(promptList, type);
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    private void confirmQuit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认退出CLUB吗？");
        // The confirming action sits on the negative button and cancel on the neutral one, which
        // decides where each appears in the dialog.
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The removal is subscribed without result handlers, and the page closes straight
                // away without waiting for it.
                presenter.removeMember(club.getId(), 0).subscribe();
                goBack();
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    private ClubLabel helpLabel;

    /**
     * Built once and reused, always with id 6 for the help label.
     */
    private ClubLabel getHelpLabel() {
        if (helpLabel == null) {
            helpLabel = new ClubLabel();
            helpLabel.setName("官方帮助说明");
            helpLabel.setId(6);
        }
        return helpLabel;
    }

    @Override
    public void onClubUnfollow(Club o) {
        // Ignores updates for other clubs and any that arrive after the fragment is detached.
        if (isAdded() && o.getId() == this.club.getId()) {
            // Stored before rebinding because isAssistant reads this field.
            this.club = o;
            applyColour(o.getColour());
            bindClub(o);
        }
    }
}
