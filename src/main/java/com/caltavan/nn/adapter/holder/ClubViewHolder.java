/*
 * Binds a Club to a list row: icon, name, content, three counters and follow/apply buttons whose
 * visibility depends on whether the club is private and on the attention state. initViews, called
 * from the constructor, looks every view up by id, and most later uses check for null, so one
 * class can serve layouts that lack some views. A click on the whole row goes to the item listener
 * when one is set; otherwise the clicked view's id picks an action: opening the club or the apply
 * window, or queueing a follow or unfollow task on the app-wide request manager. A private-club
 * request with a loading dialog marks the club as applied on success and redraws the buttons.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Constants;
import com.caltavan.nn.entity.helper.ClubUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.ApiRequester;
import com.caltavan.nn.http.ClubRequest;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestTaskManager;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.window.InterestApplyWin;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.ImageLoader;

public class ClubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    protected View addView;
    protected TextView deleteView;
    protected ImageView iconView;
    protected TextView nameView;
    protected TextView contentView;
    private TextView numGoldView;
    private TextView numPostView;
    private TextView numUserView;
    protected Club club;
    /**
     * Captured from the apply button the first time a private, unfollowed club is bound, so its
     * left drawable can be put back after the "applying" state clears it.
     */
    private Drawable[] compoundDrawables;
    protected RelativeLayout attentionLayout;
    protected TextView applyView;
    protected TextView unblackView;


    public Club getClub() {
        return club;
    }


    private BaseListAdapter.ItemClickListener<ClubViewHolder> clickListener;

    public void setClickListener(BaseListAdapter.ItemClickListener<ClubViewHolder> clickListener) {
        this.clickListener = clickListener;
    }

    private Activity activity;
    /**
     * Loaded once in the constructor, so the activity passed in must not be null.
     */
    protected String userNumInfo;
    private Fragment fragment;

    public Activity getActivity() {
        return activity;
    }

    public ClubViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        userNumInfo = activity.getString(R.string.user_num_info);
        initViews(itemView);
    }

    public ClubViewHolder(Fragment fragment, View itemView) {
        // initViews runs inside this delegated call while fragment is still null; the field is set
        // only afterwards, which is early enough for bindClub to choose the fragment-based image
        // loader.
        this(fragment.getActivity(), itemView);
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    protected void initViews(View itemView){
        // Makes the row itself clickable and routes it to onClick, where it reaches the item
        // listener.
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        iconView = itemView.findViewById(R.id.image);
        nameView = itemView.findViewById(R.id.name);
        contentView = itemView.findViewById(R.id.content);
        numGoldView = itemView.findViewById(R.id.number_gold);
        numPostView = itemView.findViewById(R.id.number_post);
        numUserView = itemView.findViewById(R.id.number_user);
        attentionLayout = itemView.findViewById(R.id.attention);
        addView = itemView.findViewById(R.id.add);
        deleteView = itemView.findViewById(R.id.delete);
        applyView = itemView.findViewById(R.id.apply);
        unblackView = itemView.findViewById(R.id.unblack);
        initClickListeners();
    }

    public void bindClub(Club club) {
        this.club = club;
        if(iconView != null){
            if(fragment != null){
                ImageLoader.loadRoundedImage(fragment, iconView, club.getIcon(), Constants.ROUND_CORNER_RADIUS_DEFAULT);
            }else{
                ImageLoader.loadRoundedImage(activity, iconView, club.getIcon(), Constants.ROUND_CORNER_RADIUS_DEFAULT);
            }
        }
        // Only layouts with the attention container get button updates; updateActionButtons then
        // uses the add, delete and apply views without null checks, so such layouts must contain
        // all three.
        if(attentionLayout != null){
            updateActionButtons(club);
        }
        if(nameView!=null)
        nameView.setText(club.getName());
        if(contentView != null){
            contentView.setText(club.getContent());
        }
        bindNumbers(club);
    }

    protected void initClickListeners() {
        if(addView != null){
            addView.setOnClickListener(this);
        }
        if(deleteView != null){
            deleteView.setOnClickListener(this);
        }
        if(applyView != null){
            applyView.setOnClickListener(this);
        }
        if(unblackView != null){
            unblackView.setOnClickListener(this);
        }
    }

    protected void bindNumbers(Club club) {
        // Only the gold view is checked, so the post and user counter views are assumed to exist
        // whenever it does.
        if(numGoldView != null){
            int number_user = club.getBeFavoritedNum();
            int number_post = club.getPostNum();
            String number_gold = CommonUtils2.formatCompactNumber(club.getGold());
            numGoldView.setText(number_gold);
            numPostView.setText(String.valueOf(number_post));
            numUserView.setText(String.valueOf(number_user));
        }
    }
    /**
     * Private club that is followed: all three buttons hidden. Private, not followed, in the
     * "both" state: apply shown but disabled, with the applying text and no drawable. Private, not
     * followed otherwise: apply enabled with the add-attention text and its left drawable
     * restored. Public club: apply hidden, and add shown only when not followed. Delete is hidden
     * in every branch.
     */
    public void updateActionButtons(Club club){

        if(club != null){
            View add = addView;
            TextView del = deleteView;
            TextView apply = applyView;
            if(ClubUtils.isPrivateClub(club)){
                if(ClubUtils.isAttentionFollow(club)){
                    apply.setVisibility(View.GONE);
                    add.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                }else{
                    apply.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                    if(ClubUtils.isAttentionBoth(club)){
                        apply.setEnabled(false);
                        apply.setText(R.string.interest_applying);
                        // Saves the drawables before clearing them; without this, a holder first
                        // bound in the applying state would have nothing to restore later.
                        if(compoundDrawables == null){
                            compoundDrawables = apply.getCompoundDrawables();
                        }
                        apply.setCompoundDrawables(null, null ,null ,null);
                    }else{
                        if(compoundDrawables == null){
                            compoundDrawables = apply.getCompoundDrawables();
                        }
                        // Android returns four drawables (left, top, right, bottom), and only the
                        // left one is restored.
                        if(compoundDrawables != null && compoundDrawables.length > 0){
                            apply.setCompoundDrawables(compoundDrawables[0], null ,null ,null);
                        }
                        apply.setEnabled(true);
                        apply.setText(R.string.user_attention_add);
                    }
                }
            }else{
                apply.setVisibility(View.GONE);
                if(ClubUtils.isAttentionFollow(club)){
                    add.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                }else{
                    add.setVisibility(View.VISIBLE);
                    del.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, a row click also reaches the id switch; a row whose id is
        // cardview then opens the apply window for a private, unfollowed club, or the club home
        // page otherwise.
        if(clickListener != null && v == itemView){
            clickListener.onItemClick(this, v, getAdapterPosition(), getItemId());
        }else{
            switch (v.getId()){
                case R.id.cardview : {
                    if(ClubUtils.isPrivateClub(club) && !ClubUtils.isAttentionFollow(club)){
                        InterestApplyWin.show(getActivity(), club);
                    }else{
                        UIClubHomePageActivity.launchFromContext(getActivity(), club);
                    }
                }break;
                // The type parameter sent to the server is 1 to follow and 0 to unfollow.
                case R.id.add: requestFavorite(club,1);break;
                case R.id.delete: requestFavorite(club,0);break;
                case R.id.apply: InterestApplyWin.show(getActivity(), club); break;
            }
        }
    }

    /**
     * Shows a loading dialog and posts club_id. Success sets the club to the "both" attention
     * state and redraws the buttons, so apply shows as applying; an unsuccessful response shows
     * its error. The dialog is dismissed on the error path and on the success path.
     */
    private void requestPrivateFavorite(final Club club){
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();
        RequestParams params = RequestParams.create();
        params.put("club_id", club.getId());
        ApiRequester.create(getActivity()).postResponse("http://club.example/club/top/private_favorite", params, new ResultCallback<Response>(getActivity()) {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if(dialog != null) dialog.dismiss();
                CommonUtils.showError(ClubViewHolder.this.getActivity(), volleyError);
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(response.isSuccess()){
                    ClubUtils.setAttentionBoth(club);
                    ClubViewHolder.this.updateActionButtons(club);
                }else{
                    CommonUtils.showResponseError(ClubViewHolder.this.getActivity(), response);
                }
            }
        });
    }

    private void dismissDialog(final Dialog dialog){
        if(dialog != null && dialog.isShowing()){
            // Skip dismissing while the owning activity is finishing
            Context context = dialog.getContext();
            if(context instanceof Activity){
                if(!((Activity) context).isFinishing()){
                    dialog.dismiss();
                }
            }else{
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends club_id, type and is_task=1 as a queued ClubRequest task on the shared API manager.
     * This method itself neither shows a dialog nor updates the buttons.
     */
    private void requestFavorite(final Club club,final int type){
        getActivity();
        RequestParams params = RequestParams.create();
        params.put("club_id",club.getId());
        params.put("type",type);

        params.put("is_task",1);

        ClubRequest task = new ClubRequest(club,type);
        Niuren.apimanager.enqueue(RequestTaskManager.newTask("http://club.example/club/top/favorite", params, task));
    }
}
