package com.caltavan.nn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.SignHolder;
import com.caltavan.nn.entity.SignUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * The list holds title rows (type 1), each followed by its content rows. Any type other than 1
 * renders as content.
 */
public class SignUserAdapter extends BaseListAdapter<SignUserData> {

    private Activity activity;

    /*标题布局*/
    public static final int TYPE_TITLE = 1;
    /*内容布局*/
    public static final int TYPE_CONTENT = 2;

    public SignUserAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_sign_title, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_sign_content, parent, false);
        }
        return new SignHolder(view, activity, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SignHolder) {
            ((SignHolder) holder).bind(getItem(position));// 绑定视图
        }
    }

    @Override
    public void addItems(List<SignUserData> signUserDatas) {
        // Each is_max entry gets a title row inserted before it before the list is stored.
        signUserDatas = expandMaxGoldEntries(signUserDatas);
        super.addItems(signUserDatas);
    }

    @Override
    public void addItemsAt(int start, List<SignUserData> signUserDatas) {
        signUserDatas = expandMaxGoldEntries(signUserDatas);
        super.addItemsAt(start, signUserDatas);
    }

    /**
     * Every entry with is_max == 1 gets a new title entry (type 1, same day and gold) placed
     * before it, and the entry itself becomes type 2. Other entries pass through unchanged. Null
     * gives an empty list. Example: [A(max), B] → [title(A), A, B].
     */
    private List<SignUserData> expandMaxGoldEntries(List<SignUserData> entries) {
        if (entries == null) {
            return new ArrayList<>();
        }

        List<SignUserData> expandedEntries = new ArrayList<>();

        int size = entries.size();

        for (int index = 0; index < size; index++) {
            SignUserData user = entries.get(index);
            if (user.getIs_max() == 1) {
                SignUserData user2 = new SignUserData();
                user2.setType(1);
                user2.setGold(user.getGold());
                user2.setDay(user.getDay());
                expandedEntries.add(user2);
                expandedEntries.add(user);
                if (user.getIs_max() == 1) {
                    user.setType(2);
                } else {
                    user2.setGold(user.getMax_gold());
                }
            } else {
                expandedEntries.add(user);
            }
        }

        return expandedEntries;
    }

    /**
     * The list keeps items[0] as the title of the newest day, carrying that day's top gold, with
     * the top entry at index 1.
     */
    public void addSignUserData(SignUserData signUserData) {
        if (items != null && signUserData != null) {
            if (items.isEmpty()) {
                SignUserData entry = new SignUserData();
                entry.setDay(signUserData.getDay());
                entry.setGold(signUserData.getGold());
                entry.setType(1);
                items.add(0, entry);
                items.add(1, signUserData);
                signUserData.setType(2);
                notifyDataSetChanged();
            } else {
                SignUserData topEntry = items.get(0);
                // Same day as the top: a higher gold becomes the new index-1 entry (type 2), the
                // old top moves to index 2 as type 0, and the title takes the new gold. Otherwise
                // the entry goes to index 2. Gold strings must parse as ints, or
                // NumberFormatException is thrown.
                if (signUserData.getDay().equals(topEntry.getDay())) {
                    if (Integer.parseInt(signUserData.getGold()) > Integer.parseInt(topEntry.getGold())) {
                        signUserData.setType(2);
                        items.add(1, signUserData);
                        items.get(2).setType(0);
                        items.get(0).setGold(signUserData.getGold());
                    } else {
                        items.add(2, signUserData);
                    }
                } else {
                    SignUserData entry = new SignUserData();
                    entry.setDay(signUserData.getDay());
                    entry.setGold(signUserData.getGold());
                    entry.setType(1);
                    items.add(0, entry);
                    items.add(1, signUserData);
                    signUserData.setType(2);
                }
                notifyDataSetChanged();
            }

        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == TYPE_TITLE ? TYPE_TITLE : TYPE_CONTENT;
    }

    public SignUserData getItemAt(int index) {
        return items.get(index);
    }

    public interface OnSignActionListener {

        void onSignAction(int position, List<String> avatars, String msg);
    }

}
