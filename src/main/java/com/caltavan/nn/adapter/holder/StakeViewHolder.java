/*
 * Shows one stake entry in a list and opens its detail page when the row is tapped. bind() loads
 * the image, writes the gold pool and title, then updateStatus and a switch on the status code
 * choose the countdown label and the state icon. For status 1 a CountDownTimer rewrites the
 * remaining time every second from the stake's end time. That timer is held in a field so a rebind
 * of the recycled holder cancels the old one first. Timer callbacks stop updating views once the
 * fragment is no longer added.
 */
package com.caltavan.nn.adapter.holder;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Stake;
import com.caltavan.nn.ui.shop.StakeDetailFragment;
import com.caltavan.nn.utils.CommonUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StakeViewHolder extends RecyclerView.ViewHolder {
    private ImageView stakeImage;
    private ImageView stateIcon;
    private TextView titleText;
    private TextView goldPoolText;
    private TextView countDownText;

    private Fragment fragment;
    private Stake stake;
    private CountDownTimer countDownTimer;

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Timer callbacks can outlive the screen, and this guard keeps them off views of a detached
     * fragment.
     */
    private boolean isFragmentAdded() {
        return fragment != null && fragment.isAdded();
    }

    public StakeViewHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        stakeImage = itemView.findViewById(R.id.stakeImage);
        stateIcon = itemView.findViewById(R.id.stateIcon);
        titleText = itemView.findViewById(R.id.stakeTitle);
        goldPoolText = itemView.findViewById(R.id.goldPool);
        countDownText = itemView.findViewById(R.id.countDownTime);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first bind do nothing because no stake is stored yet.
                if (stake != null)
                    StakeDetailFragment.launchFromFragment(getFragment(), stake);
            }
        });
    }

    public void bind(Stake stake) {
        // A null stake leaves whatever the holder showed before.
        if (stake == null)
            return;
        this.stake = stake;
        com.bumptech.glide.Glide.with(getFragment())
                .load(stake.getImage())
                .centerCrop()
                .into(stakeImage);
        String goldPool = CommonUtils2.insertSeparator(stake.getGold_pool(), ",", 3);
        Typeface goldFace = Typeface.createFromAsset(getFragment().getResources().getAssets(), "font/arvoregular.ttf");
        goldPoolText.setTypeface(goldFace);
        goldPoolText.setText("牛币池 " + goldPool);
        titleText.setText(stake.getTitle());
        // The old timer must be cancelled before updateStatus may start a new one, or both would
        // keep writing into this recycled row.
        if (countDownTimer != null)
            countDownTimer.cancel();
        updateStatus(stake.getStatus());
        // The icon appears only when the user has placed a bet. Statuses 1 and 2 show the
        // in-progress icon when bet_status is 1, and status 3 shows win or no-win.
        if (stake.isBets()) {
            switch (stake.getStatus()) {
                case 1:
                case 2:
                    if (stake.getBet_status() == 1) {
                        stateIcon.setImageResource(R.drawable.icon_stake_ing);
                        stateIcon.setVisibility(View.VISIBLE);
                    } else {
                        stateIcon.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if (stake.getWin_status() == 1) {
                        stateIcon.setImageResource(R.drawable.icon_stake_win);
                        stateIcon.setVisibility(View.VISIBLE);
                    } else {
                        stateIcon.setImageResource(R.drawable.icon_stake_no_win);
                        stateIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    stateIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Clearing the drawable stops a recycled row from keeping the previous stake's icon.
            stateIcon.setImageResource(0);
            stateIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the same offset to red, green and blue and leaves alpha alone, so -50 darkens each
     * channel by 50.
     */
    private void setBrightness(ImageView imageView, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    /**
     * Status codes other than 1, 2 and 3 leave the label as the previous binding set it.
     */
    private void updateStatus(int status) {
        switch (status) {
            case 1:
                long remainingMillis = getRemainingMillis();
                countDownText.setBackgroundColor(Color.parseColor("#4ed5c7"));
                countDownText.setText("结束倒计时 " + formatRemainingTime());
                // The duration comes from the end time, and a non-positive value finishes at once,
                // switching straight to the waiting label. onTick recomputes from the clock rather
                // than using millisUntilFinished.
                countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isFragmentAdded()) {
                            countDownText.setText("结束倒计时 " + formatRemainingTime());
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        if (isFragmentAdded()) {
                            countDownText.setBackgroundColor(Color.parseColor("#d8b04f"));
                            countDownText.setText("统计中，等待开奖...");
                        }
                    }
                };
                countDownTimer.start();
                break;
            case 2:
                countDownText.setBackgroundColor(Color.parseColor("#d8b04f"));
                countDownText.setText("统计中，等待开奖...");
                break;
            case 3:
                countDownText.setBackgroundColor(Color.parseColor("#e0ddd9"));
                countDownText.setText("已揭晓");
                break;
        }
    }

    private long getRemainingMillis() {
        String buy_end = stake.getEnd_at();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(buy_end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable end time is treated as now, which yields zero remaining time.
        if (date == null) { //解析出错
            date = new Date();
        }
        long now = System.currentTimeMillis();
        long endTimeMillis = date.getTime();
        return endTimeMillis - now;
    }


    private String formatRemainingTime() {
        // Truncates to whole seconds before the int cast.
        long seconds = getRemainingMillis() / 1000;
        return formatDuration((int) seconds);
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives h=1, remainder 125,
     * m=2, s=5, so "01:02:05". Hours above 99 print more digits.
     */
    private String formatDuration(int totalsecond) {
        String hour, minute, second;
        String strDuration;
        int h, m, s;

        /**
         * 计算小时,并换算分钟
         */
        h = totalsecond / 3600;
        s = totalsecond % 3600;
        /**
         * 计算分钟,并把剩余秒数全转化为秒
         */
        m = s / 60;
        s = s % 60;

        /**
         * 秒、分、小时做补0处理.
         */
        second = (s < 10) ? second = "0" + s : "" + s;
        minute = (m < 10) ? minute = "0" + m : "" + m;
        hour = (h < 10) ? hour = "0" + h : "" + h;
        strDuration = hour + ":" + minute + ":" + second;
        return strDuration;
    }
}
