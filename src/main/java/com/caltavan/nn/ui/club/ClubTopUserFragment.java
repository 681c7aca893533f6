/*
 * Shows a list of clubs tied to a user passed in the arguments, using a ClubFavoriteAdapter, with
 * the list wrapped in the ui_common_club layout. start packs the user and this class's name into a
 * bundle and launches it for a result through DelegateFragmentActivity. onCreate reads the user
 * back, and each request sends that user's id with show_num set to Integer.MAX_VALUE.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubFavoriteAdapter;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.utils.DensityUtils;

public class ClubTopUserFragment extends ClubBaseListFragment {

    /**
     * 用户
     */
    private User user;

    public static void start(Fragment fragment, User user) {
        Bundle bundle = new Bundle();

        // The bundle carries this class's name under fname next to the user, which onCreate reads
        // back under the key user.
        bundle.putString("fname", ClubTopUserFragment.class.getName());
        bundle.putSerializable("user", user);
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    @Override
    public BaseListAdapter createAdapter() {
        ClubFavoriteAdapter adapter;

        adapter = new ClubFavoriteAdapter(this);
        // Gives the first row an 8 dp top margin, converted to pixels for the current screen
        // density.
        adapter.setFirstItemTopMargin(DensityUtils.dpToPx(getActivity(), 8));

        return adapter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/top/with");

        Bundle bundle = getArguments();

        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
        }
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        PagingParams params = super.buildRequestParams(mode);
        params.put("user_id",user.getId());
        // Integer.MAX_VALUE is sent as show_num on every request, whatever the paging mode.
        params.put("show_num",Integer.MAX_VALUE);
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list view built by the superclass is nested inside this inflated layout, and the
        // layout is what the fragment returns as its view.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.ui_common_club,container,false);
        viewGroup.addView(view);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

}
