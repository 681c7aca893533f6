/*
 * Shows a club's assistants in a list for management, under a title bar tinted from the club's
 * colours. The club arrives as the "club" argument set by start. In onViewCreated, the bound views
 * feed applyColour and setupRecyclerView. When ClubBaseFragment reports an unfollow of the same
 * club, its assistants and colours are applied again.
 */
package com.caltavan.nn.ui.club;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubAssistantAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.ui.DelegateFragmentActivity;

/**
 * 助理列表管理
 */
public class UIClubAssistantManageFragment extends ClubBaseFragment {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.icon_close)
    ImageView iconClose;
    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;


    private Club club;
    /**
     * Created in setupRecyclerView and kept so onClubUnfollow can push a new assistant list into
     * it.
     */
    private ClubAssistantAdapter2 adapter;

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
        View view = inflater.inflate(R.layout.ui_interest_assistant_manage, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("管理CLUB管理员");
        applyColour(club.getColour());
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives both this fragment and the club.
        adapter = new ClubAssistantAdapter2(this, club);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void applyColour(ClubColour clubColour) {
        if (clubColour != null) {
            // A white title bar, in any letter case, gets the plain back icon; any other colour
            // gets the shadowed one.
            if (clubColour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
                iconClose.setImageResource(R.drawable.nav_icon_back);
            } else {
                iconClose.setImageResource(R.drawable.nav_icon_back_shadow);
            }

            if (!TextUtils.isEmpty(clubColour.getTitle_text_color())) {
                title.setTextColor(Color.parseColor("#" + clubColour.getTitle_text_color()));
            }
            // The tab bar and status bar tinting goes to the base class as raw colour strings.
            applyThemeColorStrings(tabBar, clubColour.getTitle_bg_color(), clubColour.getStatusBarColor(), true);
        }
    }

    @OnClick(R.id.close)
    public void onClick() {
        goBack();
    }

    /**
     * Besides the club, the class name is passed under "fname" in the arguments, and the activity
     * is started for a result.
     */
    public static void start(Fragment fragment, Club club) {
        Bundle args = new Bundle();
        args.putSerializable("club", club);
        args.putString("fname", UIClubAssistantManageFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    @Override
    public void onClubUnfollow(Club club) {
        super.onClubUnfollow(club);
        if (!isAdded()) {
            return;
        }
        // Only an event for the same club id replaces the held club and refreshes the adapter's
        // assistants and the bar colours. The isAdded check above keeps it from touching views
        // while the fragment is not attached.
        if (club.getId() == this.club.getId()) {
            this.club = club;
            adapter.setAssistants(club.getAssistant());
            applyColour(club.getColour());
        }
    }
}
