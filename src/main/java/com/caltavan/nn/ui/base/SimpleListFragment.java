/*
 * Shows a list from one API path whose setup comes from an Arguments object: response class,
 * adapter settings, extra request fields, header views, title bar and background color. onCreate
 * passes the path and response class to ApiListFragment. The rest of Arguments is read later in
 * onCreateView, onViewCreated, createAdapter, buildRequestParams and setAdapter. args therefore
 * has to be present from onCreate on.
 */
package com.caltavan.nn.ui.base;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ReflectiveViewHolderAdapter;
import com.caltavan.nn.adapter.holder.BaseClickHolder;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.im.ui.TemplateTitle;
import org.ixrovio.adapter.MergeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现一个快速的能够显示列表，默认实现的列表
 */
public class SimpleListFragment extends ApiListFragment {

    /**
     * The arguments must be set before onCreate runs, because onCreate dereferences args. They are
     * kept in a field, and also in the arguments Bundle, from which onCreate reads them back when
     * the system re-creates the fragment.
     */
    public static SimpleListFragment newInstance(Arguments args) {
        SimpleListFragment template = new SimpleListFragment();
        template.setArgs(args);
        Bundle bundle = new Bundle();
        bundle.putSerializable("args", args);
        template.setArguments(bundle);
        return template;
    }

    /**
     * Forces the title bar on, which changes the caller's Arguments, and adds the fragment over
     * android.R.id.content with a back stack entry. commitAllowingStateLoss does not throw after
     * state is saved, but the transaction may then be lost on restore.
     */
    public static SimpleListFragment addToFragment(Fragment parentFragment, Arguments args) {
        args.showTitleBar = true;
        SimpleListFragment fragment = new SimpleListFragment();
        fragment.setArgs(args);
        Bundle bundle = new Bundle();
        bundle.putSerializable("args", args);
        fragment.setArguments(bundle);
        FragmentTransaction t = parentFragment.getFragmentManager().beginTransaction();
        t.add(android.R.id.content, fragment);
        t.addToBackStack("SimpleListFragment");
        t.commitAllowingStateLoss();
        return fragment;
    }

    private Arguments args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created by the system has no args field yet and reads Arguments back from
        // the Bundle.
        if (args == null)
            args = (Arguments) getArguments().getSerializable("args");
        // args.title is what serves as the API path here.
        setApiPath(args.title);
        setEntityClass(args.responseClass);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content;
        // With a title bar, the base list view is appended to the inflated ui_template layout;
        // without one it is returned alone. A backgroundColor left at 0 gives a transparent
        // background.
        if (args.showTitleBar) {
            LinearLayout l = (LinearLayout) inflater.inflate(R.layout.ui_template, container, false);
            content = l;
            l.addView(super.onCreateView(inflater, l, savedInstanceState));
        } else {
            content = super.onCreateView(inflater, container, savedInstanceState);
        }
        content.setBackgroundColor(args.backgroundColor);
        return content;
    }

    private TemplateTitle titleBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (args.showTitleBar) {
            titleBar = view.findViewById(R.id.templateTitle);
            titleBar.setTitleText(args.titleText);
            titleBar.setBackVisible(true);
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        // args.listShown switches refresh and args.progressShown switches load-more.
        setRefreshEnabled(args.listShown);
        setLoadMoreEnabled(args.progressShown);
    }

    @Override
    protected void onModeLoad(int mode) {
        // Unless useDefaultLoad is set, every mode ends in reload().
        if (args.useDefaultLoad)
            super.onModeLoad(mode);
        else
            reload();
    }

    public void setArgs(Arguments args) {
        this.args = args;
    }


    @Override
    public BaseListAdapter createAdapter() {
        return new ReflectiveViewHolderAdapter(this, args);
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        // args.params go in after the paging fields and the fragment's own params.
        PagingParams params = super.buildRequestParams(mode);
        params.putAll(args.params);
        return params;
    }

    private MergeAdapter headerAdapter;

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Each call builds a new MergeAdapter holding every header view, in list order, ahead of
        // the given adapter.
        headerAdapter = new MergeAdapter();
        for (View view : args.headerViews) {
            headerAdapter.addAdapter(MergeAdapter.wrapView(view));
        }
        headerAdapter.addAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    public static class Arguments implements Serializable {

        public String title;

        public Class<? extends Response> responseClass;
        public Class<? extends BaseClickHolder> adapterClass;
        @LayoutRes
        public int layoutRes;
        public BaseListAdapter.ItemClickListener adapterListener;
        public ItemClickListener itemClickListener;
        @ColorInt
        public int backgroundColor;
        public String titleText;
        public final PagingParams params = PagingParams.createDefault();


        public final List<View> headerViews = new ArrayList<>();

        /**
         * Package-private. addToFragment sets it, and it decides whether onCreateView wraps the
         * list in the template title bar.
         */
        boolean showTitleBar = false;

        /**
         * False by default, which makes onModeLoad call reload() for every mode.
         */
        public boolean useDefaultLoad = false;

        public boolean listShown = true;
        public boolean progressShown = true;

    }

    /**
     * Receives the clicked view, its item and its position.
     */
    public interface ItemClickListener {
        void onClick(View view, Object o, int position);
    }


}
