/*
 * Shows a club's settings page: the header with the club icon and name, then rows that each open a
 * separate editing screen for that club. The club arrives as a serialized argument, normally
 * through open(). Once the view exists, the header is tinted from the club's colours and the club
 * info is filled in. Every row tap except close passes a permission check first: the current owner
 * may open anything. Anyone else needs a non-zero flag in the club's permission object, and only
 * three rows have such a flag. onClubUnfollow refreshes the header when an updated copy of the
 * same club is delivered.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubPermission;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.wdget.CircleImageView;

public class UIClubSettingFragmentV2 extends ClubBaseFragment {
    /**
     * Packs the club with this class's name under "fname" so DelegateFragmentActivity can host
     * this fragment, and starts it for a result on behalf of the calling fragment.
     */
    public static void open(Fragment fragment,Club club){
        Bundle bundle = new Bundle();
        bundle.putSerializable("club",club);
        bundle.putString("fname",UIClubSettingFragmentV2.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment,bundle);
    }
    @Bind(R.id.interest_icon)
    CircleImageView interestIcon;
    @Bind(R.id.interest_name)
    TextView interestName;
    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.interest_icon_bg)
    ImageView interestIconBg;

    /**
     * Stays null when no arguments or no "club" entry were supplied. In that case the header is
     * left unfilled and onClick ignores every tap.
     */
    private Club club;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments !=null){
            club= (Club) arguments.getSerializable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_setting_v2,container,false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("CLUB设置");
        // Colours are applied before the name and icon are bound. Both calls do nothing when club
        // is null.
        applyColour(club != null ? club.getColour() : null);
        bindClubInfo();
    }

    private void bindClubInfo(){
        if(club !=null){
            Glide.with(getContext()).load(club.getIcon()).placeholder(R.color.background).dontAnimate().centerCrop().into(interestIcon);
            interestName.setText(club.getName());
        }
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
     ButterKnife.unbind(this);
    }
    /**
     * Permission flags are ints, and any non-zero value counts as granted, so 0 denies and 1 or 2
     * allow.
     */
    private boolean isEnabled(int i){
        boolean enabled=false;
        if(i!=0){
            enabled=true;
        }
        return enabled;
    }
    private boolean isAdmin(){
        return ClubUtils.isCurrentUserOwner(club);
    }
    /**
     * The owner check comes first, so an owner passes even with a null permission object. For
     * other users only three row ids map to flags (edit info, create label, exit member). Every
     * other id leaves flag false, so non-owners are refused the synopsis, revenue,
     * member-permission and assistant rows.
     */
    private boolean checkPermission(int id, ClubPermission permission){
        boolean isClubAdmin = isAdmin();
        if(isClubAdmin){
            return true;
        }
        if(permission == null) return false;

        boolean flag=false;
        switch (id){
            case R.id.interest_icon_set:
                flag=isEnabled(permission.getEditInfo());
                break;
            case R.id.recommend_label:
                flag=isEnabled(permission.getCreateLabel());
                break;
            case R.id.interest_member_esc:
                flag = isEnabled(permission.getExitMember());
                break;
        }
        return flag;
    }
    /**
     * club is dereferenced here without a check, which relies on onClick having already returned
     * when club is null. On refusal the user sees a single-button dialog and the caller gets
     * false, so no screen opens.
     */
    private boolean checkPermissionWithDialog(int id){
        if(!checkPermission(id, club.getPermission())){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("你没有权限");
            builder.setNegativeButton("确定", null);
            builder.create();
            builder.show();
            return false;
        }
        return true;
    }
    @OnClick({R.id.close,R.id.interest_synopsis_set,R.id.interest_icon_set, R.id.interest_member_permission, R.id.interest_assistant_set, R.id.interest_member_esc, R.id.intererst_revenue, R.id.recommend_label})
    @Override
    public void onClick(View v) {
        // Taps after the fragment is detached, or with no club loaded, are ignored before any
        // dialog or navigation is attempted.
        if(!isAdded() ||club==null){
            return;
        }
        // Close skips the permission check. Each other row opens its own screen only when
        // checkPermissionWithDialog returns true.
        switch (v.getId()){
            case R.id.close:
                goBack();
            break;
            case R.id.interest_icon_set:
                if(checkPermissionWithDialog(v.getId())){
                    UIClubSettingBackGroundFragment.start(this, club);
                }
                break;
            case R.id.interest_synopsis_set:
                if(checkPermissionWithDialog(v.getId())){
                    UIinterestSynopsisChangeFragment.launch(this,club);
                }
                break;
            case R.id.intererst_revenue:
                if(checkPermissionWithDialog(v.getId())){
                    InterestTaxesFragment.start(this,club);
                }
                break;
            case R.id.recommend_label:
                if(checkPermissionWithDialog(v.getId())){
                    UIInterestCreateLableFragment.launch(this,club);
                }
                break;
            case R.id.interest_member_permission:
                if(checkPermissionWithDialog(v.getId())){
                    // The member-permission screen receives the club's current permission object
                    // alongside the club.
                    UIUserPermissionSetFragment.launchWithPermission(this, club, club.getPermission());
                }
                break;
            case R.id.interest_assistant_set:
                if(checkPermissionWithDialog(v.getId())){
                    UIClubAssistantManageFragment.start(this,club);
                }
                break;
            case R.id.interest_member_esc:
                if(checkPermissionWithDialog(v.getId())){
                    UIInterestMemberEliminateFragment.start(this,club);
                }
                break;
        }
    }
    @Override
    public void onClubUnfollow(Club club) {
        if (!isAdded())
            return;
        // Ids are compared so that updates for other clubs are ignored. A match replaces the held
        // club and re-runs both header bindings.
        if (club.getId() == this.club.getId()) {
            this.club = club;
            bindClubInfo();
            applyColour(club.getColour());
        }
    }
    private void applyColour(ClubColour colour) {
        // A null colour leaves the layout's default colours in place.
        if (colour != null) {

            String title_bg_color = colour.getTitle_bg_color();
            // The stored colours are hex digits without a leading '#', for example "FFFFFF"
            // becomes "#FFFFFF". Color.parseColor throws IllegalArgumentException on anything it
            // cannot parse.
            interestIconBg.setBackgroundColor(Color.parseColor("#" + title_bg_color));
            // A white title background, matched case-insensitively, gets the plain back icon. Any
            // other colour gets the shadowed variant.
            if (title_bg_color.equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
            }
            String title_text_color = colour.getTitle_text_color();
            title.setTextColor(Color.parseColor("#" + title_text_color));
            // The tab bar is themed from the same title background colour plus the status bar
            // colour.
            applyThemeColorStrings(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }
}
