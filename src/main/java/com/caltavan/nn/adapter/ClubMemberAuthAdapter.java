/*
 * Shows a list of personnel-auth records for club members, one row each, and opens a detail screen
 * for the tapped row. onCreateViewHolder builds a MemberAuthViewHolder, which inflates its own
 * layout, and onBindViewHolder hands it the record at that position. bind fills the row from the
 * record's member and status, and stores the record in the holder's auth field. onClick reads that
 * field, so a tap always acts on the record that bind last showed. updateAuth swaps in a changed
 * record by id and refreshes only that row.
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
import com.caltavan.nn.entity.ClubMember;
import com.caltavan.nn.entity.PersonnelAuth;
import com.caltavan.nn.ui.clubauth.ClubMemberAuthFragment;

public class ClubMemberAuthAdapter extends BaseListAdapter<PersonnelAuth> {

    public ClubMemberAuthAdapter(Fragment fragment){
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberAuthViewHolder(getFragment(), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MemberAuthViewHolder){
            ((MemberAuthViewHolder) holder).bind(getItem(position));
        }
    }
    /**
     * Row holder: its views are looked up once in the constructor and reused on every bind as the
     * RecyclerView recycles the row.
     */
    public class MemberAuthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView photo;
        private TextView name;
        private TextView profile;
        private ImageView authState;
        private TextView message;
        /**
         * Record from the latest bind, or null after a cleared bind; onClick navigates only while
         * it is non-null.
         */
        private PersonnelAuth auth;
        private Fragment fragment;

        public MemberAuthViewHolder(Fragment fragment, ViewGroup parent){
            super(LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_member_auth, parent, false));
            this.fragment = fragment;
            this.photo = itemView.findViewById(R.id.member_photo);
            this.authState = itemView.findViewById(R.id.auth_state);
            this.name = itemView.findViewById(R.id.member_name);
            this.profile = itemView.findViewById(R.id.member_profile);
            this.message = itemView.findViewById(R.id.auth_message);
            itemView.setOnClickListener(this);
        }


        public void bind(PersonnelAuth personnelAuth){
            // A null item or one without a member leaves the row cleared.
            if(personnelAuth == null || personnelAuth.getMember() == null){
                auth = null;
                Glide.clear(photo);
                Glide.clear(authState);
                name.setText(null);
                profile.setText(null);
                message.setVisibility(View.GONE);
                return;
            }
            auth = personnelAuth;
            ClubMember member = personnelAuth.getMember();
            Glide.with(fragment).load(member.getIcon()).placeholder(R.color.background).dontAnimate().centerCrop().into(photo);
            name.setText(member.getNickname());
            if(member.getGame() != null){
                profile.setText(member.getGame().getName());
            }
            // Stays 0 when the status matches none of the three cases, and that 0 is then passed
            // to Glide as it is.
            int stateRes = 0;
            // 1: 审核中, 2: 认证失败, 3: 认证成功
            switch (personnelAuth.getStatus()){
                case 1:
                    stateRes = R.drawable.auth_state_ing;
                    message.setVisibility(View.GONE);
                    break;
                case 2:
                    stateRes = R.drawable.auth_state_fail;
                    // Only a failed status shows the message; every other branch hides it, so a
                    // recycled row does not keep a message from an earlier record.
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

        @Override
        public void onClick(View v) {
            if(auth != null){
                ClubMemberAuthFragment.openWithAuth(fragment,auth);
            }
        }
    }

    /**
     * 更新数据内容
     */
    public void  updateAuth(PersonnelAuth auth){
        // Does nothing when there are no items or the record is null. Only the first item with a
        // matching id is replaced: with ids [4, 7, 9] and a record of id 7, index 1 is set and
        // notifyItemChanged(1) rebinds just that row, not the whole list.
        if(isListEmpty(getItems()) || auth == null){
            return;
        }
        int size =  getItems().size();
        for(int i = 0 ; i < size ; i ++){
            if(getItem(i).getId() == auth.getId()){
                getItems().set(i, auth);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
