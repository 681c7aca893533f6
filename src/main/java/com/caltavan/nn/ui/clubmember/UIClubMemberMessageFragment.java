/*
 * Detail screen for one club member. show() puts the member into the arguments under "member" and
 * starts this fragment through DelegateFragmentActivity for a result. onCreate reads it back, the
 * layout's views are bound in onCreateView, filled in onViewCreated and unbound in onDestroyView.
 * Each text field falls back to a placeholder when the member's value is empty, and the
 * linked-user row is shown only for a non-zero auth id, opening that user's profile when tapped.
 */
package com.caltavan.nn.ui.clubmember;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.user.UIUserMessageFragment;
import com.caltavan.nn.wdget.CircleImageView;

public class UIClubMemberMessageFragment extends BaseFragment {
    private ClubMember member;

    @Bind(R.id.title)
    TemplateTitle title;

    @Bind(R.id.member_photo)
    ImageView memberPhoto;

    @Bind(R.id.member_id)
    TextView memberId;

    @Bind(R.id.member_name)
    TextView memberName;

    @Bind(R.id.member_value)
    TextView memberValue;

    @Bind(R.id.member_poison)
    TextView memberPoison;

    @Bind(R.id.member_born_at)
    TextView memberBornAt;

    @Bind(R.id.transfer)
    TextView transfer;

    @Bind(R.id.honors)
    TextView honors;

    @Bind(R.id.icon)
    CircleImageView icon;

    @Bind(R.id.user_name)
    TextView userName;

    @Bind(R.id.message_linear)
    LinearLayout messageLinear;

    @Bind(R.id.auth_user)
    LinearLayout authUser;

    public static void show(Fragment fragment, ClubMember member){
        Bundle bundle = new Bundle();
        bundle.putSerializable("member",member);
        DelegateFragmentActivity.startFragmentForResult(fragment,UIClubMemberMessageFragment.class,bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            member= (ClubMember) bundle.getSerializable("member");
        }
    }

    /**
     * Does nothing for a null member, so the layout keeps its defaults when no argument was
     * passed.
     */
    private void bindMember(ClubMember member){
        if(member!=null){
            // With an empty icon no Glide request is made and memberPhoto keeps its layout image;
            // a failed load shows the default member photo.
            if(!TextUtils.isEmpty(member.getIcon())){
                Glide.with(getContext()).load(member.getIcon()).placeholder(R.color.background).centerCrop().error(R.drawable.member_def_photo)
                        .into(memberPhoto);
            }
            memberId.setText(member.getNickname());
            memberName.setText(member.getName());
            // A value of "0" counts as missing: for example "150" is shown with the 万 unit
            // appended, while "0" or an empty value shows the placeholder.
            if(!TextUtils.isEmpty(member.getValue())&&!member.getValue().equals("0")){
                memberValue.setText("评估身价："+member.getValue()+"万");
            }else {
                memberValue.setText("评估身价：暂无");
            }
            if(!TextUtils.isEmpty(member.getPosition())){
                memberPoison.setText("位置："+member.getPosition());
            }else {
                memberPoison.setText("位置：暂无");
            }
            if(!TextUtils.isEmpty(member.getBornAt())){
                memberBornAt.setText("出生年月："+member.getBornAt());
            }else {
                memberBornAt.setText("出生年月：暂无");
            }
            if(!TextUtils.isEmpty(member.getTransfer())){
                transfer.setText(member.getTransfer());
            }else {
                transfer.setText("暂无");
            }
            if(!TextUtils.isEmpty(member.getHonors())){
                honors.setText(member.getHonors());
            }else {
                honors.setText("暂无");
            }

            // The click listener is set before the visibility check; a row set to GONE receives no
            // clicks.
            authUser.setOnClickListener(this);
            if(member.getAuthId()==0){
               authUser.setVisibility(View.GONE);
            }else {
                User user = member.getAuthUser();
                if(user!=null){
                    // Only the icon comes from the linked user; the name shown in the row is the
                    // member's own nickname.
                    Glide.with(getContext()).load(user.getIcon()).centerCrop().into(icon);
                }
                authUser.setVisibility(View.VISIBLE);
                userName.setText(member.getNickname());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.auth_user:
                // The row's listener is set only inside bindMember's non-null branch, so member is
                // set when this case runs; without a linked user the tap does nothing.
                User user = member.getAuthUser();
                if(user!=null){
                    UIUserMessageFragment.launch(this,user);
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated through the base-class helper instead of the supplied inflater
        // and container, and ButterKnife fills the annotated fields from it before the view is
        // returned.
        final View v = inflateLayoutStandalone(R.layout.ui_member_message_fragment);
        ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindMember(member);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the bound view fields, so the fragment stops referencing
        // the destroyed view.
        ButterKnife.unbind(this);
    }

}
