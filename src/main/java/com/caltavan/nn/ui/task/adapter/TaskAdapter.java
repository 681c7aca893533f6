/*
 * Shows one group of tasks as a list whose first row is a heading and whose other rows are task
 * entries. The constructor puts a placeholder Task at index 0, so position 0 is the heading and
 * positions from 1 on map straight into tasks. Subclasses set the protected viewType (1, 2 or 3),
 * which picks the heading text, and they build the heading holder. TaskViewHolder turns a task's
 * type code into its name, icon and reward line, then shows either a sign-in or invite badge or a
 * progress count, plus a next start time for some types. Taps on the invite task go to
 * OnTaskActionListener.
 */
package com.caltavan.nn.ui.task.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Task;

import java.util.ArrayList;
import java.util.Collection;

public abstract class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * RecyclerView view types returned by getItemViewType; only TYPE_ITEM is matched by name in
     * onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_TITLE = 2;
    /**
     * Indexed by fixed positions in bind, one icon per known task type.
     */
    private final int[] iconResIds = new int[]{R.drawable.task_1, R.drawable.task_2, R.drawable.task_3, R.drawable.task_4, R.drawable.task_5, R.drawable.task_6, R.drawable.task_7, R.drawable.task_8};


    /**
     * Group id read by getTypeTitle, not a RecyclerView view type; if a subclass leaves it at 0,
     * the heading is empty.
     */
    protected int viewType = 0;
    protected ArrayList<Task> tasks = new ArrayList<>();

    private Context context;

    public TaskAdapter(Context context) {
        this.context = context;

        // Placeholder that takes position 0 for the heading, so getItemCount is never below 1; for
        // example, three added tasks give a count of 4.
        tasks.add(0, new Task());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Task rows get the shared item layout, and every other view type is left to the subclass,
        // which here means the heading at position 0.
        if (viewType == TYPE_ITEM) {
            View item = inflateItem(R.layout.item_niuren_task, parent);
            holder = new TaskViewHolder(item);
        } else
            holder = createTypedHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // The heading text comes from the group's viewType, not from the placeholder Task at
            // position 0.
            String title = getTypeTitle(viewType);
            titleViewHolder.setTitle(title);
        }

        if (holder instanceof TaskViewHolder) {
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            // The position indexes tasks directly because the placeholder fills index 0; for
            // example, position 1 binds the first real task.
            taskViewHolder.bind(tasks.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    /**
     * Its viewType parameter is RecyclerView's view type (TYPE_TITLE here), unrelated to the group
     * field of the same name.
     */
    abstract RecyclerView.ViewHolder createTypedHolder(ViewGroup parent, int viewType);

    /**
     * Maps 1, 2 and 3 to the one-time, recurring and extended headings, and any other value to an
     * empty string.
     */
    protected String getTypeTitle(int type) {
        String title = "";
        switch (type) {
            case 1:
                title = "单次任务";
                break;
            case 2:
                title = "循环任务";
                break;
            case 3:
                title = "扩展任务";
                break;
        }
        return title;
    }

    /**
     * Appends after whatever is already held, including the placeholder, and does not check for
     * duplicates; null or empty input leaves the list unchanged.
     */
    public void addTasks(Collection<Task> list) {
        if (!isEmpty(list)) {
            tasks.addAll(list);
        }
    }

    protected View inflateItem(@LayoutRes int res, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(res, parent, false);
    }

    protected boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public Context getContext() {
        return context;
    }

    /**
     * May stay null, and the row click checks for that before calling it.
     */
    private OnTaskActionListener listener;

    public void setListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    public interface OnTaskActionListener {
        void onTaskClick();

        void onInviteClick();
    }

    /**
     * An inner (non-static) class so it can reach the adapter's listener and iconResIds.
     */
    private class TaskViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView message;
        private TextView nextTime;
        private TextView num;
        private LinearLayout signRoot;
        private TextView signText;
        private ImageView circleBg;
        private Task task;
        private ImageView arrow;

        TaskViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.task_icon);
            name = itemView.findViewById(R.id.task_name);
            message = itemView.findViewById(R.id.task_message);
            nextTime = itemView.findViewById(R.id.next_time);
            num = itemView.findViewById(R.id.task_num);
            signRoot = itemView.findViewById(R.id.sign_root);
            signText = itemView.findViewById(R.id.task_sing_text);
            circleBg = itemView.findViewById(R.id.circle_bg);
            arrow = itemView.findViewById(R.id.jiantou);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // task is set by bind, so a row that was never bound does nothing; only type
                    // 33 calls the listener.
                    if (task != null && listener != null) {
                        switch (task.getType()) {
                            case 33: // invite friends
                                listener.onInviteClick();
                                break;
                        }
                    }
                }
            });
        }

        private void bind(Task task) {
            this.task = task;

            // Each known type sets its name, icon and reward line, with the gold amount put into
            // the colored HTML span. Unknown types clear all three, so a recycled holder does not
            // keep the previous row's content.
            switch (task.getType()) {
                case 25:
                    name.setText("任意CLUB下发帖");
                    icon.setImageResource(iconResIds[2]);
                    message.setText(Html.fromHtml(String.format("最近一次获得 <font color='#4ed5c7'>%s</font> 牛币！", task.getGold())));
                    break;

                case 26:
                    name.setText("评论");
                    icon.setImageResource(iconResIds[3]);
                    message.setText(Html.fromHtml(String.format("最近一次获得 <font color='#4ed5c7'>%s</font> 牛币！", task.getGold())));
                    break;

                case 30:
                    name.setText("打赏");
                    icon.setImageResource(iconResIds[5]);
                    message.setText(Html.fromHtml(String.format("最近一次获得 <font color='#4ed5c7'>%s</font> 牛币！", task.getGold())));
                    break;

                case 31:
                    name.setText("关注CLUB");
                    icon.setImageResource(iconResIds[1]);
                    message.setText(Html.fromHtml(String.format("成功关注5个你喜欢的CLUB即得 <font color='#4ed5c7'>%s</font> 牛币！", task.getGold())));
                    break;

                case 32:
                    name.setText("分享");
                    icon.setImageResource(iconResIds[4]);
                    message.setText(Html.fromHtml(String.format("最近一次获得 <font color='#4ed5c7'>%s</font> 牛币！", task.getGold())));
                    break;

                case 33:
                    name.setText("邀请好友");
                    icon.setImageResource(iconResIds[7]);
                    message.setText("可获得丰厚的牛币奖励哟！");
                    break;

                default:
                    name.setText("");
                    icon.setImageDrawable(null);
                    message.setText("");
                    break;
            }

            // Runs after the content switch and sets the badge or count and the next-time line on
            // its own.
            bindStatus(task);
        }

        private void bindStatus(Task task) {
            // type 1 is the sign-in task, type 33 the invite task
            if (task.getType() == 1 || task.getType() == 33) {
                num.setVisibility(View.GONE);
                signRoot.setVisibility(View.VISIBLE);
                if (task.getType() == 1) {
                    // The circle background shows only while sign-in is still possible, that is,
                    // when is_complete is not 1.
                    if (task.getIs_complete() == 1) {
                        signText.setText("已签到");
                        circleBg.setVisibility(View.GONE);
                    } else {
                        signText.setText("可签到");
                        circleBg.setVisibility(View.VISIBLE);
                    }
                }
                if (task.getType() == 33) {
                    circleBg.setVisibility(View.GONE);
                    // The %d format needs getNum() to give an integral number.
                    signText.setText(Html.fromHtml(String.format("已邀请 <font color='#4ed5c7'>%d</font> 人", task.getNum())));
                }
            } else {
                num.setVisibility(View.VISIBLE);
                signRoot.setVisibility(View.GONE);

                // Uses the progress count instead of the badge; for example, num 2 and limit 5
                // with is_complete 0 show "(2/5)".
                if (task.getIs_complete() == 1) {
                    num.setText(Html.fromHtml("<font color='#999999'>已完成</font>"));
                } else {
                    num.setText("(" + task.getNum() + "/" + task.getLimit() + ")"); // 未完成就直接显示完成个数
                }
            }

            switch (task.getType()) {
                case 25:
                case 26:
                case 30:
                case 32:
                    // For these repeatable types, the next start time shows only once the current
                    // round is complete. Its text is replaced only when a time is present.
                    nextTime.setVisibility(task.getIs_complete() == 1 ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(task.getTime())) {
                        Spanned spt = Html.fromHtml(String.format("下次任务开始时间： <font color='#4ed5c7'>%s</font>", task.getTime()));
                        nextTime.setText(spt);
                    }
                    break;

                default:
                    // All other types hide the line so a recycled view does not show a stale time.
                    nextTime.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * Static and protected so subclasses can build it in createTypedHolder; the inflated layout
     * must contain R.id.title.
     */
    protected static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

}
