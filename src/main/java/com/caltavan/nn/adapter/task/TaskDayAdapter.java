/*
 * Lists daily tasks in a RecyclerView and lets the user claim a task's coin reward in place. Each
 * row is a TaskDayViewHolder that renders a TaskDay's title, reward text, progress bar and route
 * button. Pressing that button on route 3 reaches the adapter's requestReward through the click
 * listener set on the holder. A successful reply is written into the holder's TaskDay, animated
 * from a cloned snapshot kept as the item's old TaskDay, and broadcast on the default EventBus.
 * updateDay and animateDayChange patch list items matched by equals, and the next bind shows those
 * changes.
 */
package com.caltavan.nn.adapter.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.TaskDay;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TaskDayResponse;
import com.caltavan.nn.error.CrashReporter;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.event.CurrentUserHolder;
import com.caltavan.nn.ui.event.TaskDayHolder;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.ui.window.PostMenuPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.ToastUtils;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskDayAdapter extends BaseListAdapter<TaskDay> {

    public TaskDayAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps the adapter's fragment so it can load images with Glide and open
        // screens tied to that fragment.
        final View view = inflateItem(R.layout.item_task_day, parent, false);
        final TaskDayViewHolder holder = new TaskDayViewHolder(view, getFragment());
        // The listener is set once per created holder and reads the holder's current TaskDay when
        // clicked, so a recycled holder claims the reward for whichever item it shows at that
        // moment.
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReward(holder);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are not bound.
        if (holder instanceof TaskDayViewHolder) {
            ((TaskDayViewHolder) holder).bind(getItem(position));
        }
    }

    /**
     * Copies received coins, unreceived coins and route onto the first list item equal to taskDay.
     * The adapter is not notified here, so the row changes only when it is next bound; a null
     * argument or null list is ignored.
     */
    public void updateDay(TaskDay taskDay) {
        if (taskDay == null || items == null) {
            return;
        }
        for (TaskDay d : items) {
            if (d.equals(taskDay)) {
                d.setGoldReceiveAlready(taskDay.getGoldReceiveAlready());
                d.setGoldUnreceivedAlready(taskDay.getGoldUnreceivedAlready());
                d.setRoute(taskDay.getRoute());
                return;
            }
        }
    }

    /**
     * Stores a clone of the matching item as its old TaskDay, then sets its unreceived coins from
     * addDecimalStrings on its received coins and its first per-time reward. The stored snapshot
     * makes the next bind go through animateProgress.
     */
    public void animateDayChange(TaskDay taskDay) {
        if (taskDay == null || items == null) {
            return;
        }
        for (TaskDay d : items) {
            if (d.equals(taskDay)) {
                try {
                    d.setOldTaskDay(d.clone());
                    d.setGoldUnreceivedAlready(CommonUtils2.addDecimalStrings(d.getGoldReceiveAlready(), d.getGoldReceiveEachTime().get(0)));
                } catch (Exception ex) {
                    CrashReporter.report(ex);
                }
                return;
            }
        }
    }

    /**
     * Sends the item's type as a GET parameter to the reward endpoint and parses the reply as
     * TaskDayResponse.
     */
    private void requestReward(final TaskDayViewHolder holder) {
        final TaskDay item = holder.getTaskDay();
        final Context context = getActivity();
        String url = "https://club.example/user/task/reward_receive";
        RequestParams params = RequestParams.create();
        params.put("type", item.getType());

        RequestBuilder.create(context)
                .get(url)
                .setParams(params)
                .setResponseClass(TaskDayResponse.class)
                .send(new ResultCallback<Response>(context) {
                    @Override
                    public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                        super.onJsonSuccess(request, response);
                        // On success the returned TaskDay updates the holder in place with an
                        // animation, then a TaskDayHolder and a CurrentUserHolder carrying the
                        // session user are posted for other listeners; a failure code is shown as
                        // a toast from Code.parse.
                        if (response.isSuccess()) {
                            // The cast holds because the request was built with TaskDayResponse as
                            // its response class.
                            TaskDayResponse taskDayResponse = (TaskDayResponse) response;
                            final TaskDay data = taskDayResponse.getData();
                            holder.applyReceivedUpdate(data);

                            TaskDayHolder taskDayHolder = new TaskDayHolder(taskDayResponse);
                            EventBus.getDefault().post(taskDayHolder);

                            CurrentUserHolder userHolder = new CurrentUserHolder(UserSession.getCurrentUser());
                            EventBus.getDefault().post(userHolder);

                        } else {
                            ToastUtils.show(context, Code.parse(context, response));
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request errors get only the base callback's handling.
                        super.onErrorResponse(error);
                    }
                });
    }

    /**
     * Holds the views of one task row and the TaskDay it shows. That TaskDay is the list item
     * itself, so changes made through applyReceivedUpdate remain after a rebind.
     */
    public static class TaskDayViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private Fragment fragment;
        private TextView titleText;
        private TextView goldReceivedText;
        private TextView routeText;
        private TextView contentText;
        private ProgressBar progressBar;
        private View progressBarParent;
        private TaskDay taskDay;
        private TextView goldLimitText;
        private View completedView;
        /**
         * Kept so that a new animation on this recycled row cancels one that is still running.
         */
        private ValueAnimator progressAnimator;
        private View pointView;
        private TextView goldEachTimeText;
        /**
         * Supplied by the adapter and invoked only when the route button is pressed on route 3.
         */
        private View.OnClickListener clickListener;

        public TaskDayViewHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;

            progressBarParent = itemView.findViewById(R.id.progress_bar_parent);
            goldEachTimeText = itemView.findViewById(R.id.gold_each_time);
            progressBar = itemView.findViewById(R.id.progress);// 进度条
            iconView = itemView.findViewById(R.id.icon); // icon
            iconView = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.name);
            contentText = itemView.findViewById(R.id.content);
            completedView = itemView.findViewById(R.id.task_completed);
            pointView = itemView.findViewById(R.id.task_point);

            goldReceivedText = itemView.findViewById(R.id.gold_receive_already);
            goldLimitText = itemView.findViewById(R.id.gold_receive_upper_limit);

            routeText = itemView.findViewById(R.id.route);
        }

        public Fragment getFragment() {
            return fragment;
        }

        public TaskDay getTaskDay() {
            return taskDay;
        }

        /**
         * The bar's max is set before its progress, and refreshRouteView runs near the end, so its
         * route label and point visibility replace the ones set earlier in this method.
         */
        public void bind(TaskDay taskDay) {
            this.taskDay = taskDay;

            Glide.with(getFragment()).load(taskDay.getIcon()).asBitmap().placeholder(R.color.color_image_placeholder).into(iconView);

            // The area is shown only when the upper limit parses to a positive int and hidden when
            // it doesn't parse; the type check further down decides the final visibility.
            try {
                int limit = Integer.parseInt(this.taskDay.getGoldReceiveUpperLimit());
                progressBarParent.setVisibility(limit > 0 ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                progressBarParent.setVisibility(View.GONE);
            }

            titleText.setText(this.taskDay.getTitle());
            contentText.setText(buildRewardText());
            goldReceivedText.setText(taskDay.getGoldReceiveAlready());
            goldLimitText.setText(taskDay.getGoldReceiveUpperLimit());

            // A stored old snapshot means the amounts just changed, so the bar animates from the
            // old received count to the new one instead of being set directly.
            if (this.taskDay.getOldTaskDay() != null) {
                animateProgress(this.taskDay.getOldTaskDay(), this.taskDay);
            } else {
                // For example, received "3" and limit "5" give a bar at 3 of 5; a non-numeric
                // value leaves progress at 0 and the bar's previous max unchanged.
                try {
                    int l = Integer.parseInt(this.taskDay.getGoldReceiveAlready()),
                            p = Integer.parseInt(this.taskDay.getGoldReceiveUpperLimit());
                    progressBar.setMax(p);
                    progressBar.setProgress(l);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setProgress(0);
                }
            }

            // Type 1 rows hide the progress area whatever the limit is; all other types show it.
            int type = taskDay.getType();
            if (type == 1) {
                progressBarParent.setVisibility(View.GONE);
            } else {
                progressBarParent.setVisibility(View.VISIBLE);
            }

            pointView.setVisibility(this.taskDay.getRoute() == 3 ? View.VISIBLE : View.GONE);

            // A task counts as completed when the limit string is non-empty and equal as text to
            // the received string, so "5" matches "5" but not "05". Completed rows get a
            // translucent white overlay on the icon.
            try {
                if (!TextUtils.isEmpty(this.taskDay.getGoldReceiveUpperLimit())
                        && this.taskDay.getGoldReceiveUpperLimit().equals(this.taskDay.getGoldReceiveAlready())) {
                    completedView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(0x80ffffff, PorterDuff.Mode.SRC_OVER);
                } else {
                    completedView.setVisibility(View.GONE);
                    iconView.setColorFilter(null);
                }
            } catch (Exception e) {
                completedView.setVisibility(View.GONE);
            }
            // The per-time reward text is hidden for type 1.
            goldEachTimeText.setVisibility(this.taskDay.getType() != 1 ? View.VISIBLE : View.GONE);
            refreshRouteView();

            // The route listener reads taskDay at click time, so it follows the item bound last.
            routeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRouteClicked(v);
                }
            });
        }

        /**
         * Resets the label and point marker on each call. Routes 1, 2 and 3 each get their own
         * label, route 3 also shows the point marker, and any other route hides the button. The
         * completed check is repeated so a claimed reward is redrawn without a full bind.
         */
        public void refreshRouteView() {
            routeText.setVisibility(View.VISIBLE);
            pointView.setVisibility(View.GONE);
            switch (taskDay.getRoute()) {
                case 1:
                    routeText.setText("发布");
                    break;
                case 2:
                    routeText.setText("去访问");
                    break;
                case 3:
                    routeText.setText("领取");
                    pointView.setVisibility(View.VISIBLE);
                    break;
                default:
                    routeText.setVisibility(View.GONE);
                    break;
            }

            try {
                if (!TextUtils.isEmpty(taskDay.getGoldReceiveUpperLimit()) && taskDay.getGoldReceiveUpperLimit().equals(taskDay.getGoldReceiveAlready())) {
                    completedView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(0x80ffffff, PorterDuff.Mode.SRC_OVER);
                } else {
                    completedView.setVisibility(View.GONE);
                    iconView.setColorFilter(null);
                }
            } catch (Exception e) {
                completedView.setVisibility(View.GONE);
            }
        }

        /**
         * Route 1 opens the post menu on the fragment's activity, route 2 opens the shop, and
         * route 3 forwards the click to the adapter's reward request; other routes do nothing.
         */
        private void onRouteClicked(View v) {
            switch (taskDay.getRoute()) {
                case 1:
                    PostMenuPopup.show(getFragment().getActivity());
                    break;
                case 2:
                    UIshopFragment.launch(getFragment());
                    break;
                case 3:

                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }

                    break;
            }
        }

        /**
         * Type 1 fills today's and tomorrow's amounts from the first two per-time entries; other
         * types use the first entry and the daily upper limit. If the list is null or too short,
         * the zero-valued default text set just before is kept.
         */
        private String buildRewardText() {
            String s = "";
            if (taskDay.getType() == 1) {
                s = "今日+0牛币, 明日+0牛币";
                try {
                    List<String> list = taskDay.getGoldReceiveEachTime();
                    s = String.format("今日+%s牛币, 明日+%s牛币", list.get(0), list.get(1));
                } catch (Exception e) {
                }
            } else {
                s = "每次+0牛币, 每日上限+0牛币";
                try {
                    List<String> list = taskDay.getGoldReceiveEachTime();
                    s = String.format("每次+%s牛币, 每日上限+%s牛币", list.get(0), taskDay.getGoldReceiveUpperLimit());
                } catch (Exception e) {
                }
            }
            return s;
        }

        public boolean isEmpty(Collection<?> collection) {
            return collection == null || collection.size() == 0;
        }

        /**
         * Must be set before a route 3 press, or the press does nothing.
         */
        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Both received strings must parse as ints, or a NumberFormatException reaches the caller;
         * for example, 3 to 4 runs over 200 ms and steps the bar through each int.
         */
        public void animateProgress(final TaskDay taskDayBefore, final TaskDay taskDayAfter) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressAnimator = ObjectAnimator.ofInt(Integer.parseInt(taskDayBefore.getGoldReceiveAlready()), Integer.parseInt(taskDayAfter.getGoldReceiveAlready()));
            progressAnimator.setDuration(200);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(animatedValue);
                }
            });
            // Clearing both snapshots on end or cancel stops the next bind from replaying the same
            // animation.
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    taskDayBefore.setOldTaskDay(null);
                    taskDayAfter.setOldTaskDay(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    taskDayBefore.setOldTaskDay(null);
                    taskDayAfter.setOldTaskDay(null);
                }
            });
            progressAnimator.start();
        }

        /**
         * Snapshots the current TaskDay as its old copy, copies received, unreceived and route
         * from the server's TaskDay, animates the bar, and redraws the received text and the route
         * button. Any exception, for example from null reply data, is swallowed and keeps whatever
         * was already applied.
         */
        public void applyReceivedUpdate(TaskDay taskDayNew) {
            try {
                TaskDay oldTaskDay = this.taskDay.clone();
                this.taskDay.setOldTaskDay(oldTaskDay);

                this.taskDay.setGoldReceiveAlready(taskDayNew.getGoldReceiveAlready());
                this.taskDay.setGoldUnreceivedAlready(taskDayNew.getGoldUnreceivedAlready());
                this.taskDay.setRoute(taskDayNew.getRoute());

                animateProgress(oldTaskDay, this.taskDay);
                goldReceivedText.setText(this.taskDay.getGoldReceiveAlready());
                refreshRouteView();
            } catch (Exception e) {
            }
        }
    }

}
