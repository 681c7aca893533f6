/*
 * Lists personnel-auth records for a club, one row per record showing the user, their duty and the
 * auth status, and opens ClubAuthPersonnelFragment for the tapped record. The adapter keeps its
 * own reference to the fragment and passes it to each PersonnelAuthViewHolder, which inflates the
 * row layout itself. bind stores the record in the holder, so onClick acts on what was last shown.
 * updateAuth replaces a changed record by id and refreshes only its row.
 */
package com.caltavan.nn.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.ui.clubauth.ClubAuthPersonnelFragment;

/**
 * 俱乐部人员认证列表的适配器
 */
public class PersonnelAuthAdapter extends BaseListAdapter<PersonnelAuth> {
    private Fragment fragment;
    public PersonnelAuthAdapter(Fragment fragment){
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonnelAuthViewHolder(fragment, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PersonnelAuthViewHolder){
            ((PersonnelAuthViewHolder) holder).bind(getItem(position));
        }
    }

    /**
     * Row holder: its views are found once in the constructor and reused on every bind as rows are
     * recycled.
     */
    public class PersonnelAuthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView photo;
        private TextView name;
        private TextView profile;
        private ImageView authState;
        private TextView message;
        private PersonnelAuth auth;
        private Fragment fragment;

        public PersonnelAuthViewHolder(Fragment fragment, ViewGroup parent){
            super(LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_personnel_auth, parent, false));
            this.fragment = fragment;
            // 初始化
            this.photo = itemView.findViewById(R.id.member_photo);
            this.authState = itemView.findViewById(R.id.auth_state);
            this.name = itemView.findViewById(R.id.member_name);
            this.profile = itemView.findViewById(R.id.member_profile);
            this.message = itemView.findViewById(R.id.auth_message);
            itemView.setOnClickListener(this);
        }


        /**
         * A null record returns at once, leaving the row's views and stored record as the previous
         * bind left them. A record without a user is still stored, so tapping the row opens it,
         * but none of the row's views are updated.
         */
        public void bind(PersonnelAuth personnelAuth){
            // Stays 0 when the status matches none of the cases, and that 0 is then handed to
            // Glide.
            int stateRes = 0;
            if(personnelAuth == null){
                return;
            }
            this.auth = personnelAuth;
            User user = personnelAuth.getUser();
            if(user != null){
                Glide.with(fragment).load(user.getIcon()).placeholder(R.color.background).centerCrop().dontAnimate().into(photo);
                name.setText(user.getNickname());
                profile.setText(personnelAuth.getDuty());
                // 1: 审核中, 2: 认证失败, 3: 认证成功
                switch (personnelAuth.getStatus()){
                case 1:
                    stateRes = R.drawable.auth_state_ing;
                    message.setVisibility(View.GONE);
                    break;
                case 2:
                    stateRes = R.drawable.auth_state_fail;
                    // Only a failed status shows the message; the other branches hide it, so a
                    // recycled row drops a message from an earlier record.
                    message.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    stateRes = R.drawable.auth_state_success;
                    message.setVisibility(View.GONE);
                    break;
                default:
                    message.setVisibility(View.GONE);
                    break;
                }
                Glide.with(fragment).load(stateRes).centerCrop().into(authState);
            }

        }

        @Override
        public void onClick(View v) {
            if(auth != null){
                ClubAuthPersonnelFragment.launchWithAuth(fragment,auth);
            }
        }
    }

    /**
     * 更新数据内容
     */
    public void  updateAuth(PersonnelAuth auth){
        // Does nothing for a null record or an empty adapter. The loop stops at the first id
        // match: with ids [2, 5, 5] and a record of id 5, only index 1 is replaced and notified.
        if(auth == null || isEmpty()){
            return;
        }
        int size =  getItems().size();
        for(int i = 0 ; i < size ; i ++){
            if(getItems().get(i).getId() == auth.getId()){
                getItems().set(i, auth);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
