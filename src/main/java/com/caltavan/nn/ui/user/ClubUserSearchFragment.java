/*
 * Opens a club-scoped user search on top of the calling activity's container and returns the
 * chosen users through a SelectionListener. Either factory packs the club and a request code into
 * the arguments, attaches the listener, and commits the fragment onto the back stack; onCreate
 * then reads those arguments and fixes the endpoint. Each page request carries the current search
 * text and the club id, no load starts while the input is empty, and confirming hides the keyboard
 * before handing over the selection.
 */
package com.caltavan.nn.ui.user;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.params.PagingParams;

public class ClubUserSearchFragment extends UserChoiceSearchFragment {

    private Club club;
    private boolean pinToTop;
    /**
     * Adds the fragment under tag "post_search" with a back-stack entry, so Back removes it. No
     * "setTop" argument is stored here, so onCreate falls back to false and the margin shift in
     * removeSelf does not run.
     */
    public static ClubUserSearchFragment newInstance(Fragment fromFragment, UserChoiceFragment.SelectionListener listener, Club club){
        Bundle args = new Bundle();
        args.putInt("request_code", 1);
        args.putSerializable("club",club);
        FragmentTransaction transaction = fromFragment.getActivity().getSupportFragmentManager().beginTransaction();
        ClubUserSearchFragment fragment = (ClubUserSearchFragment) Fragment.instantiate(fromFragment.getActivity(),ClubUserSearchFragment.class.getName(), args);
        fragment.setSelectionListener(listener);
        transaction.add(R.id.container,fragment,"post_search");
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // but then the transaction is not restored if the activity is recreated.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Works like the three-argument factory but also stores pinToTop under "setTop", which
     * onViewCreated acts on.
     */
    public static ClubUserSearchFragment newInstance(Fragment fromFragment, UserChoiceFragment.SelectionListener listener, Club club, boolean pinToTop){
        Bundle args = new Bundle();
        args.putInt("request_code", 1);
        args.putSerializable("club",club);
        args.putBoolean("setTop", pinToTop);
        FragmentTransaction transaction = fromFragment.getActivity().getSupportFragmentManager().beginTransaction();
        ClubUserSearchFragment fragment = (ClubUserSearchFragment) Fragment.instantiate(fromFragment.getActivity(),ClubUserSearchFragment.class.getName(), args);
        fragment.setSelectionListener(listener);
        transaction.add(R.id.container,fragment,"post_search");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A factory must have put the club in the arguments, because buildRequestParams
        // dereferences it on every request.
        club = (Club) arguments.getSerializable("club");
        pinToTop = arguments.getBoolean("setTop", false);
        setApiPath("http://api.service.example/user/friend/my_list");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // This check runs after the superclass has built the view, since removeSelf looks up a
        // child of getView().
        if (pinToTop) {
            removeSelf();
        }
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);
        // Example: with "ann" typed for a club whose id is 7, the page request gets search=ann and
        // club_id=7 on top of the base paging fields.
        params.put("search", searchInput.getText().toString());
        params.put("club_id", club.getId());
        return params;
    }

    @Override
    protected void onModeLoad(int mode) {
        // An empty query returns before any request, so the list stays unchanged until text is
        // entered.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }
        super.onModeLoad(mode);
    }


    @Override
    public void confirmSelection() {
        // The keyboard is closed before the listener receives the selected users.
        hideKeyboard();
        selectionListener.onUsersSelected(this,selectedUsers);
    }

    @Override
    public void hideKeyboard() {
        // Returns when the fragment is detached, because getActivity() would be null and getView()
        // would have no window.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() is true when some view in the app is served by the input method, and only
        // then is the hide request sent with this fragment's window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    public void removeSelf() {
        // On API 21 and above, pushes the search box root down by a top margin equal to
        // getScreenWidth(). On older versions nothing changes. The cast assumes the box sits in a
        // FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = getView();
            View child = view.findViewById(R.id.search_box_root);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.topMargin = getScreenWidth();
        }

    }

}
