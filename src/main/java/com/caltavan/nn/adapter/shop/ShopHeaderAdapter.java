/*
 * Supplies the single header row of the shop list: a gold balance, an unread badge, two entry
 * buttons and either a title bar or a gold panel, both of which open the cashier.
 * onCreateViewHolder keeps references to the gold view and badge in fields, so the public refresh
 * and set methods update the row in place and do nothing until it has been created. The unread
 * count is also kept in a field so that onBindViewHolder can reapply it, together with the current
 * user's gold, whenever the row is bound.
 */
package com.caltavan.nn.adapter.shop;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.cashier.UICashierFragment;
import com.caltavan.nn.ui.shop.UITurntableFragment;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.RandomTextView;

import org.ixrovio.adapter.MergeAdapter;

public class ShopHeaderAdapter extends BaseListAdapter {


    /**
     * Fixed at construction; onCreateViewHolder uses it to decide whether the title bar or the
     * gold panel is shown.
     */
    private boolean showTitleBar;

    private RandomTextView goldView;
    private TextView goldNumView;
    private View unreadView;
    private int unreadCount;

    public ShopHeaderAdapter(Fragment fragment,boolean showTitleBar) {
        super(fragment);
        this.showTitleBar = showTitleBar;
    }

    public void refreshGold() {
        if (goldView != null) {
            User user = UserSession.getCurrentUser();
            // With no current user the value falls back to "0"; the false argument to setValue is
            // the only difference from refreshGoldAnimated, which passes true.
            String gold = user != null ? CommonUtils2.insertSeparator(user.getGold(), ",", 3) : "0";
            goldView.setValue(gold, false);
        }
    }

    public void setGoldText(String gold) {
        if (goldView != null) {
            // Applies the same separator formatting as refreshGold, but to a caller-supplied value
            // instead of the session user's gold.
            gold = CommonUtils2.insertSeparator(gold, ",", 3);
            goldView.setValue(gold, false);
        }
    }

    /**
     * 未读数量，大于0时显示角标
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        if (unreadView != null) {
            unreadView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshGoldAnimated() {
        if (goldView != null) {
            User user = UserSession.getCurrentUser();
            String gold = user != null ? CommonUtils2.insertSeparator(user.getGold(), ",", 3) : "0";
            goldView.setValue(gold, true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(R.layout.ui_niu_shop_header, parent, false);
        goldView = view.findViewById(R.id.goldNum);
        unreadView = view.findViewById(R.id.shop_unread_number);

        // Starts hidden; onBindViewHolder runs setUnreadCount right after, which shows the badge
        // only if the stored count is above 0.
        unreadView.setVisibility(View.GONE);

        view.findViewById(R.id.niu_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIshopFragment.launch(getFragment());
            }
        });


        view.findViewById(R.id.turntable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITurntableFragment.launch(getFragment(), UserSession.getCurrentUser());
            }
        });

        RelativeLayout titleBar = view.findViewById(R.id.find_title_bar);
        RelativeLayout goldLayout = view.findViewById(R.id.niu_gold);

        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            // Only looked up when the title bar is shown; its text is set once here and keeps the
            // layout's default when there is no user or the gold string is empty.
            goldNumView = view.findViewById(R.id.find_gold_num);

            if (goldNumView != null) {
               User user = UserSession.getCurrentUser();
                if (user != null) {
                    String gold = user.getGold();
                    if (!TextUtils.isEmpty(gold)) {
                        goldNumView.setText(gold);
                    }
                }
            }
            goldLayout.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.GONE);
            goldLayout.setVisibility(View.VISIBLE);

        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              UICashierFragment.open(getFragment());
            }
        };

        titleBar.setOnClickListener(clickListener);

        goldLayout.setOnClickListener(clickListener);

        return new MergeAdapter.SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        refreshGold();
        setUnreadCount(unreadCount);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
