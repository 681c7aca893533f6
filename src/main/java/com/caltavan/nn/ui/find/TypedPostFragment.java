/*
 * Opens the hot-post list filtered by a type. It reuses HotPostListFragment, wraps its view in the
 * ui_find_child layout, sets the page title by type and adds the type to each page request.
 * startWithType passes home as false, so the inherited home-mode refresh setup is skipped.
 */
package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.ui.DelegateFragmentActivity;

/**
 * 投票或牛帖页面
 */
public class TypedPostFragment extends HotPostListFragment {

    /**
     * Defaults to TYPE_ITEM_B; any other value, such as TYPE_ITEM_A, gets the second title.
     */
    public int type = TYPE_ITEM_B;

    public static void startWithType(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("home", false);
        DelegateFragmentActivity.startFragmentForResult(fragment, TypedPostFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read after super.onCreate, which has already read posts, velocity and home from the
            // same bundle.
            type = arguments.getInt("type", type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.ui_find_child, container, false);
        ViewGroup viewGroup = (ViewGroup) layout;
        viewGroup.addView(view);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is found in the ui_find_child root returned by onCreateView, which is the
        // view passed in here.
        setTitleBar(view, type == TYPE_ITEM_B ? "投票" : "牛帖");
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams paramsWithPage = super.buildRequestParams(page);
        paramsWithPage.put("type", type);
        return paramsWithPage;
    }
}
