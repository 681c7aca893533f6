/*
 * A list of events loaded by BaseListFragment from the URL and response class set in onCreate. The
 * list is shown in a RecyclerView whose VirtualLayoutManager refuses vertical scrolling until
 * scrollEnabled is set. onCreateView places the base list view inside this fragment's own root
 * layout. onEventMainThread swaps updated events into the adapter's data. commit opens
 * MyEventFragment, and close ends the screen.
 */
package com.caltavan.nn.ui.exercise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.AlbumAdapterBase;
import com.caltavan.nn.adapter.EventAdapter;
import com.caltavan.nn.net.ApiResult;
import com.caltavan.nn.entity.Event;
import com.caltavan.nn.entity.response.EventListRespones;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.dt.BaseListFragment;
import com.caltavan.nn.ui.event.EventUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.DelegateAdapter;

public class NiuEventFragment extends BaseListFragment {

    VirtualLayoutManager layoutManager;

    private EventAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Read by the layout manager on each scroll check; it becomes true 800 ms after a response
     * arrives while it is still false.
     */
    private boolean scrollEnabled = false;

    public static void open(Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putString("fname",NiuEventFragment.class.getName());
        DelegateFragmentActivity.start(fragment,bundle);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUrl("https://api2.service.example/event/top_v26/more");
        setResponseClass(EventListRespones.class);
        // The manager is created in onCreate so that both onCreateView and setAdapter use the same
        // instance.
        layoutManager = new VirtualLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return scrollEnabled;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateView(R.layout.ui_niu_event_fragment,container,false);
        // The base class builds the list view, and its recycle_view gets the gated layout manager
        // before being added to root.
        View recycleView = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (RecyclerView) recycleView.findViewById(R.id.recycle_view);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);

        recyclerView.setLayoutManager(layoutManager);
        root.addView(recycleView);
        ButterKnife.bind(this, view);
        // Paired with EventBus.a().c(this) in onDestroyView, so the calls match once per view
        // lifetime.
        EventBus.a().a(this);
        return view;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A DelegateAdapter.ViewAdapter is wrapped in a DelegateAdapter built on the same
        // layoutManager, so it can lay out with VirtualLayoutManager. Any other adapter is passed
        // on unchanged.
        if(adapter instanceof DelegateAdapter.ViewAdapter){
            DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
            List<RecyclerView.Adapter> adapters = new ArrayList<RecyclerView.Adapter>();
            adapters.add(adapter);
            delegateAdapter.setAdapters(adapters);
            adapter = delegateAdapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public AlbumAdapterBase createAdapter() {
        return adapter;
    }

    @Override
    protected void onResponse(ApiResult<Response> apiResult, Response response) {
        super.onResponse(apiResult, response);
        // Allow scrolling only shortly after the first data has arrived
        if (!scrollEnabled) {
            // Each response that arrives while the flag is false posts another runnable, and each
            // one just sets the same flag.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollEnabled = true;
                }
            }, 800);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpdateEvent event1){
        Event event = event1.getEvent();
        List<Event> events = getAdapter().getData();
        if(event == null || events == null){
            return;
        }
        for(int i=0;i<events.size();i++){
            if(((Event) getAdapter().getData().get(i)).getId() == event.getId()){
                events.set(i,event);
                getAdapter().notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.a().c(this);
    }

    @Override
    @OnClick({R.id.close, R.id.commit})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.commit:
                // Opens the two-tab MyEventFragment screen on top of this one.
                MyEventFragment.open(this);
                break;
            case R.id.close:
                close();
                break;
        }
    }

}
