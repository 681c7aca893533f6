/*
 * Shows the user ranking list from UserListFragment inside the ui_find_rank_user layout and adds
 * type 1 to every page request. The inherited list view is appended as the last child of that
 * layout. ButterKnife binds against the combined tree, and the binding is released in
 * onDestroyView.
 */
package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.wdget.scroll.ContentHost;

public class RankUserFragment extends UserListFragment implements ContentHost {

    private PagingParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without being attached to the container; this wrapper becomes the fragment's
        // root, with the inherited view added inside it.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.ui_find_rank_user, container, false);
        viewGroup.addView(view);
        ButterKnife.bind(this, viewGroup);

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        // Kept in a field, but overwritten on every page call.
        params = super.buildRequestParams(page);
        params.put("type", 1);
        return params;
    }

    @Override
    public View getScrollableView() {
        return getRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
