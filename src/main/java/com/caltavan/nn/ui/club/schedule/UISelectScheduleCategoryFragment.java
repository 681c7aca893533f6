/*
 * Shows a club's schedule categories in one unpaged request. In select mode, tapping a row returns
 * it to the caller; in view mode, taps do nothing. The launch helpers pack club, category and mode
 * into arguments, and onCreate reads them back. onCreateView wraps the inherited list in a layout
 * that holds the title bar, which ButterKnife then binds. The add action opens a creation dialog
 * kept in createDialog. Its callbacks and the back key both dismiss it, and a saved category is
 * appended to the adapter without reloading.
 */
package com.caltavan.nn.ui.club.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ScheduleCategoryAdapter2;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ScheduleCategory;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.ScheduleCategoryResponses;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.club.UICreateScheduleCategory;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.KeyboardUtils;

/**
 * 用户选择赛程分类 显示列表，可以查看和选择 创建，新增
 */

public class UISelectScheduleCategoryFragment extends ApiListFragment implements
        BaseListAdapter.ItemClickListener, ScheduleCategoryAdapter2.OnAddClickListener {

    /**
     * Values for the "type" argument. MODE_SELECT is also the default when the argument is
     * missing.
     */
    public static final int MODE_SELECT = 0;
    public static final int MODE_VIEW = 1;

    /**
     * Takes the same arguments as launch plus the request code. Both start the screen through
     * DelegateFragmentActivity.startFragment with a fragment's context.
     */
    public static void launchForResult(Fragment fragment, Club club, ScheduleCategory
                                       category, int requestCode, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putSerializable("category", category);
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("type", type);
        DelegateFragmentActivity.startFragment(fragment.getContext(), UISelectScheduleCategoryFragment.class, bundle);
    }

    public static void launch(Fragment fragment, Club club, ScheduleCategory category, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("club", club);
        bundle.putSerializable("category", category);
        bundle.putInt("type", type);
        DelegateFragmentActivity.startFragment(fragment.getContext(), UISelectScheduleCategoryFragment.class, bundle);
    }


    @Override
    public BaseListAdapter getListAdapter() {
        // Returns the inherited adapter, which createAdapter always builds as a
        // ScheduleCategoryAdapter2.
        return getCategoryAdapter();
    }

    private Club club;
    private ScheduleCategory category;
    private int type;
    @Bind(R.id.title)
    TemplateTitle title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/club/schedule/category");
        setEntityClass(ScheduleCategoryResponses.class);
        Bundle bundle = getArguments();
        if (null != bundle) {
            club = (Club) bundle.getSerializable("club");
            category = (ScheduleCategory) bundle.getSerializable("category");
            type = bundle.getInt("type", MODE_SELECT);
        }
    }

    @Override
    protected PagingParams buildRequestParams(int offset) {
        PagingParams params = super.buildRequestParams(offset);
        if (null != club) {
            // club_id is sent only when a club was given; otherwise the request carries just the
            // inherited paging parameters.
            params.put("club_id", club.getId());
        }
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The inherited list view is placed inside this layout, so the title bar and the list
        // share one root.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.ui_select_schedule_categroy, container, false);
        v.addView(root);

        // Adds a 20 dp top gap. This relies on the recycler view already existing once
        // super.onCreateView has returned.
        getRecyclerView().addItemDecoration(new SeparatorDecoration(20));

        // Binds against the wrapper layout, because that is the view that contains R.id.title.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public BaseListAdapter createAdapter() {
        ScheduleCategoryAdapter2 adapter = new ScheduleCategoryAdapter2(this);
        // Preselection happens only in select mode and only when a current category was passed in.
        if (type == MODE_SELECT) {
            if (null != category) {
                adapter.setSelectedId(category.getId());
            }
        }
        adapter.setItemClickListener(this);
        adapter.setOnAddClickListener(this);
        return adapter;
    }

    @Override
    protected void onModeLoad(int mode) {
        onLoadNextPage(getRequestHelper(), getCategoryAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All categories arrive in a single response, so refresh and load-more are both off.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        // applyClubColour sets this same back listener again when the club has colours.
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        if (null != club) {
            applyClubColour(club.getColour());
        }
    }

    public ScheduleCategoryAdapter2 getCategoryAdapter() {
        return (ScheduleCategoryAdapter2) super.getListAdapter();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private UICreateScheduleCategory createDialog;

    /**
     * The dialog is kept in a field so that the back key and the callbacks below can dismiss it
     * and clear the reference.
     */
    @Override
    public void onAddClick() {
        createDialog = UICreateScheduleCategory.showCreate(this,
                club,
                new UICreateScheduleCategory.OnCategoryChangeListener() {
                    @Override
                    public void onCancel() {
                        KeyboardUtils.hideKeyboard(getActivity());
                        createDialog.dismiss();
                        createDialog = null;
                    }

                    @Override
                    public void onCategorySaved(ScheduleCategory category) {
                        // Guards against a save that finishes after the fragment has been
                        // detached, when getActivity would be null.
                        if (isAdded()) {
                            KeyboardUtils.hideKeyboard(getActivity());
                            createDialog.dismiss();
                            createDialog = null;
                            Log.e("tag", category.getName());
                            // The new category is appended locally, so it appears without another
                            // request.
                            getCategoryAdapter().addItem(category);
                            getCategoryAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCategoryDeleted(ScheduleCategory category) {

                    }
                });
    }

    @Override
    public boolean canFinishOnBack() {
        boolean canFinish = false;
        if (null != createDialog && createDialog.dismiss()) {
            createDialog = null;
            canFinish = true;
        }
        return canFinish || super.canFinishOnBack();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh, View v, int position, long itemId) {
        // In MODE_VIEW a tap is ignored.
        if (type == MODE_SELECT) {
            ScheduleCategory category = getCategoryAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("item", category);
            // The chosen category goes back under "item" with RESULT_OK, and the hosting activity
            // finishes.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void applyClubColour(ClubColour clubColour) {
        if (null != clubColour) {
            String title_text_color = clubColour.getTitle_text_color();
            // The colour strings are stored without the leading '#'. Color.parseColor throws on
            // malformed values.
            title.setThemeColor(Color.parseColor("#" + title_text_color));
            title.setBackgroundColor(Color.parseColor("#" + clubColour.getTitle_bg_color()));
            title.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            // Passes the title bar, title background and status bar colours to the inherited
            // theming routine.
            applyThemeColorStrings(title, clubColour.getTitle_bg_color(), clubColour.getStatusBarColor(), true);
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> gsonRequest, Response response) {
        super.handleResponse(gsonRequest, response);
        if (isAdded()) {
            // After every response the load-more footer is taken off, because the list is never
            // paged.
            removeEmptyView();
        }
    }

    private void removeEmptyView() {
        try {
            View view = getLoadMoreView();
            if (null != view) {
                // Any failure while removing the footer is ignored, leaving the list as it was.
                getRecyclerView().removeFooterView(view);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Reserves offset dp above the item at adapter position 0 and fills that gap with a light grey
     * band. PartInScheduleFragment reuses it with an 8 dp offset.
     */
    public static class SeparatorDecoration extends RecyclerView.ItemDecoration {

        private Paint paint;
        private int offset;

        public SeparatorDecoration(int offset) {
            paint = new Paint();
            this.offset = offset;
            paint.setColor(Color.parseColor("#ffeeeef0"));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int pos = ((LinearLayoutManager) parent.getLayoutManager()).getPosition(view);
            if (pos == 0) {
                // The tag marks the first row; every other row is reset to null, which replaces
                // any tag set before.
                view.setTag("Tag");
                // The offset is converted from dp to pixels on each call, using the parent's
                // context.
                outRect.set(0, DensityUtils.dpToPx(parent.getContext(), offset), 0, 0);
            } else {
                view.setTag(null);
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                // Paints only above the first child currently on screen, matching the gap reserved
                // for position 0 when the list is at its top.
                if (i == 0) {
                    //顶部
                    int top = view.getTop() -
                            DensityUtils.dpToPx(parent.getContext(), offset);
                    Rect rect = new Rect(0, top, view.getMeasuredWidth(),
                            top + DensityUtils.dpToPx(parent.getContext(), offset));
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }

}
