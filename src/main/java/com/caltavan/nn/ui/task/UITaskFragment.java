/*
 * Shows the task screen as a list built from several adapters joined in one MergeAdapter and
 * filled from a task index API. onCreate sets the API path and response class and registers with
 * EventBus and UserSession; onModeLoad installs the merge adapter and reloads. onRequestSuccess
 * keeps the TaskDaysResponse in taskDays, and handleResponse rebuilds the sections with
 * updateList. Afterwards, events, the user observer and the remind listener update gold totals,
 * day tasks and the unread badge in place. Registrations made in onCreate are undone in onDestroy,
 * and the one made in onCreateView is undone in onDestroyView.
 */
package com.caltavan.nn.ui.task;

import bolts.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.StaticViewAdapter;
import com.caltavan.nn.adapter.shop.ShopHeaderAdapter;
import com.caltavan.nn.adapter.task.TaskDayAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Remind;
import com.caltavan.nn.entity.TaskDay;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TaskDaysResponse;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.ApiListFragment;
import com.caltavan.nn.ui.cashier.GoldItemAnimator;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.event.TaskDayHolder;
import com.caltavan.nn.ui.shop.LuckyDrawRecordFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ixrovio.adapter.MergeAdapter;

public class UITaskFragment extends ApiListFragment {


    /**
     * Header adapter that shows the unread badge and animates gold; created in createAdapter and
     * always the first section.
     */
    private ShopHeaderAdapter taskAdapter;
    private TaskDayAdapter taskDayAdapter;
    private MergeAdapter mergeAdapter;
    /**
     * Last task index response; null until the first success, so every use checks it first.
     */
    private TaskDaysResponse taskDays;
    /**
     * Kept so gold events can rebind the totals on this bar without rebuilding the whole list.
     */
    private StaticViewAdapter groupBar;

    /**
     * Each start method puts only this class's name under "fname". The two fragment variants open
     * for a result; startFromActivity starts from an activity without one.
     */
    public static void startWithUser(Fragment fragment, User user) {
        Bundle args = new Bundle();
        args.putString("fname", UITaskFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    public static void start(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("fname", UITaskFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, args);
    }

    public static void startFromActivity(Activity activity) {
        Bundle args = new Bundle();
        args.putString("fname", UITaskFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivity(activity, args);
    }

    public static final int DEFAULT_TYPE = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApiPath("http://api.service.example/user/task/index_v12");
        setEntityClass(TaskDaysResponse.class);

        EventBus.getDefault().register(this);
        // The observer refreshes the header's gold animation on user session changes; it is
        // removed in onDestroy, matching this call.
        UserSession.addObserver(dataSetObserver);
    }

    @Override
    public BaseListAdapter createAdapter() {
        taskAdapter = new ShopHeaderAdapter(this, false);
        taskDayAdapter = new TaskDayAdapter(this);

        return taskDayAdapter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The passed adapter is not used: the single merge adapter is installed and rebuilt from
        // its sections.
        if (mergeAdapter == null) {
            mergeAdapter = new MergeAdapter();
        }
        getRecyclerView().setAdapter(mergeAdapter);
        updateList();
    }

    private void updateList() {
        if (mergeAdapter == null) {
            mergeAdapter = new MergeAdapter();
        }
        // Clearing first means repeated calls rebuild the sections instead of appending
        // duplicates. The order is header, then an 8dp spacer, then, only with tasks and a
        // response: the optional unclaimed-gold row, the group bar, the daily bar and the day
        // list.
        mergeAdapter.clear();

        mergeAdapter.addAdapter(taskAdapter);
        //红色消息提醒数量
        if (taskDays != null) {
            taskAdapter.setUnreadCount(taskDays.getNoticeShop());
        }
        mergeAdapter.addAdapter(StaticViewAdapter.ofSpace(this, DensityUtils.dpToPx(getActivity(), 8.0F)));

        if (!taskDayAdapter.isEmpty() && taskDays != null) {

            // The count arrives as a string: "30" adds a row reading "完成任务有30牛币待领取", while "0"
            // adds none.
            if (Integer.parseInt(taskDays.getGoldUnreceivedAlreadyBeforeToday()) > 0) {//昨天未领取的金币(大于0)adapter
                final StaticViewAdapter header = StaticViewAdapter.ofLayout(this, R.layout.item_task_all_receive);
                TextView nameTxt = (TextView) header.findView(R.id.name);
                String name = String.format("完成任务有%s牛币待领取", taskDays.getGoldUnreceivedAlreadyBeforeToday());
                nameTxt.setText(name);
                header.findView(R.id.receive).setOnClickListener(new View.OnClickListener() {//任务调 领取接口
                    @Override
                    public void onClick(View v) {
                        // The row is removed at once on tap, before the claim request returns.
                        header.removeItemAt(0);
                        header.notifyItemRemoved(0);
                        receiveDayReward();
                    }
                });
                mergeAdapter.addAdapter(header);

            }

            groupBar = StaticViewAdapter.ofLayout(this, R.layout.item_task_group_bar);
            bindGoldHeader(groupBar);
            mergeAdapter.addAdapter(groupBar);
            mergeAdapter.addAdapter(StaticViewAdapter.ofLayout(this, R.layout.item_task_day_bar).setText(R.id.name, "每日任务"));
            mergeAdapter.addAdapter(taskDayAdapter);

        }

        mergeAdapter.notifyDataSetChanged();

    }

    private void bindGoldHeader(StaticViewAdapter adapter) {
        if (adapter != null) {

            // Fills today's received total and the cap, e.g. total "20" and limit "100" give
            // "今日领取20牛币" and "100牛币"; callers reach it only once taskDays is set.
            adapter.setText(R.id.name, "牛币任务")
                    .setText(R.id.gold_receive_already, String.format("今日领取%s牛币", taskDays.getGoldReceiveTotal()))
                    .setText(R.id.gold_receive_upper_limit, String.format("%s牛币", taskDays.getGoldReceiveTotalUpperLimit()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Wraps the base view in the ui_template frame, which holds the templateTitle that
        // onViewCreated configures.
        ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.ui_template, container, false);
        frame.addView(view);
        // Pull-to-refresh and load-more are off, so loading happens only through onModeLoad.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        getRecyclerView().setItemAnimator(new GoldItemAnimator());
        // Added here and removed in onDestroyView, so the listener lives only as long as the view.
        Niuren.remind.addDataSetChangeListener(remindListener);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TemplateTitle title = view.findViewById(R.id.templateTitle);
        title.setTitleText("做任务领牛币");
        title.setCanBack(true);
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void onModeLoad(final int loadType) {

        // loadType is not used: every load installs the merge adapter and reloads.
        setAdapter(taskDayAdapter);
        reload();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Niuren.remind.removeDataSetChangeListener(remindListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSession.removeObserver(dataSetObserver);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.luck_draw, R.id.luckDrawRecord})
    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        // Opens the lucky draw record screen for luckDrawRecord; no case matches luck_draw.
        switch (v.getId()) {
            case R.id.luckDrawRecord:
                LuckyDrawRecordFragment.launchLuckyDrawRecord(UITaskFragment.this);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(GsonRequest<Response> request, Response entity) {
        if (entity instanceof TaskDaysResponse) {
            // taskDays is stored before the base class handles the response, so a later updateList
            // sees the new totals.
            taskDays = (TaskDaysResponse) entity;
        }
        super.onRequestSuccess(request, entity);
    }

    @Override
    protected void handleResponse(GsonRequest<Response> request, Response data) {
        // Skipped when detached; otherwise it rebuilds the sections from the new data and stops
        // the refreshing indicator.
        if (isAdded()) {
            super.handleResponse(request, data);
            updateList();
            setRefreshing(false);
        }
    }

    //领取任务调此接口
    private void receiveDayReward() {
        final Context context = getActivity();
        RequestParams params = RequestParams.create();
        RequestBuilder.create(context)
                .get("https://api.service.example/user/task/former_reward_receive")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response entity) {
                        super.onJsonSuccess(request, entity);
                        // On success it posts a CurrentUserHolder with the session's current user;
                        // on failure it shows the message that Code.parse derives from the
                        // response.
                        if (entity.isSuccess()) {
                            EventBus.getDefault().post(new CurrentUserHolder(UserSession.getCurrentUser()));
                        } else {
                            ToastUtils.show(context, Code.parse(context, entity));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskDayHolder holder) {
        if (!isAdded()) return;
        if (holder.getTask() != null && taskDays != null) {
            try {
                //领取任务Reward叠加到GoldReceiveTotal
                int goldNum = Integer.parseInt(holder.getTask().getData().getGoldReceiveEachTime().get(0)) + Integer.parseInt(taskDays.getGoldReceiveTotal());
                taskDays.setGoldReceiveTotal(String.valueOf(goldNum));
                bindGoldHeader(groupBar);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadStateHolder holder) {
        if (!isAdded()) return;
        if (taskDays != null) {
            // Only after a response: passes a TaskDay with type 2 to animateDayChange, then
            // refreshes the day list.
            TaskDay task = new TaskDay();
            task.setType(2);
            taskDayAdapter.animateDayChange(task);
            taskDayAdapter.notifyDataSetChanged();
        }
    }

    final UserSession.UserObserver dataSetObserver = new UserSession.UserObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // taskAdapter is created in createAdapter, so the check covers session changes that
            // arrive before it exists.
            if (taskAdapter != null) {
                taskAdapter.refreshGoldAnimated();
            }
        }
    };

    private final Remind.DataSetChangeListener remindListener = new Remind.DataSetChangeListener() {
        @Override
        public void onChanged() {
            // Copies the unread product count into taskDays and the header badge. This runs on
            // Task.UI_THREAD_EXECUTOR and does nothing before the first response.
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    if (taskDays != null) {
                        taskDays.setNoticeShop(Niuren.remind.unread_num_product);
                        taskAdapter.setUnreadCount(taskDays.getNoticeShop());
                    }
                    return true;
                }
            };
            Task.call(callable, Task.UI_THREAD_EXECUTOR);
        }
    };


}
