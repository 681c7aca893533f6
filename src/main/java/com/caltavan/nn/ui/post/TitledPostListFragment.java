/*
 * Post list launched with an API path, a title, an optional params map and a titlebar flag in its
 * arguments. The static starters build that bundle and open the fragment for a result through
 * DelegateFragmentActivity. onCreate copies the arguments into a private bundle that the view
 * callbacks read. When the titlebar flag is set, the list view is wrapped in a title bar layout
 * and the title is applied in onViewCreated. Loads are handed to postRunnable instead of running
 * directly.
 */
package com.caltavan.nn.ui.post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;

import java.util.HashMap;

/**
 * 可带标题栏的帖子列表
 */
public class TitledPostListFragment extends PostListFragment {
    private Bundle args = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the launch arguments into args, where onCreateView and onViewCreated read the
        // titlebar flag and the title.
        args.putAll(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View target;
        // With "titlebar" set, the list is placed inside ui_wrapper_titlebar at MATCH_PARENT
        // both ways. The wrapper is then returned, so onViewCreated receives it.
        if (args.getBoolean("titlebar")) {
            // Inflated with attachToRoot false, so the wrapper is not added to the container here;
            // it is attached when the fragment machinery adds the returned view.
            ViewGroup wrapper = (ViewGroup) inflater.inflate(R.layout.ui_wrapper_titlebar, container, false);
            target = wrapper;
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.addView(view);
        } else {
            target = view;
        }

        return target;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (args.getBoolean("titlebar")) {
            // With the flag set, view is the wrapper returned by onCreateView, so setTitleBar
            // receives the layout that holds the title bar.
            setTitleBar(view, args.getString("title"));
        }
    }

    @Override
    protected void onModeLoad(final int mode) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Runs the base load inside the posted Runnable; mode is final so the inner class
                // can capture it.
                TitledPostListFragment.super.onModeLoad(mode);
            }
        });
    }

    public static void startWithTitleBarParams(Fragment fragment, String title, String url, HashMap<String, Object> params) {
        Bundle args = new Bundle();
        args.putString("api", url);
        args.putString("title", title);
        args.putBoolean("titlebar", true);
        if (params != null) {
            // The map is stored only when one is given, so a started fragment may have no "params"
            // entry.
            args.putSerializable("params", params);
        }
        DelegateFragmentActivity.startFragmentForResult(fragment, TitledPostListFragment.class, args);
    }

    public static void startWithTitleBar(Fragment fragment, String title, String url) {
        // Delegates with no params map.
        startWithTitleBarParams(fragment, title, url, null);
    }

    /**
     * 不带标题启动
     *
     * @param fragment
     * @param title
     * @param URL
     * @param params
     */
    public static void startWithoutTitleBarParams(Fragment fragment, String title, String URL, HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        bundle.putString("api", URL);
        bundle.putString("title", title);
        // Same bundle as startWithTitleBarParams except the flag is false, so onCreateView returns
        // the list view unwrapped.
        bundle.putBoolean("titlebar", false);
        if (params != null) {
            bundle.putSerializable("params", params);
        }

        DelegateFragmentActivity.startFragmentForResult(fragment, TitledPostListFragment.class, bundle);
    }

    public static void startWithoutTitleBar(Fragment fragment, String title, String URL) {
        startWithoutTitleBarParams(fragment, title, URL, null);
    }
}
