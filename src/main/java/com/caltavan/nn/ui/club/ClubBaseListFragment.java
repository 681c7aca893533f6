/*
 * Base for club list screens that parses API responses as ClubsResponse and shows them through a
 * ClubAdapter2. While its view exists it is registered on the default EventBus. Each
 * ClubStateHolder event, delivered on the main thread, asks the adapter to refresh the attention
 * state of that club. Registration happens in onCreateView and removal in onDestroyView, so the
 * two calls must stay paired.
 */
package com.caltavan.nn.ui.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.ClubAdapter2;
import com.caltavan.nn.adapter.ClubBaseAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.response.ClubsResponse;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.event.ClubStateHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ClubBaseListFragment extends ApiListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEntityClass(ClubsResponse.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new ClubAdapter2(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubStateHolder event) {
        Club club = event.getClub();
        BaseListAdapter adapter = getListAdapter();
        // Refresh is skipped while the list is empty, and also when the adapter is not a
        // ClubBaseAdapter, because refreshAttention is called through that type.
        if (adapter instanceof ClubBaseAdapter && adapter != null && adapter.getItemCount() > 0) {
            ((ClubBaseAdapter) adapter).refreshAttention(club);
        }
    }
}
