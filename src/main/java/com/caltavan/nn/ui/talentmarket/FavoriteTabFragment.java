/*
 * Builds a two-tab screen, titled in initTabs, whose first tab lists recruits and whose second
 * lists jobs. Each tab loads from its own endpoint with a type parameter of 2 and shows the same
 * empty-state message. Both tabs turn refresh off once their view exists. They keep in step with
 * the rest of the app through event callbacks: recruit events update or drop a matching row, and
 * job events add or drop a job. start opens the screen through DelegateFragmentActivity for a
 * result.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.holder.TransferRecruitHolder;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.TransferRecruitsResponse;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.ui.event.RecruitEvent;

import java.util.List;

public class FavoriteTabFragment extends UITransferTabBaseFragment {

    /**
     * Opens this class hosted by DelegateFragmentActivity, started for a result from the given
     * fragment.
     */
    public static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, FavoriteTabFragment.class);
    }

    @Override
    public void initTabs(TemplateTitle templateTitle, List<Fragment> list) {
        templateTitle.setTitleText("我的收藏");

        // The recruit tab goes into the list first, at index 0, ahead of the job tab; swapping
        // these two calls swaps their positions.
        list.add(createRecruitTab());
        list.add(createJobTab());
    }

    public Fragment createRecruitTab() {
        return new FavoriteRecruitListFragment();
    }

    public Fragment createJobTab() {
        return new FavoriteJobListFragment();
    }


    /**
     * Fills the inherited recruitConfig in its constructor, which runs before any lifecycle
     * callback of the fragment.
     */
    public static class FavoriteRecruitListFragment extends BaseTransferRecruitFragment {

        public FavoriteRecruitListFragment() {
            recruitConfig.layoutRes = R.layout.item_transfer_recruit;
            recruitConfig.adapterClass = TransferRecruitHolder.class;
            // The endpoint is stored in the field named title, and type 2 goes with it as a
            // request parameter; this value separates this list from the type 1 recruit list in
            // MyPostTabFragment, which uses the same endpoint.
            recruitConfig.title = "http://api.app.example/recruit/top/my_list";
            recruitConfig.params.put("type", 2);
            recruitConfig.responseClass = TransferRecruitsResponse.class;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Runs after super.onViewCreated so that it follows the base class's view setup, and
            // then disables refresh for this list.
            setRefreshEnabled(false);
        }

        @Override
        protected View createEmptyView() {
            // Passes the fragment's root view as parent together with false, the same argument
            // pattern as LayoutInflater.inflate, and then overwrites the empty_desc text with this
            // list's message.
            View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
            TextView description = emptyView.findViewById(R.id.empty_desc);
            description.setText("你没有看错，这里什么都没有");

            return emptyView;
        }

        @Override
        public void onEventMainThread(RecruitEvent recruitEvent) {
            // Events can arrive while the fragment is not attached; returning early keeps the
            // adapter untouched in that case.
            if (!isAdded()) {
                return;
            }

            BaseListAdapter adapter = getListAdapter();
            TransferRecruit recruit = recruitEvent.getRecruit();
            switch (recruitEvent.getType()) {
                case 4:
                    // Type 4 looks up the adapter's own instance that matches the event's recruit
                    // and copies the new data into it, so an event for a recruit not in this list
                    // changes nothing.
                    TransferRecruit item = (TransferRecruit) getListAdapter().findItem(recruit);
                    if (item != null) {
                        item.update(recruit);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                case 7:
                    // Types 3 and 7 both remove the recruit and redraw; any other type leaves the
                    // list as it is.
                    adapter.removeItem(recruit);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    public static class FavoriteJobListFragment extends TransferJobListFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The path is set after super.onCreate, so it takes effect over any path the parent
            // sets in its own onCreate.
            this.setApiPath("http://api.app.example/transfer/top/my_list");
        }

        @Override
        protected PagingParams buildRequestParams(int action) {
            // Starts from the parent's paging parameters for the given action and adds type 2, so
            // every page request of this tab carries it.
            PagingParams params = super.buildRequestParams(action);
            params.put("type", 2);
            return params;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setRefreshEnabled(false);
        }

        @Override
        protected View createEmptyView() {
            View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
            TextView description = emptyView.findViewById(R.id.empty_desc);
            description.setText("你没有看错，这里什么都没有");

            return emptyView;
        }

        @Override
        public void onEventMainThread(JobUpdateEvent event) {
            if (!isAdded()) {
                return;
            }

            // Types 1, 2 and 6 add the event's job, and types 3 and 7 remove it; the notify after
            // the switch runs for every type, including types that change nothing.
            switch (event.getType()) {
                case 1:
                case 2:
                case 6:
                    getListAdapter().addItem(event.getJob());
                    break;
                case 3:
                case 7:
                    getListAdapter().removeItem(event.getJob());
                    break;
            }
            getListAdapter().notifyDataSetChanged();
        }
    }
}
