/*
 * A ListView adapter for post rows that builds each row through PostViewHolder2 and keeps its
 * posts parsed on every add path. When created for a PullRefreshFragment, it installs itself as
 * the list's scroll listener, pauses image requests during a fling, and forwards scroll events to
 * an optional caller listener. The same listView reference lets refreshItem rebind a visible row
 * in place after updatePost copies counters from a fresh copy. Two static helpers draw a row of
 * user avatars and swap a user object across all posts of an adapter.
 */
package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.PostViewHolder2;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.base.PullRefreshFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.wdget.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class StatusListAdapter extends ClickableViewAdapter implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener scrollListener;

    public StatusListAdapter(BaseFragment fragment) {
        super(fragment, R.layout.item_status);

        // Only a PullRefreshFragment exposes its list. For other fragments listView stays null,
        // and refreshItem then does nothing.
        if(fragment instanceof PullRefreshFragment) {
            listView = ((PullRefreshFragment) fragment).getListView();
            listView.setOnScrollListener(this);
        }
    }

    @Override
    public void addItemAt(int index, Object object) {
        super.addItemAt(index, object);

        if(object instanceof Post)
            PostUtils.ensureParsed((Post) object);
    }

    @Override
    public void addItemsAt(int index, List<Object> items) {
        super.addItemsAt(index, items);

        for(Object object : items) {
            if(object instanceof Post)
                PostUtils.ensureParsed((Post) object);
        }
    }

    @Override
    public void addItems(List<Object> items) {
        super.addItems(items);

        for(Object object : items) {
            if(object instanceof Post)
                PostUtils.ensureParsed((Post) object);
        }
    }

    /**
     * The list's own scroll listener slot is taken by this adapter, so outside code subscribes
     * here instead.
     */
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);

        // Loads pause during a fling and resume once it ends.
        if(scrollState == SCROLL_STATE_FLING) {
            ImageLoader.pauseRequests(getFragment());
        } else {
            ImageLoader.resumeRequests(getFragment());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    protected void finalize() throws Throwable {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isInflateSkipped() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostViewHolder2  viewHolder = null;

        // A row is inflated when there is nothing to recycle or the recycled view has no holder
        // tag. The second case also covers a view whose earlier holder creation was skipped and so
        // was tagged with null.
        if (isNull(convertView) || convertView.getTag(R.id.holder_view) == null) {
            parent.setPadding(0, 0, 0, 0);
            convertView = getActivity().getLayoutInflater().inflate(getLayoutId(), parent, false);

            Fragment fragment = getFragment();
            if (fragment != null) {
                // No holder is created while the fragment is detached or the activity is
                // finishing, and the row is then returned unbound.
                if (fragment.isAdded()) {
                    viewHolder = PostViewHolder2.create(fragment, convertView);
                }
            } else {
                Activity activity = getActivity();
                if (!activity.isFinishing()) {
                    viewHolder = PostViewHolder2.create(activity, convertView);
                }
            }

            convertView.setTag(R.id.holder_view, viewHolder);
        } else {
            viewHolder = (PostViewHolder2) convertView.getTag(R.id.holder_view);
        }

        Post post = (Post) getItem(position);
        if (viewHolder != null) {
            viewHolder.bindPost(post);
        }

        // The bound row still goes through the base getView, which decides the final returned
        // view.
        return super.getView(position, convertView, parent);
    }

    public static void showUserIcons(Activity activity, LinearLayout container, List<User> users) {

        // Old avatars are removed first so repeated calls do not stack, and a null list leaves the
        // container empty.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        if (users == null) return;

        int margin = (int) activity.getResources().getDimension(R.dimen.ui_margin);
        int size = DensityUtils.dpToPx(activity, 24.0F);
        for (int i = 0; i < users.size(); i++) {

            CircleImageView imageView = new CircleImageView(activity);
            LinearLayout.LayoutParams imgPar = new LinearLayout.LayoutParams(size, size);
            // The first avatar has no margin, and the second to fourth are spaced by ui_margin.
            // From the fifth on, avatars overlap by a third of their size: at 3x density, 24 dp is
            // 72 px, giving a -24 px left margin.
            if (i > 0) {
                imgPar.leftMargin = margin;
                if (i > 3) {
                    imgPar.leftMargin = -size / 3;
                }
            }

            ImageLoader.loadImage(activity, imageView, users.get(i).getIcon());
            container.addView(imageView, imgPar);
        }

    }

    private ListView listView = null;

    /**
     * Copies only the counters and sponsor onto the first post with the same type and id, then
     * rebinds that row if it is on screen.
     */
    public void updatePost(Post tempPost) {
        int size = getCount();
        for(int i = 0; i < size; i++) {
            Post post = (Post) getItem(i);
            if(post.getType() != tempPost.getType()) continue;
            if(post.getId() != tempPost.getId()) continue;

            post.setRepostNum(tempPost.getRepostNum());
            post.setCommentNum(tempPost.getCommentNum());
            post.setGold(tempPost.getGold());

            post.setSupportUserNum(tempPost.getSupportUserNum());
            post.setSupportTimes(tempPost.getSupportTimes());
            post.setSponsor(tempPost.getSponsor());

            refreshItem(i);
            break;
        }
    }

    /**
     * Searches the visible children for the one tagged with this adapter position, so only
     * on-screen rows are rebound. Rows off screen pick up the change on their next getView.
     */
    public void refreshItem(int position) {
        if(listView == null) return;

        int n = listView.getChildCount();
        for(int i = 0; i < n; i++) {
            View view = listView.getChildAt(i);
            Object positionObj = view.getTag(R.id.position);
            if(!(positionObj instanceof Integer)) continue;

            int p = (Integer) positionObj;
            if(p == position) {
                Post post = (Post) getItem(position);
                PostViewHolder2 holder = (PostViewHolder2) view.getTag(R.id.holder_view);
                // The holder is rebound only if it still shows the same post, because a recycled
                // row may now hold another item.
                if(holder != null && holder.isSamePost(post)) {
                    holder.bindPost((Post) getItem(position));
                }
                return;
            }
        }
    }

    /**
     * Replaces the user on every post, and on each post's nested post, whose user id matches.
     * Every item in the adapter is cast to Post.
     */
    public static void updateUser(BaseListAdapter2 adapter, User tempUser) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Post item = (Post) adapter.getItem(i);
            User user = item.getUser();
            if (user != null) {
                if (user.getId() == tempUser.getId()) {
                    item.setUser(tempUser);
                }
            }
            Post post = item.getPost();
            if (post != null) {
                User postUser = post.getUser();
                if (postUser != null) {
                    if (postUser.getId() == tempUser.getId()) {
                        post.setUser(tempUser);
                    }
                }
            }
        }
    }
}
