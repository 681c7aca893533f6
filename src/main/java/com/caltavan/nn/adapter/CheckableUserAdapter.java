/*
 * Lists users in a RecyclerView with one row type, each row a UserViewHolder2 that may show a
 * check box. Flags set on the adapter (action, label, tag, check box) and the checked-change
 * listener are copied into each holder when it is created. The check-box mode, the user and the
 * first row's top margin are applied again on every bind. Checked state lives on the User objects
 * themselves, so getCheckedUsers, syncCheckedState and removeUsers work on the item list rather
 * than on views.
 */
package com.caltavan.nn.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.holder.UserViewHolder2;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckableUserAdapter extends BaseListAdapter<User> {

    protected boolean showAction = true;
    protected boolean showLabel = true;
    /**
     * Applied at creation and again at each bind, so a change shows on rows as they are next
     * bound.
     */
    protected boolean checkBoxVisible;
    protected boolean showTag = true;
    protected CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public static final int ITEM_TYPE = 0;
    /**
     * Top margin in pixels for the row at position 0 only; zero until set.
     */
    private int firstItemTopMargin;

    public CheckableUserAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public User getItem(int position) {
        // Goes through getUser, which reads the base list directly.
        return getUser(position);
    }

    public void setFirstItemTopMargin(int topMargin){
        firstItemTopMargin = topMargin;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof UserViewHolder2) {
            UserViewHolder2 userViewHolder = (UserViewHolder2) viewHolder;
            userViewHolder.position = position;
            userViewHolder.setEditMode(checkBoxVisible);
            userViewHolder.bindUser(getUser(position));
            // Relies on the row's layout params being margin params, as RecyclerView's own params
            // are.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            if (position == 0){
                layoutParams.topMargin = firstItemTopMargin;
            } else {
                // Reset for every other row because holders are recycled; a holder that once sat
                // at position 0 would otherwise keep its margin elsewhere.
                layoutParams.topMargin = 0;
            }
            viewHolder.itemView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder viewHolder = null;
        // The switch is on the view type despite the parameter name; any type other than ITEM_TYPE
        // returns null.
        switch (position) {
            case ITEM_TYPE:
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user, viewGroup, false);
                // Flags are read now, so later setter calls reach only holders created afterwards,
                // except check-box mode, which bind reapplies.
                viewHolder = new UserViewHolder2(getActivity(), view);
                ((UserViewHolder2) viewHolder).setCheckedChangeListener(checkedChangeListener);
                ((UserViewHolder2) viewHolder).setMutualFavoriteEnabled(showAction);
                ((UserViewHolder2) viewHolder).setClickEnabled(showLabel);
                ((UserViewHolder2) viewHolder).setItemClickListener(getItemClickListener());
                ((UserViewHolder2) viewHolder).setEditMode(checkBoxVisible);
                ((UserViewHolder2) viewHolder).setAttentionEnabled(showTag);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE;
    }

    public User getUser(int position) {
        return super.getItem(position);
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener() {
        return checkedChangeListener;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public boolean isShowAction() {
        return showAction;
    }

    public void setShowLabel(boolean showLabel){
        this.showLabel = showLabel;
    }

    public void setCheckBoxVisible(boolean check){
        this.checkBoxVisible = check;
    }

    public boolean isCheckBoxVisible(){
        return checkBoxVisible;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public List<User> getCheckedUsers() {
        List<User> checkedUsers = new ArrayList<>();
        for (int position = 0; position < getItemCount(); position++) {
            User user = getUser(position);
            // Reads the flag on the User, so it reflects the model even for rows not on screen.
            if (user.isChecked()) {
                checkedUsers.add(user);
            }
        }
        return checkedUsers;
    }

    public void syncCheckedState(List<User> userList) {
        // Nothing to do when either list is empty.
        if(isListEmpty(userList) || isEmpty()){
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            User user = getUser(i);
            for(User user1: userList) {
                // Users are matched by id; if userList holds the same id twice, the later entry's
                // state wins. The view is not told of the change here.
                if (user.getId() == user1.getId()) {
                    user.setChecked(user1.isChecked());
                }
            }
        }
    }



    /**
     * Adds a position to the standard checked-change callback.
     */
    public interface CheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton button, boolean isChecked, int position);
    }

    public void removeUsers(List<User> userList) {
        // Works on the inherited items list through its iterator, dropping each row whose id
        // appears in userList; only the list changes here, not the view.
        Iterator<User> it = items.iterator();
        while (it.hasNext()){
            User u = it.next();
            for (User removeUser : userList){
                if (u.getId() == removeUser.getId()){
                    // Iterator.remove drops the element without a ConcurrentModificationException,
                    // and the break is needed because it may be called only once per next().
                    it.remove();
                    break;
                }
            }
        }
    }
}
