/*
 * Lists the images of one category in a three-column staggered grid, fetched from a fixed API path
 * with the category id added to each request. The category arrives through the fragment arguments;
 * it sets the title and filters the request. Tapping an image puts it into the hosting activity's
 * intent under "netImage", sets RESULT_OK and closes the screen, so whoever started this screen
 * for result can read the choice.
 */
package com.caltavan.nn.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.NetImageAdapter;
import com.caltavan.nn.entity.NetImage;
import com.caltavan.nn.entity.NetImageCategory;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.NetImageResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.utils.DensityUtils;

import org.ixrovio.widget.USwipeRefreshLayout;

public class UINetImageFragment extends ApiListFragment implements BaseListAdapter.ItemClickListener{

    @Bind(R.id.title)
    public TextView title;
    /**
     * Null when the arguments lack a "netImageCategory" parcelable; in that case the title stays
     * unset and no category_id is sent.
     */
    private NetImageCategory category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/common/img/image_expression");
        setEntityClass(NetImageResponse.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.category = arguments.getParcelable("netImageCategory");
        }
    }

    @Override
    public void loadMore() {
        // Skips the base method, so no next page is fetched from here; only the layout's load-more
        // state is cleared.
        USwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshMore(false);
        }
    }

    @Override
    protected PagingParams buildRequestParams(int pager) {
        PagingParams params = super.buildRequestParams(pager);
        // The base class builds the paging fields from pager, and category_id is added on top. For
        // example, a category with id 5 yields the base fields plus category_id=5.
        if (category != null) {
            params.put("category_id", category.getId());
        }
        return params;
    }

    public static final void launch(Fragment fragment, NetImageCategory image) {
        // The Fragment overload uses startFragmentForResult and the Context overload uses
        // startFragment. Both store the category under the key that onCreate reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("netImageCategory", image);
        DelegateFragmentActivity.startFragmentForResult(fragment, UINetImageFragment.class, bundle);
    }

    public static final void launch(Context context, NetImageCategory image) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("netImageCategory", image);
        DelegateFragmentActivity.startFragment(context, UINetImageFragment.class, bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup wrapper =
                (ViewGroup) inflater.inflate(R.layout.ui_wrapper_titlebar, container, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.addView(view);
        // Binding to the wrapper finds the title and close views, which exist only in the
        // title-bar layout. The title must be bound before the category name is set on it.
        ButterKnife.bind(this, wrapper);
        if (category != null) {
            title.setText(category.getName());
        }
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // The three spans here must match the spanCount given to the decoration, because the
            // decoration derives each item's column from that count.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            int spacing = DensityUtils.dpToPx(getActivity(), 2.0F);
            recyclerView.addItemDecoration(new StaggeredSpacingDecoration(spacing, 3));
        }
        return wrapper;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        NetImageAdapter netImageAdapter = new NetImageAdapter(this);
        // Registering this fragment as the click listener routes image taps to onItemClick.
        netImageAdapter.setItemClickListener(this);
        return netImageAdapter;
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response result) {
        super.onRequestSuccess(request, result);
        // Only refresh is switched off after a success; loading more stays governed by the
        // loadMore override.
        setRefreshEnabled(false);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View v, int position, long id) {
        // The click position is used directly as the adapter index to fetch the tapped NetImage.
        NetImageAdapter adapter = (NetImageAdapter) getListAdapter();
        NetImage netImage = adapter.getItem(position);
        // The activity's own launch intent is reused as the result, so it carries its existing
        // extras along with "netImage". A new Intent is made only if getIntent returns null.
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("netImage", netImage);
        getActivity().setResult(Activity.RESULT_OK, intent);
        goBack();
    }

    /**
     * Splits one gap across the columns so that each item gives up the same total width and the
     * outer edges stay flush.
     */
    public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        public StaggeredSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position =  parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
            // Worked example with spacing 6 and 3 spans: column 0 gets left 0 and right 6 - 6/3 =
            // 4, column 1 gets left 2 and right 2, and column 2 gets left 4 and right 0. Each item
            // loses 4 in total, and each pair of neighbours adds up to 6. Multiplying before
            // dividing limits integer rounding.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Items at positions 0 to spanCount - 1 form the first row and get no top gap; every
            // later position gets one.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    @OnClick(R.id.close)
    public void onClick(View v) {
        super.onClick(v);
    }
}
