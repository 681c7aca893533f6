package com.caltavan.nn.adapter.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.club.TransferRemoteService;
import com.caltavan.nn.ui.talentmarket.TransferJobDetailFragment;
import com.caltavan.nn.ui.talentmarket.UITransfersJobEditInfoFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.TransferJobCountdownView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Transfer job row. The owner action bar (update, off, on, delete) exists only in layouts with
 * job_action, so every use of it checks jobActionView.
 */
public class TransferJobViewHolder extends BaseClickHolder {

    private ImageView photo;
    private TextView nameText;
    private TextView profileText;
    private ImageView moneyIcon;
    private TextView valueText;
    private TransferJobCountdownView countDownView;

    private View jobActionView;
    private View jobOffHitView;
    private View updateButton;
    private View offButton;
    private View onButton;
    private View deleteButton;

    private TextView timeText;

    private Fragment fragment;

    TransferJob job;
    private CountDownTimer countDownTimer;


    public TransferJobViewHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
        // Kept for image loading, fonts and dialogs. bind does nothing while it is null.
        this.fragment = fragment;
    }

    @Override
    protected void initViews(View itemView) {
        photo = itemView.findViewById(R.id.member_photo);
        nameText = itemView.findViewById(R.id.member_name);
        profileText = itemView.findViewById(R.id.member_profile);
        moneyIcon = itemView.findViewById(R.id.ic_money);
        valueText = itemView.findViewById(R.id.member_value);
        countDownView = itemView.findViewById(R.id.countDownView);
        itemView.setOnClickListener(this);
        jobActionView = itemView.findViewById(R.id.job_action);
        if (jobActionView != null) {
            jobOffHitView = itemView.findViewById(R.id.job_off_hit);
            updateButton = itemView.findViewById(R.id.update);
            offButton = itemView.findViewById(R.id.off);
            onButton = itemView.findViewById(R.id.on);
            deleteButton = itemView.findViewById(R.id.delete);
            timeText = itemView.findViewById(R.id.time);
            updateButton.setOnClickListener(this);
            offButton.setOnClickListener(this);
            onButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }
    }

    @Override
    public BaseImageViewHolder bindData(Object data) {
        TransferJob data1 = (TransferJob) data;
        // job is set before the null check, so binding null makes later clicks return early.
        job = data1;
        if (data1 == null || fragment == null)
            return this;
        // Only the first row gets an 8dp top margin. Others are reset to 0 for recycling. The
        // item's layout params must be MarginLayoutParams.
        if (position == 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getActivity(), 8);
            itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(getActivity(), 0);
            itemView.setLayoutParams(params);
        }
        if (!TextUtils.isEmpty(data1.getIcon()))
            com.bumptech.glide.Glide.with(fragment)
                    .load(data1.getIcon())
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.color.color_image_placeholder)
                    .into(photo);
        else
            com.bumptech.glide.Glide.with(fragment)
                    .load(R.drawable.member_def_photo)
                    .dontAnimate()
                    .placeholder(R.color.color_image_placeholder)
                    .centerCrop()
                    .into(photo);
        nameText.setText(data1.getNickName());
        StringBuilder sb = new StringBuilder();
        if (data1.getGame() != null)
            sb.append(data1.getGame().getName());
        if (!TextUtils.isEmpty(data1.getPosition()))
            sb.append(" • ").append(data1.getPosition());
        Typeface valueFace = Typeface.createFromAsset(fragment.getResources().getAssets(), "font/arvoregular.ttf");
        valueText.setTypeface(valueFace);
        valueText.setText(data1.getShowPrice());
        profileText.setText(sb);
        // Cancel before a new timer may replace this field, or the old one would keep updating the
        // reused countdown view.
        if (countDownTimer != null)
            countDownTimer.cancel();
        String endAt = data1.getEndAt();
        // Only the date is parsed, so the end is midnight at the start of that day in local time.
        // A parse failure leaves the countdown view untouched.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date endDate = simpleDateFormat.parse(endAt);
            long millis = endDate.getTime() - System.currentTimeMillis();
            long seconds = millis / 1000;
            // Time is truncated to whole seconds. An expired job shows 0 on the red background.
            if (seconds < 0) {
                countDownView.setTime(0);
                countDownView.setBgColor(Color.parseColor("#e35f47"));
            } else {
                countDownView.setBgColor(Color.parseColor("#dcdcdc"));
                countDownView.setTime(seconds);
                countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countDownView.setTime(millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        countDownView.setBgColor(Color.parseColor("#e35f47"));
                    }
                };
                countDownTimer.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (jobActionView != null) {
            int status = data1.getStatus();
            // Status 1 is listed and shows the off button. Status 2 is delisted and shows the hint
            // and the on button. Other values leave these views as they were.
            if (status == 1) {
                jobOffHitView.setVisibility(View.GONE);
                offButton.setVisibility(View.VISIBLE);
                onButton.setVisibility(View.GONE);
            } else if (status == 2) {
                jobOffHitView.setVisibility(View.VISIBLE);
                offButton.setVisibility(View.GONE);
                onButton.setVisibility(View.VISIBLE);
            }
        }
        if (timeText != null) {
            timeText.setText("发布于" + data1.getShowUpdateAt());
        }
        return this;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (job == null)
            return;
        if (v == itemView) {
            TransferJobDetailFragment.startWithType(fragment, job, 1);
        }
        // Captured so the dialog callbacks act on the job that was tapped, even if the row is
        // rebound before the user confirms.
        final TransferJob currentJob = job;
        switch (v.getId()) {
            case R.id.update: {
                UITransfersJobEditInfoFragment.start(getFragment(), currentJob);
                break;
            }
            // Delisting and deleting ask for confirmation. Relisting below sends at once.
            case R.id.off: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setMessage("确认下架此条转会信息吗？下架后可重新上架。");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransferRemoteService.create().closeJob(currentJob).subscribe();
                    }
                });
                builder.show();
                break;
            }
            case R.id.on: {
                TransferRemoteService.create().startJob(currentJob).subscribe();
                break;
            }
            case R.id.delete: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setMessage("确认删除此条转会信息吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransferRemoteService.create().deleteJob(currentJob).subscribe();
                    }
                });
                builder.show();
                break;
            }
        }
    }
}
