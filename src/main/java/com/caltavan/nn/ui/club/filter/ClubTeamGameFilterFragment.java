/*
 * Shows the team game list from TeamGameListFragment as a full-screen overlay with a title bar
 * tinted in the club's colours, and reports the tapped game to a GameSelectListener. show() builds
 * the fragment and sets its selected game, listener and club, then adds it over
 * android.R.id.content under a back stack entry named "ClubTeamGameFilterFragment". onCreateView
 * inflates a wrapping layout around the parent's list view and binds it, so titleBar and
 * statusSpace can be used from onViewCreated on. An item tap, the title bar's back arrow and
 * system back (canFinishOnBack) all go through dismiss(), which pops that same back stack entry.
 */
package com.caltavan.nn.ui.club.filter;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.GameFilterAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.utils.CommonUtils2;

import com.caltavan.nn.utils.ScreenUtils;
public class ClubTeamGameFilterFragment extends TeamGameListFragment {
    /**
     * Set by the ViewBinder in onCreateView and cleared by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.title_bar) TemplateTitle titleBar;
    @Bind(R.id.status_space) View statusSpace;
    /**
     * May be null; the item click handler checks it before calling it.
     */
    private GameSelectListener gameListener;
    /**
     * Must be set before onViewCreated for the colours to apply; when it is null, applyThemeColors
     * changes nothing.
     */
    private Club club;

    @Override
    public BaseListAdapter getListAdapter() {
        return getGameAdapter();
    }

    public void setClub(Club club) {
        this.club = club;
    }

    /**
     * Requires the given fragment to be attached, since it reads getActivity(). Every setter runs
     * before commit, so club, game and listener are in place before any lifecycle callback reads
     * them.
     */
    public static void show(Fragment fragment ,Club club, Game game,GameSelectListener listener) {
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        ClubTeamGameFilterFragment clubTeamGameFilterFragment = new ClubTeamGameFilterFragment();
        clubTeamGameFilterFragment.setSelectedGame(game);
        clubTeamGameFilterFragment.setGameSelectListener(listener);
        clubTeamGameFilterFragment.setClub(club);
        fragmentManager.beginTransaction().add(android.R.id.content,clubTeamGameFilterFragment, "ClubTeamGameFilterFragment").addToBackStack("ClubTeamGameFilterFragment").commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "def_game" argument replaces any game set through setSelectedGame. show() sets no
        // arguments, so this only applies when arguments come from elsewhere.
        Bundle args = getArguments();
        if (args != null) {
            setSelectedGame((Game) args.getSerializable("def_game"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's list view becomes a child of this wrapper, and the wrapper is what gets
        // bound and returned.
        ViewGroup v = (ViewGroup)inflateLayout(R.layout.ui_club_team_filter_fragment, container, false);
        v.addView(view);
        ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyThemeColors();

        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void applyThemeColors() {
        // Nothing is tinted unless both the club and its colour object exist.
        if (club != null && club.getColour() != null) {
            // From Lollipop on, the status space gets the status bar's height and colour. Colour
            // strings are stored without '#', so "FF0000" is parsed as "#FF0000". On older
            // versions the space is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusSpace.getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
                statusSpace.setBackgroundColor(Color.parseColor("#" + club.getColour().getStatusBarColor()));
                statusSpace.setVisibility(View.VISIBLE);
            } else {
                statusSpace.setVisibility(View.GONE);
            }

            // The title text colour is optional, but the background colour is parsed whenever a
            // colour object exists.
            if (!TextUtils.isEmpty(club.getColour().getTitle_text_color())) {
                titleBar.setThemeColor(Color.parseColor("#" + club.getColour().getTitle_text_color()));
            }
            titleBar.setBackgroundColor(Color.parseColor("#" + club.getColour().getTitle_bg_color()));
        }
    }

    private void dismiss() {
        // Pops the back stack entry added in show(), which removes this fragment.
        getFragmentManager().popBackStack("ClubTeamGameFilterFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // Replaces the parent's adapter, so a listener passed to setItemListener is not attached
        // here. Clicks are handled by this override instead.
        return new GameFilterAdapter(this) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position, long itemId) {
                super.onItemClick(holder, v, position, itemId);
                Game game = getItem(position);
                // The listener is told first, and dismiss() then runs even when no game is found
                // at that position.
                if (game != null && gameListener != null) {
                    gameListener.onGameSelected(game);
                }
                dismiss();
            }
        };
    }

    public GameFilterAdapter getGameAdapter() {
        // Calls the superclass getListAdapter, since this class's override delegates here.
        return (GameFilterAdapter)super.getListAdapter();
    }

    /**
     * Returning true after popping tells the caller that back has been handled.
     */
    @Override
    public boolean canFinishOnBack() {
        dismiss();
        return true;
    }

    public void setGameSelectListener(GameSelectListener listener) {
        gameListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public interface GameSelectListener {
        void onGameSelected(Game game);
    }
}
