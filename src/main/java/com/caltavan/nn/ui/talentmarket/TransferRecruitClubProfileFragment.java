/*
 * Club profile step of the transfer options flow, stacked over the current screen, with a link
 * that opens a profile template screen.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.KeyboardUtils;

public class TransferRecruitClubProfileFragment extends TransferOptionFragment {

    /**
     * Adds the fragment over android.R.id.content with a back-stack entry, so Back removes it;
     * commitAllowingStateLoss lets the call go through even after state is saved, but the
     * transaction is then not kept across a restore.
     */
    public static TransferRecruitClubProfileFragment show(Fragment fragment, TransferOptionFragment.Options options) {
        TransferRecruitClubProfileFragment fm = new TransferRecruitClubProfileFragment();
        fm.setOptions(options);
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(android.R.id.content, fm);
        ft.addToBackStack("UITransfersOptionClubProfileFragment");
        ft.commitAllowingStateLoss();
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateLayout(R.layout.ui_transfer_recruit_club_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the keyboard before stacking the template screen above this one.
        view.findViewById(R.id.profile_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                TransferRecruitClubProfileTemplateFragment.show(TransferRecruitClubProfileFragment.this);
            }
        });
    }
}
