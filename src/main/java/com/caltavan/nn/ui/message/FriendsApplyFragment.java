/*
 * Shows incoming friend requests split into two dated sections. onCreate points the list at the
 * apply-list endpoint with FriendsApplyResponse as the entity class, and onCreateView wraps the
 * list in a template view with a back-enabled title. Refresh and load-more are switched off, and
 * every load requests one page. onRequestSuccess then builds a MergeAdapter holding a header and a
 * FriendsApplyAdapter for requests from the last three days, followed by a header and an adapter
 * for older ones. An IndexHolder event delivered on the main thread marks the matching request as
 * state 2 within that merged adapter.
 */
package com.caltavan.nn.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.FriendsApplyAdapter;
import com.caltavan.nn.entity.response.FriendsApplyResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.FriendStore;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.event.IndexHolder;
import com.caltavan.nn.ui.my.UserListFragment;
import com.caltavan.nn.wdget.UITemplateView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

public class FriendsApplyFragment extends UserListFragment {

    /**
     * Assigned in onCreateView; it is null before the view exists.
     */
    public TemplateTitle title;

    /**
     * Opens this screen in DelegateFragmentActivity with the fragment as the result receiver.
     */
    public static void launch(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, FriendsApplyFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.example/user/friend/apply_list");
        // Responses are parsed into FriendsApplyResponse, which is what makes the cast in
        // onRequestSuccess hold.
        setEntityClass(FriendsApplyResponse.class);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        UITemplateView templateView = UITemplateView.create(getActivity());
        templateView.addMatchParent(view);
        title = templateView.getTemplateTitle();
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The title text reads "New friends".
        title.setTitleText("新的好友");
        title.setCanBack(true);
        templateView.setBackgroundResource(R.color.background);
        return templateView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stays null until the first successful response. The event handler checks for null, so events
     * that arrive before then change nothing.
     */
    MergeAdapter sectionAdapter;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both sections come from a single response, so pull-to-refresh and paging are turned off.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    protected void onModeLoad(final int mode) {
        // Every mode, whatever its value, goes through the same single-page load.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response response) {
        request.cancel();
        // The base class never sees this response. Each success builds a fresh MergeAdapter and
        // installs it with setAdapter.
        if (response.isSuccess()) {
            // The cast is valid because onCreate set FriendsApplyResponse as the entity class.
            FriendsApplyResponse applyResponseResponse = (FriendsApplyResponse)response;
            List<FriendsApplyResponse.FriendsApply> list1 = applyResponseResponse.getThreeDaysNearly();
            List<FriendsApplyResponse.FriendsApply> list2 = applyResponseResponse.getThreeDaysBefore();

            // A new MergeAdapter is built on each success, so earlier items are dropped rather
            // than appended to.
            sectionAdapter = new MergeAdapter();
            FriendsApplyAdapter listAdapter1 = new FriendsApplyAdapter(this);
            listAdapter1.addItems(list1);
            // The section order is: header "last three days", recent requests, header "more than
            // three days ago", older requests. The headers are wrapped views rather than
            // FriendsApplyAdapter instances, so the event loop skips them.
            sectionAdapter.addAdapter(createHeader("近三天"));
            sectionAdapter.addAdapter(listAdapter1);
            FriendsApplyAdapter listAdapter2 = new FriendsApplyAdapter(this);
            listAdapter2.addItems(list2);
            sectionAdapter.addAdapter(createHeader("三天前"));
            sectionAdapter.addAdapter(listAdapter2);

            setAdapter(sectionAdapter);

            FriendStore.getInstance().refresh();
        }
    }

    private RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createHeader(String text) {
        // The recycler view is passed only so the header gets suitable layout params. attachToRoot
        // is false because MergeAdapter.wrapView supplies the view as a list item.
        View header = inflateLayout(R.layout.item_friends_apply_header, getRecyclerView(), false);
        TextView headerText = header.findViewById(R.id.text);
        headerText.setText(text);
        return MergeAdapter.wrapView(header);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder event) {
        int index = event.getIndex();
        if (sectionAdapter != null) {
            for (int j = 0; j < sectionAdapter.getAdapterCount(); j++) {
                RecyclerView.Adapter adapter = sectionAdapter.getAdapterAt(j);
                if (adapter instanceof FriendsApplyAdapter) {
                    FriendsApplyAdapter friendsApplyAdapter = (FriendsApplyAdapter)adapter;
                    for (int i = 0; i < friendsApplyAdapter.getItemCount(); i++) {
                        FriendsApplyResponse.FriendsApply friendsApply = friendsApplyAdapter.getItem(i);
                        if (friendsApply != null && friendsApply.id == index) {
                            friendsApply.state = 2;
                            friendsApplyAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }
}
