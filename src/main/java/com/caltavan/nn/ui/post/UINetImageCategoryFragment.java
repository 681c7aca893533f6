/*
 * Shows a two-column grid of image categories loaded from one fixed API path, wrapped under a
 * title bar with a cancel button. The inherited ApiListFragment code runs the list. This subclass
 * supplies the path and the response class, builds the grid and its spacing, and switches off
 * refresh and load-more after a successful response. When a screen started for result returns
 * RESULT_OK with data, that intent becomes the activity's result and this screen closes, which
 * passes a choice back up one more level.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.NetImageCategoryAdapter;
import com.caltavan.nn.entity.response.NetImageCategoryResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.DensityUtils;

import org.ixrovio.widget.USwipeRefreshLayout;

public class UINetImageCategoryFragment extends ApiListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the endpoint and the response class that the inherited list code uses for this
        // screen.
        setApiPath("http://api.example/common/img/image_category");
        setEntityClass(NetImageCategoryResponse.class);
    }

    @Override
    public void loadMore() {
        // Does not call the base method, so no next page is requested from here; it only clears
        // the layout's load-more state.
        USwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshMore(false);
        }
    }

    public static final void launch(Fragment fragment, int requestCode) {
        // The request code travels only as a bundle argument under "requestCode". The Fragment
        // overload goes through startFragmentForResult, while the Activity overload uses
        // startFragment.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        DelegateFragmentActivity.startFragmentForResult(fragment, UINetImageCategoryFragment.class, bundle);
    }

    public static final void launch(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        DelegateFragmentActivity.startFragment(activity, UINetImageCategoryFragment.class, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The list view from the base class is moved into a title-bar wrapper. The wrapper, not
        // the list, is returned as this fragment's root view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup wrapper =
                (ViewGroup) inflater.inflate(R.layout.ui_wrapper_titlebar_cancel, container, false);
        // MATCH_PARENT for both sides, so the list fills the wrapper it is added to next.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(view);
        // Binding must target the wrapper, because the cancel button lives in the wrapper layout
        // and not in the list view.
        ButterKnife.bind(this, wrapper);

        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // The 2dp gap is converted through dpToPx and then used both as the bottom margin and
            // as the column gap.
            int spacing = DensityUtils.dpToPx(getActivity(), 2.0F);
            recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        }
        return wrapper;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super drops the binder's hold on this fragment once its views are gone.
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new NetImageCategoryAdapter(this);
    }

    @Override
    @OnClick(R.id.cancel)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                goBack();
                break;
        }
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response result) {
        super.onRequestSuccess(request, result);
        // Both are turned off after each successful response, so the list stays as first loaded.
        setLoadMoreEnabled(false);
        setRefreshEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null intent is forwarded; a cancel or an empty result leaves
        // this screen open.
        if (resultCode == Activity.RESULT_OK && data != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            goBack();
        }
    }

    /**
     * Spaces the two-column grid by changing each child's layout margins, while the offset rect is
     * always left at zero.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
            RecyclerView.LayoutParams lp =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            // Every item gets the spacing as its bottom margin, so positions 0 and 1 in the same
            // row both get it.
            lp.bottomMargin = spacing;
            // items in the second column get a left margin to separate the two columns
            if (parent.getChildLayoutPosition(view) % 2 > 0) {
                lp.leftMargin = spacing;
            } else {
                // Resetting to 0 matters because a recycled view may still carry the left margin
                // it had at an odd position, for example position 3, where 3 % 2 = 1.
                lp.leftMargin = 0;
            }
            view.setLayoutParams(lp);
        }
    }

}
