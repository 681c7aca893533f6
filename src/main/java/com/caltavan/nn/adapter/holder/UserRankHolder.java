/*
 * Binds one user row of a reward or like leaderboard, and opens that user's home page on tap
 * unless the user is the signed-in user. The mode given to the constructor decides which extra
 * views are looked up: mode 0 uses the top-three layout with medal and title icons, and mode 1
 * uses the numbered list. bind must be called with the same mode, because the other mode's views
 * are never looked up.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.CircleImageView;

/**
 * 用户排行榜
 */
public class UserRankHolder extends RecyclerView.ViewHolder {

    public RelativeLayout infoLayout;

    private TextView nameView;
    private CircleImageView iconView;
    private TextView goldView;
    private ImageView rankIcon, haoIcon;
    private TextView rankView;
    private int rankingMode = 1;
    private int topThreeMode = 0;
    private User user;
    private Activity activity;

    /**
     * The click listener reads the user field at tap time, so it acts on whatever bind stored last
     * and does nothing before the first bind.
     */
    public UserRankHolder(View view, int mode, final Activity activity) {
        super(view);
        this.activity = activity;
        nameView = view.findViewById(R.id.user_name);
        iconView = view.findViewById(R.id.icon);
        goldView = view.findViewById(R.id.gold);
        infoLayout = view.findViewById(R.id.user_info);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null && !UserSession.isCurrentUser(user)) {
                    UserHomeFragment2.openUserMessage(activity, user);
                }
            }
        });
        //有1/2/3名的才有这两个控件
        if (mode == topThreeMode) {
            rankIcon = view.findViewById(R.id.ranking_ic);
            haoIcon = view.findViewById(R.id.ic_hao);
        }
        //排行名次模式才有这个控件
        if (mode == rankingMode) {
            rankView = view.findViewById(R.id.ranking);
        }

    }

    //user数据，mode类型(ranking还是topThree)，rank排名位置，type打赏或者点赞
    public void bind(User user, int mode, int rank, int type) {
        if (user != null) {
            this.user = user;
            nameView.setText(user.getNickname());
            Glide.with(activity).load(user.getIcon())
                    .into(iconView);
            // Type 1 shows the reward gold total and any other type shows the plain gold total,
            // both formatted through CommonUtils2.formatCompactNumber.
            if (type == 1) {
                goldView.setText(CommonUtils2.formatCompactNumber(user.getRewardGold()));
            } else {
                goldView.setText(CommonUtils2.formatCompactNumber(user.getGold()));
            }
            //有前三名的效果
            if (mode == topThreeMode) {
                setRankImage(rank, type);
            }
            if (mode == rankingMode) {
                // rank is 0-based, so position 0 is shown as 1.
                rankView.setText((rank + 1) + "");
            }
        }
    }

    /**
     * Ranks 0 to 2 get the first to third medal. The title icon uses the shang set for type 1 and
     * the hao set for type 2, and is left unchanged for any other type. Ranks from 3 on change
     * nothing.
     */
    public void setRankImage(int rank, int type) {
        switch (rank) {
            case 0:
                if (type == 1) {
                    haoIcon.setImageResource(R.drawable.shang1);
                }
                if (type == 2) {
                    haoIcon.setImageResource(R.drawable.hao1);
                }
                rankIcon.setImageResource(R.drawable.reward_one);
                break;
            case 1:
                if (type == 1) {
                    haoIcon.setImageResource(R.drawable.shang2);
                }
                if (type == 2) {
                    haoIcon.setImageResource(R.drawable.hao2);
                }
                rankIcon.setImageResource(R.drawable.reward_two);
                break;
            case 2:
                if (type == 1) {
                    haoIcon.setImageResource(R.drawable.shang3);
                }
                if (type == 2) {
                    haoIcon.setImageResource(R.drawable.hao3);
                }
                rankIcon.setImageResource(R.drawable.reward_three);
                break;
            default:
                break;
        }
    }
}
