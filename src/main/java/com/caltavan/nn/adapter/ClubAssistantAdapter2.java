/*
 * Lists a club's managers and ends with one footer row. Row 0 holds the club's apply user when
 * there is one, and the assistants follow it. The footer sits at index size and links to the
 * permission screen and the manage screen. A removal runs from confirmRemove to removeAssistant
 * and then to a server post. On success the row is dropped, the club's assistant list is rewritten
 * without the owner row, and the club is broadcast through ClubNotifier. The constructor,
 * setAssistants, binding and the request callback all read and change the one assistants list.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.event.ClubNotifier;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.club.UIClubAssistantFragment;
import com.caltavan.nn.ui.club.UIUserPermissionSetFragment;
import com.caltavan.nn.ui.user.UserHomeFragment2;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClubAssistantAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Rows in display order. When the club has an apply user, it is at index 0.
     */
    private List<User> assistants = new ArrayList<>();
    private Fragment fragment;
    private Club club;

    /**
     * Rebuilds the list from scratch: it clears it, puts the apply user back at index 0, then
     * appends assistantsList. A list that already holds the apply user would show it twice.
     * assistantsList must be non-null because it goes to addAll.
     */
    public void setAssistants(List<User> assistantsList) {
        if (assistants == null ) {
            assistants = new ArrayList<>();
        }
        assistants.clear();
        if (club != null && club.getApplyUser() != null) {
            assistants.add(club.getApplyUser());
        }
        assistants.addAll(assistantsList);
        notifyDataSetChanged();
    }

    /**
     * Builds the same order as setAssistants. A null club leaves the list empty, so only the
     * footer shows.
     */
    public ClubAssistantAdapter2(Fragment fragment, Club club) {
        this.fragment = fragment;
        this.club = club;
        if (club != null && club.getApplyUser() != null) {
            assistants.add(club.getApplyUser());
        }
        // Both the club and its assistant list may be null here.
        List<User> assis =(club != null? club.getAssistant() : null);
        if (assis != null) {
            assistants.addAll(assis);
        }
    }

    private Context getContext() {
        return fragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        // View type 0 is an assistant row and any other type is the footer, matching
        // getItemViewType.
        if (viewType == 0){
            itemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_assistan_v2, parent, false);
            holder = new AssistantViewHolder(itemView);
        }else {
            itemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_assistan_foot, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AssistantViewHolder){
            ((AssistantViewHolder)holder).bind(assistants.get(position));
        }else if (holder instanceof FooterViewHolder){
            ((FooterViewHolder)holder).bind();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last row is the footer. With 3 rows, positions 0 to 2 get
        // type 0 and position 3 gets type 1.
        return position == assistants.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so the count is at least 1 even with no assistants.
        return assistants.size() + 1;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{

        private TextView permissionView;
        private Button manageButton;

        public FooterViewHolder(View itemView) {
            super(itemView);
            permissionView = itemView.findViewById(R.id.permission);
            manageButton = itemView.findViewById(R.id.button);
        }

        public void bind() {
            // 点击查看
            SpannableStringBuilder textName = new SpannableStringBuilder("[管理成员权限]");
            // The span covers the whole label, from 0 to its length, so a tap anywhere on the text
            // opens the permission screen.
            textName.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    UIUserPermissionSetFragment.launch(fragment, club);
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Replaces the default link colour with grey and keeps the underline.
                    textPaint.setColor(Color.parseColor("#666666"));
                    textPaint.setUnderlineText(true);
                }
            }, 0, textName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionView.setText(textName);
            // Without LinkMovementMethod the span is drawn but taps never reach its onClick.
            permissionView.setMovementMethod(LinkMovementMethod.getInstance());
            //跳转管理成员
            manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIClubAssistantFragment.start(fragment, club);
                }
            });
        }
    }

    class AssistantViewHolder extends RecyclerView.ViewHolder{

        private CircleImageView iconView;
        private TextView nameView;
        private TextView jobView;
        private Button deleteButton;
        private View rootView;

        public AssistantViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            jobView = itemView.findViewById(R.id.job);
            deleteButton = itemView.findViewById(R.id.delete);
        }

        /**
         * A null user leaves the recycled row showing its previous content. club must be non-null
         * here; a club without an apply user shows every row as an assistant.
         */
        public void bind(final User user) {
            if (user != null) {
                com.bumptech.glide.Glide.with(getContext())
                        .load(user.getIcon())
                        .centerCrop()
                        .into(iconView);
                nameView.setText(user.getNickname());
                // 俱乐部的申请者，默认就是管理员
                if (club.getApplyUser() != null && club.getApplyUser().getId() == user.getId()) {
                    jobView.setText("官方帐号");
                    deleteButton.setVisibility(View.GONE);
                }else {
                    jobView.setText("CLUB管理员");
                    deleteButton.setVisibility(View.VISIBLE);
                }
                // 进入个人中心
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Listeners are set again on every bind, so a recycled row always acts on
                        // the user it now shows.
                        UserHomeFragment2.openUserMessage(fragment, user);
                    }
                });
                // 删除成员
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmRemove(user);
                    }
                });
            }
        }
    }

    // 提示是否删除成员
    private void confirmRemove(final User user) {
        //提示是否确认删除
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Only the positive button starts the removal. The neutral button has a null listener and
        // just closes the dialog.
        builder.setMessage("你确定要移除这位CLUB管理员吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                removeAssistant(user);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    // 删除成员
    private void removeAssistant(final User user) {
        // The server gets the club id and the user id as form parameters.
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        params.put("user_id", user.getId());



        RequestBuilder.create(fragment).post("http://club.example/club/setting/remove_assistant")
                .setParams(params)
                .setResponseClass(Response.class)
                .send(new ResultCallback<Response>(fragment) {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // The super calls run before the toasts and list changes, on both the
                        // error path and the success path.
                        super.onErrorResponse(error);
                        ToastUtils.show(ClubAssistantAdapter2.this.getContext(), "删除失败");
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response data) {
                        super.onFormSuccess(request, data);

                        // The response can arrive after the fragment is detached. In that case the
                        // list is not touched and the context is not used.
                        if (!ClubAssistantAdapter2.this.fragment.isAdded()) {
                            return;
                        }

                        if (data.isSuccess()) {
                            // Matches by id and stops at the first hit. The break also keeps the
                            // loop from running on with a stale n once a row has been removed.
                            int n = assistants.size();
                            for (int i=0; i<n; i++) {
                                if (assistants.get(i).getId() == user.getId()) {
                                    assistants.remove(i);
                                    notifyDataSetChanged();
                                    // Writes the list without the owner row back to the club and
                                    // broadcasts it, so other screens see the change.
                                    club.setAssistant(getAssistantsWithoutOwner());
                                    ClubNotifier.getInstance().updateClub(club);
                                    break;
                                }
                            }
                        } else {
                            ToastUtils.show(ClubAssistantAdapter2.this.getContext(), "删除失败");
                        }
                    }
                });
    }

    /**
     * Copies every row from index 1 on, dropping the apply user held at row 0, or every row when
     * the club has no apply user. With size 3 (owner plus two assistants) it returns the two
     * assistants.
     */
    private List<User> getAssistantsWithoutOwner() {
        List<User> assiss = new ArrayList<>();

        int n = assistants.size();
        // The start index relies on the apply user being at row 0, which the constructor and
        // setAssistants both ensure.
        int start = (club.getApplyUser() != null) ? 1 : 0;
        for(int i=start; i<n; i++) {
            assiss.add(assistants.get(i));
        }

        return assiss;
    }
}
