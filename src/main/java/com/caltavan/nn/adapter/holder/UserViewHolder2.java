/*
 * Binds a User to a list row and turns taps into actions: opening the user's page, toggling a
 * selection checkbox, following, unfollowing or removing the user from the blacklist. bindUser
 * sets the views from the user and from the holder's flags (editMode, attentionEnabled,
 * mutualFavoriteEnabled), which are set through setters. Follow and blacklist changes are sent
 * with RequestBuilder while a loading dialog is shown. On success they update the user, refresh
 * the buttons and post an EventBus event. The holder works with either an Activity or a Fragment,
 * and prefers the Fragment when it has one.
 */
package com.caltavan.nn.adapter.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.adapter.CheckableUserAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.event.UserAttention;
import com.caltavan.nn.ui.event.UserSelection;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.utils.CommonUtils;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.wdget.CircleImageView;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

/**
 * <每一位用户的面板封装>
 *
 */

public class UserViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View cardLayout;
    public ImageView avatar;
    protected TextView nameView;
    private TextView profileView;
    private TextView goldView;
    private ImageView idTypeIcon;
    private View mutualFavoriteView; // 相互关注
    protected View addButton;
    protected TextView deleteButton;
    protected View unblackButton;
    public View attentionView;

    private View favoriteWrap;
    private CheckBox favoriteCheckBox;
    protected ImageView authIcon;
    private Activity activity;
    private Fragment fragment;

    private User user;
    /**
     * These three flags default to true. Each is read when bindUser runs or when a tap arrives, so
     * a setter call affects the next bind or tap, not views that are already drawn.
     */
    private boolean mutualFavoriteEnabled = true;
    private boolean clickEnabled = true;
    private boolean attentionEnabled = true;
    private BaseListAdapter.ItemClickListener itemClickListener;
    /**
     * When true, this shows the selection checkbox for every row regardless of user.isEdit(), and
     * makes a row tap toggle the checkbox.
     */
    private boolean editMode;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private BaseListAdapter adapter;
    /**
     * Set by outside code. It is passed only to the three-argument
     * CheckableUserAdapter.CheckedChangeListener callback, so it has to match this row for that
     * listener to act on the right item.
     */
    public int position;

    /**
     * 外部直接设置此对象，用作状态改变后回调
     * @param checkedChangeListener
     */
    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public UserViewHolder2(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        bindViews(itemView);
    }

    public UserViewHolder2(Fragment fragment, View itemView) {
        // Chains to the Activity constructor with the fragment's activity, so bindViews runs
        // before the fragment field is set. After that, getActivity asks the fragment each time it
        // is called.
        this(fragment.getActivity(), itemView);

        this.fragment = fragment;
    }

    public Activity getActivity() {
        // A holder built from a fragment returns the fragment's current activity, which is null
        // once the fragment is detached; updateButtons checks for that case.
        return fragment != null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void bindViews(View itemView) {
        // The whole row is made clickable and routed to onClick, where the check v == itemView
        // selects the row branch.
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        cardLayout = itemView.findViewById(R.id.card_layout);
        authIcon = itemView.findViewById(R.id.user_auth_icon);
        favoriteWrap = itemView.findViewById(R.id.check_box_favorite_wrap);
        favoriteCheckBox = itemView.findViewById(R.id.check_box_favorite);
        avatar = itemView.findViewById(R.id.profileImage);
        idTypeIcon = itemView.findViewById(R.id.id_type_icon);
        nameView = itemView.findViewById(R.id.name);
        profileView = itemView.findViewById(R.id.profile);
        goldView = itemView.findViewById(R.id.number_gold);
        mutualFavoriteView = itemView.findViewById(R.id.user_mutual_favorite);
        attentionView = itemView.findViewById(R.id.attention);
        addButton = itemView.findViewById(R.id.add);
        deleteButton = itemView.findViewById(R.id.delete);
        unblackButton = itemView.findViewById(R.id.unblack);

        // The favorite wrap and checkbox exist only in some layouts and are wired only if found.
        // The three action buttons are used without a null check, so each layout used with this
        // holder must contain add, delete and unblack.
        if (favoriteWrap != null) {
            favoriteWrap.setOnClickListener(this);
        }

        if (favoriteCheckBox != null) {
            favoriteCheckBox.setOnClickListener(this);
        }
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        unblackButton.setOnClickListener(this);
    }

    /**
     * 获取用户
     *
     * @return 用户
     */
    public User getUser() {
        return user;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * 是否允许显示添加（关注）按钮。如果不调用，这个选项默认为true
     *
     * @param attentionEnabled true表示允许显示
     */
    public void setAttentionEnabled(boolean attentionEnabled) {
        this.attentionEnabled = attentionEnabled;
    }

    /**
     * 设置用户
     *
     * @param user 用户
     */
    @SuppressLint("SetTextI18n")
    public void bindUser(User user) {
        // The user is stored before the null check, so binding null clears the old user and makes
        // later taps do nothing.
        this.user = user;
        if (user == null) {
            return;
        }
        // Either the user's own edit flag or the holder-wide editMode shows the checkbox. The code
        // assumes the checkbox exists whenever its wrap does.
        if ((user.isEdit() || editMode)) {
            if (favoriteWrap != null) {
                favoriteWrap.setVisibility(View.VISIBLE);
                favoriteCheckBox.setVisibility(View.VISIBLE);

                // The checked state is restored from the user on each bind, so a recycled row
                // never shows another user's tick.
                favoriteCheckBox.setChecked(user.isChecked());
            }
        } else {
            if (favoriteWrap != null) {
                favoriteWrap.setVisibility(View.GONE);
                favoriteCheckBox.setVisibility(View.GONE);
            }
        }

        if (authIcon != null) {
            // A resource id of 0 means there is no auth badge to show.
            if (user.getAuthIconRes() != 0) {
                authIcon.setVisibility(View.VISIBLE);
                authIcon.setImageResource(user.getAuthIconRes());
            } else {
                authIcon.setVisibility(View.GONE);
            }
        }
        updateButtons(user);

        loadImage(avatar, user.getIcon());
        loadIdTypeIcon(idTypeIcon, user);

        if (mutualFavoriteView != null) {
            // The mutual label needs both the user's flag and mutualFavoriteEnabled; when the
            // label is shown, the add button is hidden.
            if (user.isMutualFavorite() && mutualFavoriteEnabled) {
                mutualFavoriteView.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                mutualFavoriteView.setVisibility(View.GONE);
            }
        }
        addButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        unblackButton.setVisibility(View.GONE);
        attentionView.setVisibility(View.GONE);

        if (nameView != null) {
            // A non-empty note replaces the nickname and is drawn in the accent colour. Both
            // branches set a colour, so a recycled row never keeps the other one.
            if (!TextUtils.isEmpty(user.getNote())) {
                nameView.setText(user.getNote());
                nameView.setTextColor(Color.parseColor("#4ed5c7"));
            } else {
                nameView.setText(user.getNickname());
                nameView.setTextColor(Color.parseColor("#333333"));
            }
        }

        String profile = user.getProfile();
        if (profileView != null) {
            // An empty or null profile shows the placeholder text instead.
            if (!TextUtils.isEmpty(profile)) {
                profileView.setText(user.getProfile());
            } else {
                profileView.setText("暂无简介");
            }
        }

        if (goldView != null) {
            String gold = CommonUtils2.formatCompactNumber(user.getGold());
            goldView.setText(String.format("牛币：%s", gold));
        }
    }

    /**
     * Does nothing when the view is null. Loading is tied to the fragment when there is one,
     * otherwise to the activity. A CircleImageView target gets loadImage, and any other view gets
     * loadCircleImage.
     */
    public void loadImage(ImageView imageView, String url) {
        if (imageView != null) {
            if (fragment != null) {
                if (imageView instanceof CircleImageView) {
                    ImageLoader.loadImage(fragment, imageView, url);
                } else {
                    ImageLoader.loadCircleImage(fragment, imageView, url);
                }
            } else {
                if (imageView instanceof CircleImageView) {
                    ImageLoader.loadImage(activity, imageView, url);
                } else {
                    ImageLoader.loadCircleImage(activity, imageView, url);
                }
            }
        }
    }

    public final void loadIdTypeIcon(final ImageView iconView, final User user) {
        // getGlideManager returns null while the fragment is not added or the activity is
        // finishing; in that case no load is started.
        if (!TextUtils.isEmpty(user.getIdTypeUrl())) {
            iconView.setVisibility(View.VISIBLE);
            RequestManager manager = getGlideManager();
            if (manager == null) {
                return;
            }
            DrawableTypeRequest<String> request = manager.load(user.getIdTypeUrl());
            // A null placeholder means nothing is drawn while the image loads. The ALL strategy
            // caches both the source and the resized image on disk, and dontAnimate skips the
            // fade-in.
            request.placeholder((Drawable) null);
            request.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into(iconView);
        } else {
            iconView.setVisibility(View.GONE);       //清除，避免因列表重用而显示错误
        }
    }

    /**
     * 设置是否允许点击事件，如果允许，那么在点击用户的时候会跳转到此用户的个人页面
     *
     * @param clickEnabled 允许点击
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void updateButtons(User user) {
        // Returns before touching any view when there is no activity, for example after the
        // fragment detaches.
        if (getActivity() == null) {
            return;
        }
        // The follow area shows only for someone other than the session's current user, and only
        // while attentionEnabled is true. Example: another user who is neither blacklisted nor
        // followed, with the default flags, gets attentionView and the add button visible, and the
        // delete and unblack buttons hidden.
        boolean showAttention = true;
        if (UserSession.isCurrentUser(user)) {
            showAttention = false;
        }
        if (!attentionEnabled) {
            showAttention = false;
        }
        if (showAttention) {
            attentionView.setVisibility(View.VISIBLE);
            View addButton = this.addButton;
            View deleteButton = this.deleteButton;
            View unblackButton = this.unblackButton;
            boolean isBlack = User.isBlack(user);
            // A blacklisted user gets none of the three buttons; the unblack button is hidden in
            // both branches here.
            if (isBlack) {
                unblackButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {
                unblackButton.setVisibility(View.GONE);
                boolean attention = User.isAttention(user);
                // When User.isAttention is true, neither add nor delete is shown; only the false
                // case shows the add button.
                if (attention) {
                    addButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        } else {
            attentionView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否允许显示相互关注标签。如果不调用，这个选项默认为true
     *
     * @param mutualFavoriteEnabled true表示允许显示
     */
    public void setMutualFavoriteEnabled(boolean mutualFavoriteEnabled) {
        this.mutualFavoriteEnabled = mutualFavoriteEnabled;
    }

    /**
     * 设置用户项被点击的监听
     *
     * @param itemClickListener 用户项被点击的监听
     */
    public void setItemClickListener(BaseListAdapter.ItemClickListener<UserViewHolder2> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Taps before any bind, or after binding null, are ignored.
        if (user == null) {
            return;
        }
        if (v == itemView) {
            // When an item click listener is set, it takes every row tap and the holder does
            // nothing else. getItemId is RecyclerView's stable id, which is NO_ID (-1) unless the
            // adapter has stable ids.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, getAdapterPosition(), getItemId());
            } else {
                // Without a listener, a row tap toggles the checkbox when editMode is on, or when
                // the user is editable and has an attention value of 1. Otherwise it opens the
                // user's page if clickEnabled is true. The checkbox is flipped by hand because the
                // tap landed on the row, not on the box.
                if ((user.isEdit() && user.getAttention() == 1) || editMode) {
                    favoriteCheckBox.setChecked(!favoriteCheckBox.isChecked());
                    user.setChecked(favoriteCheckBox.isChecked());
                    if (checkedChangeListener != null) {
                        // The CheckableUserAdapter variant also receives this holder's position
                        // field; any other listener gets the standard two-argument call.
                        if ((checkedChangeListener instanceof CheckableUserAdapter.CheckedChangeListener)) {
                            ((CheckableUserAdapter.CheckedChangeListener) checkedChangeListener).onCheckedChanged(favoriteCheckBox, favoriteCheckBox.isChecked(), position);
                        } else {
                            checkedChangeListener.onCheckedChanged(favoriteCheckBox, favoriteCheckBox.isChecked());
                        }

                    }
                } else {
                    if (clickEnabled) {
                        UserHomeFragment.openUserMessage(getActivity(), user);
                    }
                }
            }
        } else {
            switch (v.getId()) {
                // bindViews registers no listener on these ids, so they reach this branch only
                // when other code sets this holder as their listener. Unlike the row branch, only
                // user.isEdit() decides whether the tap toggles the checkbox.
                case R.id.swipe_content:
                case R.id.cardview:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(this, v, getAdapterPosition(), getItemId());
                    } else {
                        if (user.isEdit()) {
                            favoriteCheckBox.setChecked(!favoriteCheckBox.isChecked());
                            user.setChecked(favoriteCheckBox.isChecked());
                            if (checkedChangeListener != null) {
                                if ((checkedChangeListener instanceof CheckableUserAdapter.CheckedChangeListener)) {
                                    ((CheckableUserAdapter.CheckedChangeListener) checkedChangeListener).onCheckedChanged(favoriteCheckBox, favoriteCheckBox.isChecked(), position);
                                } else
                                    checkedChangeListener.onCheckedChanged(favoriteCheckBox, favoriteCheckBox.isChecked());

                            }
                        } else {
                            if (clickEnabled) {
                                UserHomeFragment.openUserMessage(getActivity(), user);
                            }
                        }
                    }
                    break;
                case R.id.add: {
                    // Add sends type 1 and delete sends type 0, both to the same request in
                    // toggleFavorite.
                    toggleFavorite(user, 1);//添加关注
                    break;
                }
                case R.id.delete: {
                    toggleFavorite(user, 0);
                    break;
                }
                case R.id.unblack: {
                    setBlacklist(user, 0);
                    break;
                }
                case R.id.check_box_favorite_wrap:
                case R.id.check_box_favorite:
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already holds the new state. A tap on the wrap does not change the box, so
                    // the code copies its current state.
                    user.setChecked(favoriteCheckBox.isChecked());
                    if (checkedChangeListener != null) {
                        if ((checkedChangeListener instanceof CheckableUserAdapter.CheckedChangeListener)) {
                            ((CheckableUserAdapter.CheckedChangeListener) checkedChangeListener).onCheckedChanged(favoriteCheckBox, favoriteCheckBox.isChecked(), position);
                        } else {
                            checkedChangeListener.onCheckedChanged(favoriteCheckBox, favoriteCheckBox.isChecked());
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    private void setBlacklist(final User user, final int black) {
        // The loading dialog is shown before the request is sent and is dismissed on both the
        // error path and the success path.
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();

        RequestParams params = RequestParams.create();
        params.put("user_id", user.getId());
        params.put("type", black);

        RequestBuilder.create(getActivity())
                .get("http://api.example/user/setting/change_blacklist")
                .setParams(params)
                .setResponseClass(UserResponse.class)
                .send(new ResultCallback<com.caltavan.nn.entity.response.Response>(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CommonUtils.showError(UserViewHolder2.this.getActivity(), volleyError);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response response) {
                        super.onJsonSuccess(request, response);

                        if (response.isSuccess()) {
                            // The event is posted before the local user is updated. Subscribers
                            // therefore receive the user still holding its old black value, and
                            // the new value travels in the event.
                            EventBus.getDefault().post(new UserSelection(user, black));
                            user.setBlack(black);
                            // For a blacklisted result, attention is also set to 1 before
                            // updateButtons redraws. updateButtons hides all three buttons for a
                            // blacklisted user.
                            if (User.isBlack(user)) {
                                user.setAttention(1);
                            }
                            updateButtons(user);
                        } else {
                            CommonUtils.showResponseError(UserViewHolder2.this.getActivity(), response);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void toggleFavorite(final User user, final int toggle) {
        // A null user sends nothing and shows no dialog.
        if (user != null) {
            final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
            dialog.show();

            RequestParams params = RequestParams.create();
            params.put("type", toggle);
            params.put("user_id", user.getId());
            // The request carries type (1 from the add button, 0 from the delete button), the user
            // id and the nickname.
            params.put("nickname", user.getNickname());

            RequestBuilder.create(getActivity())
                    .get("http://api.example/user/top/favorite")
                    .setParams(params)
                    .setResponseClass(UserResponse.class)
                    .send(new ResultCallback<com.caltavan.nn.entity.response.Response>(getActivity()) {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CommonUtils.showError(UserViewHolder2.this.getActivity(), volleyError);
                        }

                        @Override
                        public void onJsonSuccess(GsonRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response response) {
                            super.onJsonSuccess(request, response);

                            // Unlike setBlacklist, this callback closes the dialog before the
                            // response is examined, whether the request succeeded or failed.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (response.isSuccess()) {
                                // Success rebinds this holder to the user from the response, so
                                // getUser then returns that object, not the list item. The list
                                // item only receives the new attention value, and the event also
                                // carries the response user.
                                User userInDto = ((UserResponse) response).getUser();
                                user.setAttention(userInDto.getAttention());
                                bindUser(userInDto);
                                EventBus.getDefault().post(new UserAttention(userInDto, toggle));
                            } else {
                                CommonUtils.showResponseError(UserViewHolder2.this.getActivity(), response);
                            }

                        }
                    });
        }
    }

    /**
     * Returns null when the fragment is not added or, when there is no fragment, when the activity
     * is finishing; callers skip loading on null. The branch without a fragment assumes
     * getActivity is not null.
     */
    private RequestManager getGlideManager() {
        Fragment fragment = getFragment();
        RequestManager glideRequestManager = null;
        if (fragment != null) {
            if (fragment.isAdded()) {
                glideRequestManager = Glide.with(fragment);
            }
        } else {
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                glideRequestManager = Glide.with(activity);
            }
        }
        return glideRequestManager;
    }
}
