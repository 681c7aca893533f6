/*
 * Shows a two-column grid of second-hand goods for one interest, paging from a fixed API path with
 * the interest id and a type added to each request. Type 1 shows a publish button, a sign data
 * view and a title-bar action that reopens this screen with type 2. Other types hide both views
 * and show a back icon. Pressing the button checks camera and storage permissions and opens a
 * picker, and a returned path list launches the create screen. Results coming back either remove
 * an item, or refresh the list and feed the sign data view. An empty view is added lazily over the
 * list and toggled after each load, and EventBus events mark goods as sold.
 */
package com.caltavan.nn.ui.interest.transaction;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.SecondhandGoodsAdapter;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.Secondhandgoods;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.SecondhandgoodListResponse;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.SecondhandHolder;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.PhotoHelper;
import com.caltavan.nn.wdget.NiuSignDataView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UITransactionListFragment extends ApiListFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * These are compared with resultCode, not requestCode, in onActivityResult: 204 removes the
     * item whose id is in the "id" extra, and 206 refreshes the list after a publish.
     */
    public static final int RESULT_ITEM_CHANGED = 204;
    public static final int RESULT_GOODS_PUBLISHED = 206;
    private SecondhandGoodsAdapter adapter;
    private Interest interest;
    private int type;
    private PhotoHelper permissionHelper;

    @Bind(R.id.sign)
    ImageView sign;
    @Bind(R.id.sign_data_view)
    NiuSignDataView signDataView;
    @Bind(R.id.title_bar)
    TemplateTitle titleBar;
    @Bind(R.id.root)
    FrameLayout root;
    private View emptyView;

    /**
     * Puts the interest, the type and this class's name (under "fname") into a bundle and starts
     * DelegateFragmentActivity for a result from the given fragment. onCreate reads "interest" and
     * "type" back from the arguments.
     */
    public static void start(Fragment fragment, Interest interest, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest", interest);
        bundle.putInt("type", type);
        bundle.putString("fname", UITransactionListFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment,bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("https://api.shop.example/interest/unused/more");
        setEntityClass(SecondhandgoodListResponse.class);
        // Without arguments, interest stays null and type stays 0, so the publish controls stay
        // hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            interest = (Interest) bundle.getSerializable("interest");
            type = bundle.getInt("type");
        }
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        // The base class fills the paging fields, and interest_id and type are added on top.
        // interest must therefore be set in onCreate before the first page is requested.
        PagingParams baseParams = super.buildRequestParams(page);
        baseParams.put("interest_id", interest.getId());
        baseParams.put("type", type);

        return baseParams;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The base class's view holds the RecyclerView. It is nested inside this fragment's own
        // layout, filling that layout's container frame, and the outer view is what gets returned.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ui_transaction_list_fragment, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.recycle_view);
        // The two spans match the spanCount passed to GridSpacingDecoration, so its position % 2
        // lines up with the grid's columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, getContext()));
        FrameLayout frameLayout = view.findViewById(R.id.container);
        frameLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding runs against the outer layout, because the title bar, sign button, sign data
        // view and root live there and not in the base list view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (type != 1) {
            sign.setVisibility(View.GONE);
            signDataView.setVisibility(View.GONE);
        }
        setupTitleBar();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter is kept in a field so that results and events can later remove items from it
        // or mark them sold.
        adapter = new SecondhandGoodsAdapter(this, interest, type);
        return adapter;
    }

    /**
     * Splits the horizontal spacing between the grid columns.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Holds 8dp converted to pixels, computed once from the context's density.
         */
        private int spacing;
        private int spanCount;

        public GridSpacingDecoration(int spanCount, Context context) {
            this.spanCount = spanCount;
            spacing = DensityUtils.dpToPx(context, 8.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example, if spacing came out as 16px: position 4 is column 0 and gets margins left
            // 16, top 16, right 8. Position 5 is column 1 and gets left 8, top 16, right 16.
            // Neighbours thus leave 8 + 8 = 16 between them, the same as each outer edge. outRect
            // stays at zero and the gap comes from the child's margins, so its layout params must
            // be MarginLayoutParams.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            switch (column) {
                case 0:
                    ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).setMargins(spacing,spacing,spacing/2,0);
                    break;
                case 1:
                    ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).setMargins(spacing/2,spacing,spacing,0);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result before the resultCode checks, and acts only on request code 1.
        handleImagePickResult(requestCode, resultCode, data);

        // Acts only while the fragment is attached, and a missing "id" extra defaults to 0. When
        // the removed item was the last one, the empty view is shown.
        if (resultCode == RESULT_ITEM_CHANGED) {
            if (data == null) return;

            if (isAdded()) {
                int id = data.getIntExtra("id", 0);
                adapter.removeById(id);
                if (adapter.isEmpty()) {
                   showEmptyView();
                }
            }
        }


        if (resultCode == RESULT_GOODS_PUBLISHED) {
            if (data == null) return;

            // "publisth" defaults to 0 and goes to showSignData, which ignores 0. A non-null item
            // triggers a reload, and the empty view is hidden without waiting for that reload to
            // finish.
            Bundle bundle = data.getExtras();
            Secondhandgoods item = (Secondhandgoods) bundle.getSerializable("data");
            int publisth = bundle.getInt("publisth", 0);
            onGoodsPublished(item);
            showSignData(publisth);
            hideEmptyView();
        }
    }

    private void handleImagePickResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // The picker returns the chosen paths in the "datas" list. A missing or empty list
                // launches nothing; otherwise the create screen opens with the interest and the
                // paths.
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("datas");
                    if (paths == null || paths.isEmpty()) return;

                    UICreateTransactionFragment.launch(this, interest, paths);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment and reruns any method annotated with the matching
        // code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private PhotoHelper getPermissionHelper() {
        // Creates the PhotoHelper on first use and reuses it afterwards.
        if (permissionHelper == null) {
            permissionHelper = PhotoHelper.from(this);
        }
        return permissionHelper;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For 101 the annotated requestCameraAndStoragePermission rerun opens the picker, once
        // every requested permission is granted.
        if (requestCode != 101) {
            TransactionPickerActivity.start(this, 5, 1);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The app settings screen is offered only when a permission is permanently denied. An
        // ordinary denial does nothing, so the sign button can ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog
                    .Builder(this)
                    .build()
                    .show();
        }
    }

    @AfterPermissionGranted(101)
    public void requestCameraAndStoragePermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both camera and storage read must be held. If either is missing, the request goes out
        // with code 101 and the method ends here.
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            EasyPermissions.requestPermissions(this,"权限不足,您需要授予这些权限么?",101,perms);
            return;
        }
        TransactionPickerActivity.start(this, 5, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views when the view is torn down.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.sign)
    public void onClick() {
        requestCameraAndStoragePermission();
    }

    @Override
    protected List<Object> extractList(GsonRequest<Response> apiResult, Response response) {
        return super.extractList(apiResult, response);
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> apiResult, Response response) {
        // After the base class handles the page, the is_publish value of a goods list response
        // drives the sign data view. The empty view then follows the adapter's items, and it is
        // hidden when no adapter exists yet.
        super.onRequestSuccess(apiResult, response);

        if (isAdded()) {
            if (response instanceof SecondhandgoodListResponse) {
                int isPublish = ((SecondhandgoodListResponse) response).is_publish();
                showSignData(isPublish);
            }
            if (adapter != null && isCollectionEmpty(adapter.getItems())) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void showEmptyView() {
        // The empty view is built and attached once, with id empty_view, to the same container as
        // the list; later calls only make it visible again. Because it is added after the list, it
        // draws over the list.
        if (emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                emptyView.setId(R.id.empty_view);
                ((FrameLayout) getView().findViewById(R.id.container)).addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }


    @Override
    protected View createEmptyView() {
        // Inflating against the fragment's root without attaching gives the view layout params
        // from that parent, which the next line casts to MarginLayoutParams to set a 48dp bottom
        // margin.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.transaction_empty_view, (ViewGroup) getView(), false);
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(getContext(), 48.0F);
        return view;
    }

    public void showSignData(int isPublish) {
        // Acts only for type 1 and a non-zero value. It hides the sign button while the data view
        // starts from that value, and the complete listener swaps the two views back. A zero value
        // or any other type changes nothing.
        if (type == 1) {
            if (isPublish != 0) {
                sign.setVisibility(View.GONE);
                signDataView.setVisibility(View.VISIBLE);
                signDataView.setStartData(isPublish);
                signDataView.setOnCompLeteListener(new NiuSignDataView.OnCompleteListener() {
                    @Override
                    public void onSignDataComplete() {
                        signDataView.setVisibility(View.GONE);
                        sign.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    public void onGoodsPublished(Secondhandgoods item) {
        // A null item, for example from a result with no "data" extra, skips the reload.
        if (item != null) {
            startRefresh();
        }
    }

    /**
     * Lets the anonymous listener in setupTitleBar pass this fragment, since a bare this there
     * would refer to the listener.
     */
    private Fragment getFragment() {
        return this;
    }

    private void setupTitleBar() {

        // Type 1 sets text on both sides of the bar and a right action that opens this screen
        // again with type 2 for the same interest. Every other type clears the right text and
        // shows a back image instead of back text.
        if (type == 1) {
            titleBar.setMoreTextContext("我的");
            titleBar.setBackText("取消");
            titleBar.setTitleText("闲置发布");
            titleBar.setMoreTextAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UITransactionListFragment.start(getFragment(),interest,2);
                }
            });
        } else {
            titleBar.setTitleText("我发布的");
            titleBar.setMoreTextContext("");
            titleBar.setCanBack(true);
            titleBar.setBackText("");
            titleBar.setBackImg(getContext().getResources().getDrawable(R.drawable.nav_icon_back));
        }

        if (interest != null && interest.getColour() != null) {
            InterestColour colour = interest.getColour();
            // The colour is stored without '#'. An empty title text colour is skipped.
            if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
                // Color.parseColor throws IllegalArgumentException when the stored value is not a
                // valid colour after the '#'.
                titleBar.setThemeColor(Color.parseColor("#" + colour.getTitle_text_color()));
            }
            applyThemeColorStrings(titleBar,colour.getTitle_bg_color(),colour.getStatusBarColor(),true);
        }

        // Both branches share this back listener, which calls goBack.
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecondhandHolder event) {
        // The event is delivered on the main thread. It is ignored when the fragment is detached,
        // when the adapter has not been created yet, or when the event carries no goods.
        if (isAdded()) {
            Secondhandgoods goods = event.getGoods();
            if (adapter == null || goods == null) return;

            adapter.markSoldById(goods.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
