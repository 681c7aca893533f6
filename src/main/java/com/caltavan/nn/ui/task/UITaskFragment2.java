/*
 * Shows the task screen: each time its view is created it fetches the task lists and shows them in
 * one RecyclerView. The response's single, circle and extend lists each get their own adapter, and
 * the three are merged in that order under one MergeAdapter. The fragment is the adapters'
 * listener, so tapping the invite task opens InvitationFragment. It subscribes to TaskDayHolder
 * between onCreateView and onDestroyView and reloads on each event, such as the one ShareHelper
 * posts after a reported share.
 */
package com.caltavan.nn.ui.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Task;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TaskResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.TaskDayHolder;
import com.caltavan.nn.ui.task.adapter.CircleTaskAdapter;
import com.caltavan.nn.ui.task.adapter.ExtendTaskAdapter;
import com.caltavan.nn.ui.task.adapter.SingleTaskAdapter;
import com.caltavan.nn.ui.task.adapter.TaskAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

public class UITaskFragment2 extends BaseFragment implements TaskAdapter.OnTaskActionListener {

    @Bind(R.id.close)
    RelativeLayout close;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.recyclerView)
    RecyclerView taskList;

    private VirtualLayoutManager layoutManager;
    private MergeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, and replaced with a fresh one whenever a new view
        // is created, since a layout manager can serve only one RecyclerView.
        layoutManager = new VirtualLayoutManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_task_2, container, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so a recreated view registers again after
        // the old one unregistered.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("牛牛任务");
        layoutManager = new VirtualLayoutManager(getContext());
        taskList.setLayoutManager(layoutManager);
        // Runs on every view creation, so returning to the fragment always refetches.
        loadTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public void loadTasks() {
        RequestBuilder.create(getContext())
                .get("http://club.app.example/user/task/index_v12")
                .setResponseClass(TaskResponse.class)
                .send(new ResultCallback<Response>(getContext()) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);

                        // The reply can arrive after the fragment is detached or after unbind has
                        // nulled taskList, and then it is dropped.
                        if (!isAdded() || taskList == null) return;

                        if (response.isSuccess()) {
                            // The cast relies on setResponseClass(TaskResponse.class) above having
                            // made the parser produce a TaskResponse.
                            TaskResponse taskResponse = (TaskResponse) response;
                            MergeAdapter mergeAdapter = buildAdapter(taskResponse);
                            // Each load swaps in a whole new adapter tree instead of updating the
                            // old one.
                            taskList.setAdapter(mergeAdapter);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Errors that arrive after detaching are not shown, since there is no
                        // screen to show them on.
                        if (isAdded())
                            showNetworkError(error);
                    }
                });
    }


    private MergeAdapter buildAdapter(TaskResponse response) {
        // The adapter field is overwritten on each load, so it always refers to the latest merged
        // adapter.
        adapter = new MergeAdapter();
        List<Task> single = response.getData().getSingle();
        List<Task> circle = response.getData().getCircle();
        List<Task> extend = response.getData().getExtend();

        SingleTaskAdapter singleAdapter = new SingleTaskAdapter(getContext());
        singleAdapter.setListener(this);
        // A null or empty list is ignored by addTasks, yet the group still shows its title row,
        // because each task adapter starts with a placeholder row.
        singleAdapter.addTasks(single);

        CircleTaskAdapter circleAdapter = new CircleTaskAdapter(getContext());
        circleAdapter.setListener(this);
        circleAdapter.addTasks(circle);

        ExtendTaskAdapter extendAdapter = new ExtendTaskAdapter(getContext());
        extendAdapter.setListener(this);
        extendAdapter.addTasks(extend);

        // The order added here is the order of the sections on screen: single, then circle, then
        // extend.
        adapter.addAdapter(singleAdapter);
        adapter.addAdapter(circleAdapter);
        adapter.addAdapter(extendAdapter);

        return adapter;
    }

    @OnClick(R.id.close)
    public void onViewClicked() {
        goBack();
    }

    @Override
    public void onTaskClick() {

    }

    @Override
    public void onInviteClick() {
        // Reached when the invite task (type 33) row is tapped in any of the three adapters.
        InvitationFragment.start(this, UserSession.getCurrentUser());
    }

    /**
     * Delivered on the main thread because loadTasks ends up touching views, and ignored once the
     * fragment is no longer added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskDayHolder event) {
        if (isAdded()) {
            loadTasks();
        }
    }
}
