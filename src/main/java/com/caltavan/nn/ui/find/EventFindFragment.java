package com.caltavan.nn.ui.find;

import android.os.Bundle;
import android.view.View;

import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.response.EventListRespones;
import com.caltavan.nn.ui.post.PostListFragment;
import com.caltavan.nn.wdget.scroll.ContentHost;

import java.util.List;

/**
 * The events page of the older Discover (UIFind2Fragment, UIFind2ExpandFragment): events, which are
 * posts, from club/event/find_more_event. As its sibling pages, a non-empty "events" argument
 * preloads the list with its "order_value", and marks it as not the home list.
 */
public class EventFindFragment extends PostListFragment implements ContentHost {

    private boolean isHome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://club.example/club/event/find_more_event");
        setEntityClass(EventListRespones.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            List<Event> events = (List<Event>) arguments.getSerializable("events");
            if (!isCollectionEmpty(events)) {
                isHome = false;
                setLoadCount(events.size());
                setOrderValueIfEmpty(arguments.getString("order_value"));
            }
            isHome = arguments.getBoolean("home", isHome);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        List<Event> events = arguments == null ? null : (List<Event>) arguments.getSerializable("events");
        if (getListAdapter() != null && getListAdapter().isEmpty() && !isCollectionEmpty(events)) {
            getListAdapter().addItems(events);
            setAdapter(getListAdapter());
        }
        setRefreshEnabled(isHome);
    }

    /** The events shown. */
    public List<Event> getCategories() {
        return getListAdapter() == null ? null : (List<Event>) getListAdapter().getItems();
    }

    @Override
    public View getScrollableView() {
        return getRecyclerView();
    }
}
