/*
 * Shows the address of one club match on a screen of its own. A back button pops it off the stack.
 * The match is handed in through newInstance, and onViewCreated turns its location into the text
 * shown.
 */
package com.caltavan.nn.ui.clubmatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;

public class ClubMatchAddressFragment extends BaseFragment {


    private TemplateTitle titleBar;
    private TextView addressView;
    /**
     * Held only in memory and not in the arguments, so it is lost if the system recreates the
     * fragment.
     */
    private ClubMatch clubMatch;

    public void setClubMatch(ClubMatch clubMatch) {
        this.clubMatch = clubMatch;
    }

    /**
     * clubMatch should be set before the view is created; if it is missing, as after the fragment
     * is recreated, the address reads "不详". The fragment is added over the content view and put
     * on the back stack, so goBack returns to the caller.
     */
    public static ClubMatchAddressFragment newInstance(Fragment fragment, ClubMatch clubMatch) {

        ClubMatchAddressFragment returnFragment = new ClubMatchAddressFragment();

        returnFragment.setClubMatch(clubMatch);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, returnFragment);
        transaction.addToBackStack("UIClubMatchAdressFragment");
        transaction.commitAllowingStateLoss();

        return returnFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_club_match_adress,container,false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up here and not in onCreateView, so every field used below is read
        // after the layout exists.
        titleBar = view.findViewById(R.id.templateTitle);
        addressView = view.findViewById(R.id.address);

        // Each step can be empty. A null match or a null location both give a null location here,
        // and the placeholder is kept.
        Location location = clubMatch != null ? clubMatch.getLocation() : null;
        String address = "不详";
        // TextUtils.isEmpty treats null and "" alike, so a location with no address text also
        // shows the placeholder.
        if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            address = location.getAddress();
        }
        addressView.setText(address);

        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

}
