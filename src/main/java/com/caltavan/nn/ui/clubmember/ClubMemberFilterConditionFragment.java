/*
 * Full-screen overlay that lets the user pick one game as the filter for the member list. show()
 * adds it over the activity content and on the back stack, and the embedded TeamGameListFragment
 * starts with the passed game selected. Tapping any game item, or one of the close dialog's
 * buttons, reports the child list's current game to the listener and then pops back; the other
 * dialog button pops back without reporting. setListener has to be called after show() returns and
 * before the user acts, or the choice reaches no one.
 */
package com.caltavan.nn.ui.clubmember;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.BaseImageViewHolder;
import com.caltavan.nn.entity.Game;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.club.filter.TeamGameListFragment;
import com.caltavan.nn.utils.DialogUtils2;

public class ClubMemberFilterConditionFragment extends BaseFragment{
    private TemplateTitle titleBar;
    private TeamGameListFragment filterFragment;
    private OnGameSelectedListener listener;
    private Game game;

    /**
     * Adds the overlay on top of android.R.id.content and on the back stack, so back navigation
     * and goBack() remove it; the game is stored directly on the instance, not in the arguments.
     */
    public static final ClubMemberFilterConditionFragment show(Fragment fragment,Game game){
        ClubMemberFilterConditionFragment f = new ClubMemberFilterConditionFragment();
        f.setGame(game);
        FragmentManager manager = fragment.getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, f);
        ft.addToBackStack("UIClubMemberFilterConditionFragment");
        ft.commitAllowingStateLoss();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ui_template,container,false);
        v.setBackgroundResource(R.color.background);
        titleBar = v.findViewById(R.id.templateTitle);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setCanBack(true);
        titleBar.setTitleText("选手筛选");
        titleBar.setBackImg(getResources().getDrawable(R.drawable.navigation_bar_close));
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        // The child list is created each time the view is built, starting from the stored game,
        // and any item tap submits at once without a separate confirm step.
        filterFragment=new TeamGameListFragment();
        filterFragment.setSelectedGame(game);
        filterFragment.setItemListener(new BaseImageViewHolder.BaseClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int pos, long id) {
                submitConditions();
            }
        });
        // commitNow attaches the child synchronously, so it is in place before this method
        // returns.
        getChildFragmentManager().beginTransaction().replace(R.id.container, filterFragment).commitNowAllowingStateLoss();
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setListener(OnGameSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The game is read from the child list at submit time, so the listener gets whatever is
     * selected there, which can be the same game the overlay was opened with.
     */
    private void submitConditions() {
        if (listener != null) {
            listener.onGameSelected(filterFragment.getCurrentGame());
        }
        goBack();
    }

    private void confirmExit(){
        DialogUtils2.showConfirmDialog(getActivity(), "是否保存更改的项目？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goBack();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitConditions();
            }
        });
    }

    public static interface OnGameSelectedListener{
        public void onGameSelected(final Game game);
    }
}
