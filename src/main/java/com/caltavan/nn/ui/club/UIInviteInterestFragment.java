/*
 * Shows a screen for inviting people into a club. The Club arrives as a serialized argument, and
 * onViewCreated paints the title bar colours, the name and the banner from it. The three buttons
 * start a user choice for invitations, open a QR code screen for the club, or copy the club's
 * share link to the clipboard. show launches the screen inside DelegateFragmentActivity, passing
 * this class name under "fname".
 */
package com.caltavan.nn.ui.club;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.task.UIQRcodeFragment;
import com.caltavan.nn.ui.user.InterestUserChoiceFragment;
import com.caltavan.nn.utils.ToastUtils;

public class UIInviteInterestFragment extends BaseFragment {
    public static final String CLUB_ARGUMENT = "club";
    @Bind(R.id.interest_banner)
    ImageView interestBanner;
    @Bind(R.id.banner_interestname)
    TextView bannerInterestname;
    @Bind(R.id.title_bar)
    TemplateTitle titleBar;
    /**
     * This request code goes to InterestUserChoiceFragment; onActivityResult here only calls
     * super, so its result is not acted on in this class.
     */
    public static final int REQUEST_CODE_INVITE = 1;
    private Club club;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = (Club) bundle.getSerializable(CLUB_ARGUMENT);
        }
    }

    public static void show(Fragment parent, Club club){
        Bundle bundle = new Bundle();
        // The key "club" matches CLUB_ARGUMENT, which onCreate reads back.
        bundle.putSerializable("club", club);
        bundle.putString("fname", UIInviteInterestFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(parent, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_invite_interest, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshHeader runs after onCreateView has bound the fields. With a null club it only
        // sets the back listener.
        refreshHeader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.invite_friend, R.id.share_qr, R.id.clip_url})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friend:
                InterestUserChoiceFragment.startWithClub(this, REQUEST_CODE_INVITE, club);
                break;
            case R.id.share_qr:
                String type = "club";
                UIQRcodeFragment.startForClub(this, club, type);
                break;
            case R.id.clip_url:
                copyShareUrl();
                break;
        }
    }

    public void copyShareUrl(){
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label; the confirmation toast appears after the clip is set.
        ClipData mClipData = ClipData.newPlainText(null, club.getshare_Url());
        cm.setPrimaryClip(mClipData);
        ToastUtils.show(getActivity(), "复制成功");
    }

    public void refreshHeader() {
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        if(club != null){
            ClubColour clubColour = club.getColour();
            // The title bar colours and subtitle are applied only when the club has a colour
            // object; the name and banner below are set either way.
            if (clubColour != null) {
                titleBar.setSubTitleText(club.getName());
                // Colours are stored without a leading '#'; for example "FF0000" becomes
                // "#FF0000". An empty title text colour is skipped.
                if (!TextUtils.isEmpty(clubColour.getTitle_text_color())) {
                    titleBar.setThemeColor(Color.parseColor("#" + clubColour.getTitle_text_color()));
                }
                // applyThemeColorStrings receives the raw colour strings without the '#' prefix,
                // while the parseColor calls around it add the prefix themselves.
                applyThemeColorStrings(titleBar, clubColour.getTitle_bg_color(), clubColour.getStatusBarColor()
                        , true);
                titleBar.setBackgroundColor(Color.parseColor("#" + clubColour.getTitle_bg_color()));
            }
            bannerInterestname.setText(club.getName());
            // A null or empty background URL keeps the layout's own banner image.
            if (club.getBgImg() != null && !club.getBgImg().isEmpty()) {
                Glide.with(UIInviteInterestFragment.this).load(club.getBgImg())
                        .placeholder(R.color.color_image_placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().into(interestBanner);
            }
        }


    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent date) {
        super.onActivityResult(requestCode, resultCode, date);
    }
}
