/*
 * Builds a two-tab screen, titled in initTabs, with a recruit tab and a job tab. The recruit tab
 * is a plain SimpleListFragment configured through an Arguments object. The job tab is a
 * TransferJobListFragment pointed at its own endpoint. Neither tab adds a type parameter. After
 * every response, the recruit tab shows or hides its empty view. The job tab adds or removes jobs
 * from JobUpdateEvent callbacks.
 */
package com.caltavan.nn.ui.talentmarket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.TransferRecruitHolder;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferRecruitsResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.SimpleListFragment;
import com.caltavan.nn.ui.event.JobUpdateEvent;

import java.util.List;

public class RecentViewTabFragment extends UITransferTabBaseFragment {

    public static void start(Fragment fragment) {
        // Opens this class hosted by DelegateFragmentActivity, started for a result from the given
        // fragment.
        DelegateFragmentActivity.startFragmentForResult(fragment, RecentViewTabFragment.class);
    }

    @Override
    public void initTabs(TemplateTitle templateTitle, List<Fragment> list) {
        templateTitle.setTitleText("最近浏览");

        list.add(createRecruitTab());
        list.add(createJobTab());
    }

    public Fragment createRecruitTab() {
        return new RecentViewRecruitListFragment();
    }

    public Fragment createJobTab() {
        return new RecentViewJobListFragment();
    }

    public static class RecentViewRecruitListFragment extends SimpleListFragment {

        public RecentViewRecruitListFragment() {
            // The arguments are built and handed over through setArgs in the constructor, before
            // any lifecycle callback runs.
            Arguments args = new Arguments();
            args.useDefaultLoad = false;
            args.listShown = false;
            args.progressShown = false;
            args.layoutRes = R.layout.item_transfer_recruit;
            args.adapterClass = TransferRecruitHolder.class;
            // Read as an ARGB colour, the leading 0xff makes it fully opaque.
            args.backgroundColor = 0xffeeeef0;
            args.title = "http://api.app.example/recruit/top/view_history";
            args.responseClass = TransferRecruitsResponse.class;
            setArgs(args);
        }

        @Override
        protected void handleResponse(GsonRequest<Response> request, Response response) {
            // The parent handles the response first, so the adapter already holds the loaded rows
            // when isEmpty is checked; an empty result shows the empty view, and anything else
            // hides it.
            super.handleResponse(request, response);
            if (getListAdapter().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    public static class RecentViewJobListFragment extends TransferJobListFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set after super.onCreate, so it takes effect over any path the parent sets in its
            // own onCreate.
            this.setApiPath("http://api.app.example/transfer/top/view_history");
        }

        @Override
        protected PagingParams buildRequestParams(int action) {
            // Returns the parent's parameters unchanged, so no type is added, unlike the favorites
            // and posts job lists.
            return super.buildRequestParams(action);
        }

        @Override
        public void onEventMainThread(JobUpdateEvent event) {
            if (!isAdded()) {
                return;
            }

            // Types 1, 2, 5, 6 and 7 add the job, type 3 removes it and redraws, and other types
            // are ignored.
            switch (event.getType()) {
                case 1:
                case 2:
                case 5:
                case 6:
                case 7:
                    getListAdapter().addItem(event.getJob());
                    break;
                case 3:
                    getListAdapter().removeItem(event.getJob());
                    getListAdapter().notifyDataSetChanged();
                    break;
            }
        }

        @Override
        protected View createEmptyView() {
            // Same empty-status layout and message as the other lists, inflated against the
            // fragment's root without attaching.
            View emptyView = inflateLayout(R.layout.empty_status_view, (ViewGroup) getView(), false);
            TextView description = emptyView.findViewById(R.id.empty_desc);
            description.setText("你没有看错，这里什么都没有");

            return emptyView;
        }
    }
}
