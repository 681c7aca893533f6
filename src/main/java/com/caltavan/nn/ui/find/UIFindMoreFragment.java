/*
 * Lists the find feed's "more" entries, optionally limited to one created_day, in a single list
 * under a title bar. start opens it through DelegateFragmentActivity with the day in the
 * arguments. The base list fragment sends the request built by buildRequestParams, and
 * handleResponse or onRequestFail then chooses between the list and the empty view. EventBus
 * events posted elsewhere show or hide single items and update club attention flags. Scrolling an
 * item under the title bar hides the bar, and a show event brings it back.
 */
package com.caltavan.nn.ui.find;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import bolts.Task;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.FindDataResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;
import com.caltavan.nn.ui.event.PairHolder;
import com.caltavan.nn.ui.find.findmvp.ViewCapture;
import com.caltavan.nn.ui.find.findmvp.adapter.ClubListAdapter;
import com.caltavan.nn.ui.find.findmvp.adapter.FindListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class UIFindMoreFragment extends ApiListFragment implements ClubListAdapter.FindCallback {

    @Bind(R.id.title)
    TemplateTitle titleBar;

    /**
     * Day filter taken from the arguments; null or empty means the request carries no created_day.
     */
    private String createdDay;
    /**
     * Created in onCreate and returned by createAdapter. The loads and the event handlers all
     * write into this one instance.
     */
    private FindListAdapter findAdapter;

    public static void start(Context context, String createdDay)
    {
        Bundle bundle = new Bundle();
        bundle.putString("created_day", createdDay);
        bundle.putString("fname", UIFindMoreFragment.class.getName());

        DelegateFragmentActivity.startFragmentActivity(context, bundle);
    }

    @Override
    protected PagingParams buildRequestParams(int page) {
        PagingParams params = super.buildRequestParams(page);

        // more=1 is added to every page request on top of the base paging fields. created_day is
        // added only when it is set, so an empty string means no filter at all.
        params.put("more", 1);

        if (!TextUtils.isEmpty(createdDay)) {
            params.put("created_day", createdDay);
        }

        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setApiPath("http://api.example/menu/top/today");
        setEntityClass(FindDataResponse.class);

        Bundle args = getArguments();
        if (args != null) {
            createdDay = args.getString("created_day");
        }

        findAdapter = new FindListAdapter(getActivity(), this);
        findAdapter.setEnabled(false);

        findAdapter.setCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is placed inside this fragment's own layout. The returned root is
        // therefore the wrapper, with the list as its last child, and titleBar is bound from the
        // wrapper.
        View content = super.onCreateView(inflater, container, savedInstanceState);

        if (content != null) {
            content.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.ui_find3_more_fragment, container, false);

        layout.addView(content);

        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        getRecyclerView().addItemDecoration(new FindItemDecoration(getContext(), findAdapter, false));

        ButterKnife.bind(this, layout);

        // Kept in step with the unregister call in onDestroyView; both run once per view.
        EventBus.getDefault().register(this);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The check runs on every layout pass until all four permissions are held. Only then does
        // the listener remove itself and save the snapshot, so the file is written once per view
        // and not at all while any permission is missing.
        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String[] perms = {Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO};

                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    saveTopBarImage();
                }
            }
        });
    }

    public void saveTopBarImage() {
        // Runs off the main thread as a Bolts task. The titleBar bitmap is written as a JPEG at
        // quality 100 to a fixed file name, truncating the file each time. Errors from opening or
        // writing the file are printed and swallowed, and the task's result is always null.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Bitmap bitmapTopBar = ViewCapture.capture(titleBar);
                File file = new File(Niuren.getDuangNiuExternalStoragePublicDirectory(), "mMoreTopBarImage.0");
                FileOutputStream out;
                try {
                    out = new FileOutputStream(file);
                    bitmapTopBar.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    protected void onModeLoad(int mode) {
        // Each mode load fetches the next page into findAdapter through the base request helper.
        onLoadNextPage(getRequestHelper(), findAdapter);
    }


    @Override
    public BaseListAdapter createAdapter() {
        return findAdapter;
    }

    // Hides the title bar once the item at this position has scrolled under its top 48dp.
    @Override
    public void onItemSelected(int position) {
        RecyclerView.LayoutManager manager = getRecyclerView().getLayoutManager();

        int[] locationOnScreen = new int[2];
        View view = manager.findViewByPosition(position);
        // The position comes from the FindCallback. For example, at a density of 3, 48dp is 144px,
        // so an item whose top sits at y=100 on screen hides the bar after 800ms, while one at
        // y=200 leaves it shown.
        view.getLocationOnScreen(locationOnScreen);

        if (locationOnScreen[1] < dpToPx(48.0F)) {
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(View.INVISIBLE);
                }
            }, 800L);
        }
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response res) {
        // Non-success responses and responses arriving after detach are ignored, which leaves the
        // list as it was. A success with an empty list shows the empty view.
        if (isAdded() && res.isSuccess()) {
            List<Object> datas = (List<Object>) res.getData();

            if (!isCollectionEmpty(datas)) {
                hideEmptyView();

                // The list is cleared before adding, so each response replaces the content rather
                // than appending to it.
                findAdapter.clearItems();
                findAdapter.addItems((List) datas);

                setAdapter(findAdapter);

            } else {
                showEmptyView();
            }
        }
    }

    @Override
    protected void onRequestFail(VolleyError error) {
        super.onRequestFail(error);

        // Any failure shows the empty view, and tapping that view retries the load.
        showEmptyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PairHolder event) {
        if (event != null) {
            int type = event.getFirst();
            int position = event.getSecond();

            boolean selection;
            // Type 2 hides the item at the position. Any other type shows it and makes the title
            // bar visible again, undoing a hide scheduled by onItemSelected.
            if (type == 2) {
                selection = false;
            } else {
                selection = true;
                titleBar.setVisibility(View.VISIBLE);
            }

            findAdapter.setItemShow(position, selection);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder event) {
        if (event != null) {
            // Passes the club and flag from the event straight to the adapter; null events are
            // ignored.
            findAdapter.setClubAttention(event.getClub(), event.getFlag());
        }
    }

    @Override
    protected View createEmptyView() {
        View view = inflateLayout(R.layout.item_find3_empty, (ViewGroup) getView(), false);
        TextView empty = view.findViewById(R.id.empty_text);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty text retries by loading the next page into the current list
                // adapter.
                onLoadNextPage(getRequestHelper(), getListAdapter());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

        EventBus.getDefault().unregister(this);
    }
}
