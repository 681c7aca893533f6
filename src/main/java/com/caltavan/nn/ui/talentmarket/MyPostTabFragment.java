/*
 * Builds a two-tab screen, titled in initTabs, whose first tab lists recruits and whose second
 * lists jobs, both fetched with a type parameter of 1. Recruit rows carry update and delete
 * controls that are routed to one click listener. Update opens the edit form. Delete asks for
 * confirmation, calls TransferRemoteService, and removes the row only when the call reports
 * success. The job tab draws its rows through TransferJobAdapter and follows JobUpdateEvent posts
 * delivered by EventBus on the main thread.
 */
package com.caltavan.nn.ui.talentmarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.TransferJobAdapter;
import com.caltavan.nn.adapter.holder.TransferRecruitHolder;
import com.caltavan.nn.club.TransferRemoteService;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.TransferRecruitsResponse;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.SimpleListFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPostTabFragment extends UITransferTabBaseFragment {

    /**
     * Opens this class hosted by DelegateFragmentActivity, started for a result from the given
     * fragment.
     */
    public static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, MyPostTabFragment.class);
    }

    @Override
    public void initTabs(TemplateTitle templateTitle, List<Fragment> list) {
        templateTitle.setTitleText("我的发布");

        // The recruit tab is added first, at index 0, and the job tab second.
        list.add(createRecruitTab());
        list.add(createJobTab());
    }

    public Fragment createRecruitTab() {
        return new MyPostRecruitListFragment();
    }

    public Fragment createJobTab() {
        return new MyPostJobListFragment();
    }


    /**
     * Registers itself as itemClickListener in the constructor, so row clicks come back to onClick
     * below with the clicked view, the row's item and its position.
     */
    public static class MyPostRecruitListFragment extends BaseTransferRecruitFragment implements SimpleListFragment.ItemClickListener {

        public MyPostRecruitListFragment() {
            // Compared with the favorites recruit list, only the row layout, the type value 1 and
            // the click listener differ; the endpoint, held in the field named title, is the same.
            recruitConfig.layoutRes = R.layout.item_transfer_recruit2;
            recruitConfig.adapterClass = TransferRecruitHolder.class;
            recruitConfig.title = "http://api.app.example/recruit/top/my_list";
            recruitConfig.params.put("type", 1);
            recruitConfig.responseClass = TransferRecruitsResponse.class;
            recruitConfig.itemClickListener = this;
        }

        @Override
        public void onClick(View view, Object o, int position) {
            // The item is cast to TransferRecruit and made final so that the dialog and subscriber
            // callbacks below can capture it.
            final TransferRecruit recruit = (TransferRecruit) o;
            // Dispatch is on the id of the clicked child view; a click on a view with any other id
            // does nothing.
            switch (view.getId()) {
                case R.id.update:
                    // Passes this fragment as the host of the edit screen, along with the recruit
                    // to edit.
                    UIWriteTransferRecruitFragment2.openForEdit(this, recruit);
                    break;
                case R.id.delete:
                    // Nothing is deleted until the positive button is pressed; the negative button
                    // has a null listener, so it only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("确认删除此条招募信息吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row leaves the adapter only when the remote call emits true (a
                            // failed delete emits false), not when the button is tapped.
                            TransferRemoteService.create().deleteRecruit(recruit)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean success) throws Exception {
                                            handleDeleteResult(success);
                                        }

                                        // Removes the row by the captured recruit object rather
                                        // than by the clicked position, and then redraws.
                                        public void handleDeleteResult(Boolean delete) throws Exception {
                                            if (delete) {
                                                getListAdapter().removeItem(recruit);
                                                getListAdapter().notifyDataSetChanged();
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // The row stays in the list when the delete fails.
                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                    break;
            }
        }

        @Override
        protected View createEmptyView() {
            View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
            TextView description = emptyView.findViewById(R.id.empty_desc);
            description.setText("你没有看错，这里什么都没有");

            return emptyView;
        }
    }


    /**
     * The job tab keeps the parent's loading and list handling and overrides only the endpoint,
     * the type value, the empty view, the adapter and the event handling.
     */
    public static class MyPostJobListFragment extends TransferJobListFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The endpoint is the same as in the favorites job list; only the type value sent in
            // buildRequestParams tells the two lists apart.
            this.setApiPath("http://api.app.example/transfer/top/my_list");
        }

        @Override
        protected PagingParams buildRequestParams(int action) {
            PagingParams params = super.buildRequestParams(action);
            // Adds type 1 on top of the parent's paging parameters for every page request.
            params.put("type", 1);
            return params;
        }

        @Override
        protected View createEmptyView() {
            // Uses the same empty-status layout and message as the other lists.
            View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
            TextView description = emptyView.findViewById(R.id.empty_desc);
            description.setText("你没有看错，这里什么都没有");

            return emptyView;
        }

        @Override
        public BaseListAdapter createAdapter() {
            // Replaces the parent's adapter with a TransferJobAdapter built on the
            // item_transfer_job2 row layout and given this fragment.
            return new TransferJobAdapter(this, R.layout.item_transfer_job2);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(JobUpdateEvent event) {
            if (!isAdded()) {
                return;
            }

            BaseListAdapter adapter = getListAdapter();
            TransferJob job = event.getJob();
            // Types 1, 2 and 4 add the job, and only type 3 removes it and redraws; other types
            // are ignored.
            switch (event.getType()) {
                case 1:
                case 2:
                case 4:
                    getListAdapter().addItem(event.getJob());
                    break;
                case 3:
                    adapter.removeItem(job);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
