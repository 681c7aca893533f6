/*
 * Lists the session user's own published posts by building on PostListFragment. It sets a fixed
 * API path, adds type 1 and the session user id to each request, and wraps the list in an extra
 * layout. Pull-to-refresh is turned off and every load mode fetches the next page. Rows switch off
 * the holder's usual click handling and open the post detail when tapped.
 */
package com.caltavan.nn.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.PostListAdapter;
import com.caltavan.nn.adapter.holder.PostViewHolder2;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.params.PagingParams;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.post.PostDetailFragment3;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.wdget.NRTextView;

public class UserPublishFragment extends PostListFragment {
    /**
     * Opened for a result through DelegateFragmentActivity, with no arguments.
     */
    public static void openPublishList(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, UserPublishFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("https://api2.social.example/user/top_v28/my_publish");
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PublishAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view becomes the last child of the ui_user_old_post root, and that wrapper
        // is what the fragment returns.
        View postView = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup platformRoot = (ViewGroup) inflateLayout(R.layout.ui_user_old_post, container, false);
        platformRoot.addView(postView);
        return platformRoot;
    }

    @Override
    protected PagingParams buildRequestParams(int mode) {
        // The list is always the session user's, whatever user might be passed, with type 1 added
        // to the base paging parameters.
        PagingParams pagingParams = super.buildRequestParams(mode);
        pagingParams.put("type", 1);
        pagingParams.put("user_id", UserSession.getCurrentUserId());
        return pagingParams;
    }

    @Override
    protected void onModeLoad(int mode) {
        // Every load mode, refresh included, is handled as a request for the next page.
        onLoadNextPage(getRequestHelper(), getListAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshEnabled(false);
    }

    private class PublishAdapter extends PostListAdapter {
        public PublishAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View postView = inflater.inflate(R.layout.item_status, parent, false);
            // The holder is built from the fragment when the adapter has one, and from the
            // activity otherwise.
            return getFragment() != null ? new PublishViewHolder(getFragment(), postView) : new PublishViewHolder(getActivity(), postView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

        }
    }

    private class PublishViewHolder extends PostViewHolder2 {

        public PublishViewHolder(Fragment fragment, View postView) {
            super(fragment, postView);
        }

        public PublishViewHolder(Activity activity, View postView) {
            super(activity, postView);
        }

        /**
         * Empty on purpose: these overrides stop the base holder's click handling, and bindViews
         * sets the only row listener.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public void bindClickListeners(View root) {

        }

        @Override
        public void bindViews(View root) {
            super.bindViews(root);

            // Both status texts have their own link clicks turned off, so a tap anywhere on the
            // row opens the detail.
            if (statusText instanceof NRTextView) {
                ((NRTextView) statusText).setClick(false);
            }

            if (reStatusText instanceof NRTextView) {
                ((NRTextView) reStatusText).setClick(false);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no bound post ignores the tap; otherwise the post is passed under
                    // "post" to the detail page.
                    if (post != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("post", post);
                        DelegateFragmentActivity.startFragment(UserPublishFragment.this.getContext(), PostDetailFragment3.class, bundle);
                    }
                }
            });
        }
    }
}
