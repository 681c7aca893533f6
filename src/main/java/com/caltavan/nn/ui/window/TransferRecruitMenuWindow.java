/*
 * Builds a full-screen popup action menu for one TransferRecruit: share targets, a favorite
 * toggle, update and delete entries, and a row of up to ten recent chat conversations. The
 * constructor inflates the layout, binds the click handlers, fills the chat row from the IM
 * conversation list, sets item margins, and shows or hides items from the recruit's flags. It then
 * starts the entrance animation. Each action calls the listener if one is set and then runs
 * dismissWithAnimation, which slides the panel out and calls dismiss when the slide ends; dismiss
 * also releases the bindings. The static show method creates the window, sets the listener and
 * shows it centred over the fragment's view.
 */
package com.caltavan.nn.ui.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferRecruit;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.DensityUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * Covers the whole screen with a transparent background; a "background" view acts as the dim mask
 * and "content_layout" is the sliding panel.
 */
public class TransferRecruitMenuWindow extends PopupWindow {

    /**
     * Supplies the context for inflation and sizing, and its view is the parent used by show.
     */
    private Fragment fragment;

    /**
     * May be null; every callback site checks it before calling.
     */
    private MenuActionListener listener;

    /**
     * Read only by updateMenuVisibility, through getFavorite and getIsUpdate.
     */
    private TransferRecruit recruit;

    private View rootView;

    /**
     * Row that receives one inflated item per chat conversation; this and the two rows below are
     * looked up in the constructor, not by the binder.
     */
    LinearLayout chatGroupLayout;

    LinearLayout shearLineLayout;

    LinearLayout postLineLayout;


    /**
     * Delegates to the fragment, so it returns null when the fragment is not attached.
     */
    public Context getContext() {
        return fragment.getContext();
    }

    /**
     * Left margin in pixels applied to every child of the three rows: 16dp by default, 14dp in the
     * case chosen in the constructor.
     */
    private int horizontalMargin;


    /**
     * The listener is set after construction, which is enough because the click handlers read the
     * field only when a tap happens.
     */
    public static void show(Fragment fragment, TransferRecruit recruit,TransferRecruitMenuWindow.MenuActionListener listener) {
        TransferRecruitMenuWindow window = new TransferRecruitMenuWindow(fragment,recruit);
        window.setListener(listener);
        // Requires the fragment's view to exist; with a full-screen window, centre gravity and
        // zero offsets fill the screen.
        window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
    }

    public TransferRecruitMenuWindow(Fragment fragment, TransferRecruit recruit) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.recruit = recruit;
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.window_transfers_job, null);
        setContentView(view);
        this.rootView = view;
        ButterKnife.bind(this, rootView);
        // Focusable lets the back key close the popup directly; that path skips the slide-out but
        // still goes through the overridden dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full screen, so the background view receives taps outside the panel and can dim
        // everything behind it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.horizontalMargin = DensityUtils.dpToPx(fragment.getContext(), 16);
        int itemWidth = DensityUtils.dpToPx(fragment.getContext(), 50);
        int screenWidth = ScreenUtils.getScreenWidth(fragment.getContext());
        postLineLayout = getContentView().findViewById(R.id.post_line_root);
        shearLineLayout = getContentView().findViewById(R.id.shear_line_root);
        chatGroupLayout = getContentView().findViewById(R.id.chat_group);
        // For example, at 3 px per dp an item is 150px; a 1050px screen gives 7 items with
        // remainder 0, so the margin drops to 14dp (42px), while a 1080px screen leaves remainder
        // 30 and keeps 16dp.
        int itemCount = screenWidth / itemWidth;
        int remainder = screenWidth % itemWidth;
        if (itemCount > 4 && remainder == 0) {
            horizontalMargin = DensityUtils.dpToPx(getContext(), 14);
        }
        // Order matters: chat items must be added before applyMargins so they get the margin, and
        // visibility must be settled before animateIn so only visible items are animated.
        loadChatConversations();
        applyMargins();
        updateMenuVisibility();
        View backGround = rootView.findViewById(R.id.background);
        backGround.setClickable(true);
        // A tap on the dimmed area closes the menu with the same animation as the buttons.
        backGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        animateIn();
    }

    /**
     * The two details entries are always hidden. Favorite equal to 1 shows only "unfavorite", and
     * any other value shows only "favorite". IsUpdate equal to 1 shows delete and update, and any
     * other value hides both.
     */
    private void updateMenuVisibility() {
        rootView.findViewById(R.id.menu_details_obtained).setVisibility(View.GONE);
        rootView.findViewById(R.id.menu_details_shelf).setVisibility(View.GONE);

        if (recruit.getFavorite() == 1) {
            rootView.findViewById(R.id.menu_unfavorite).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menu_favorite).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.menu_unfavorite).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_favorite).setVisibility(View.VISIBLE);
        }

        if (recruit.getIsUpdate() == 1) {
            rootView.findViewById(R.id.menu_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menu_update).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.menu_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_update).setVisibility(View.GONE);
        }
    }

    /**
     * Every close path ends here, animated or by back key, so the bindings are released once the
     * window is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }

    /**
     * Staggers each row on its own: the nth visible child of a row starts n × 50 ms after this
     * call, so the three rows rise in parallel, column by column. Hidden children are skipped and
     * do not advance their row's delay; for example, children [visible, gone, visible] start at 0
     * and 50 ms.
     */
    public void animateMenuItems() {
        int index1 = 0;
        int index2 = 0;
        int index3 = 0;
        int count1 = shearLineLayout.getChildCount();
        int count2 = postLineLayout.getChildCount();
        int count3 = chatGroupLayout.getChildCount();
        // Looping to the longest row's length lets shorter rows simply stop contributing once
        // their index runs out.
        int maxCount = Math.max(Math.max(count1, count2), count3);
        for (int i = 0; i < maxCount; i++) {
            if (i < count3) {
                final View view = chatGroupLayout.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItemIn(view);
                        }
                    }, index3 * 50);
                    index3++;
                }
            }

            if (i < count1) {
                final View view = shearLineLayout.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItemIn(view);
                        }
                    }, index1 * 50);
                    index1++;
                }
            }

            if (i < count2) {
                final View view = postLineLayout.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItemIn(view);
                        }
                    }, index2 * 50);
                    index2++;
                }
            }
        }
    }

    /**
     * Raises the item from 80dp below to 8dp above its place over 300 ms while alpha goes from 0
     * to 1 over 700 ms. The second translation is ordered after the first only, so it starts at
     * 300 ms while the fade is still running, and settles through 0, +4dp and back to 0. The set's
     * interpolator applies to all three animators.
     */
    private void animateItemIn(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorTranslationA = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dpToPx(Niuren.getContext(), 80), DensityUtils.dpToPx(Niuren.getContext(), -8));
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        ObjectAnimator animatorTranslationB = ObjectAnimator.ofFloat(view, "translationY",
                DensityUtils.dpToPx(Niuren.getContext(), -8), 0, DensityUtils.dpToPx(Niuren.getContext(), 4), 0);
        animatorTranslationA.setDuration(300);
        animatorTranslationB.setDuration(300);
        animatorAlpha.setDuration(700);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(animatorTranslationA).with(animatorAlpha).before(animatorTranslationB);
        animatorSet.start();
    }

    /**
     * The mask fades to half opacity in 300 ms while the panel starts one measured height below
     * its place and slides up in 400 ms.
     */
    private void animateIn() {
        animateMenuItems();
        // 透明背景
        View backgroundMask = rootView.findViewById(R.id.background);
        backgroundMask.setAlpha(0);
        ViewCompat.animate(backgroundMask).alpha(0.5f).setDuration(300).start();

        View contentView = rootView.findViewById(R.id.content_layout);
        // Measuring before layout gives getMeasuredHeight a value to use as the starting offset.
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setTranslationY(contentView.getMeasuredHeight());
        ViewCompat.animate(contentView).translationY(0f).setDuration(400).start();
    }

    /**
     * Fades the mask out and slides the panel down by its measured height, both over 400 ms. The
     * real dismiss waits for the panel's slide to end; a cancelled slide does nothing and leaves
     * the window open.
     */
    private void dismissWithAnimation() {
        View backgroundView = rootView.findViewById(R.id.background);
        ViewCompat.animate(backgroundView).alpha(0f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
        final View contentView = rootView.findViewById(R.id.content_layout);
        ViewCompat.animate(contentView).translationY(contentView.getMeasuredHeight()).setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        TransferRecruitMenuWindow.this.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
    }

    /**
     * 为所有菜单项设置左外边距
     */
    private void applyMargins() {
        // Each child's layout params are cast to MarginLayoutParams; a chat row can end up empty
        // even with conversations present, for example when every one of the first ten is a system
        // conversation.
        int line3Count = chatGroupLayout.getChildCount();

        if (line3Count == 0) {
            chatGroupLayout.setVisibility(View.GONE);
        }

        for (int i = 0; i < line3Count; i++) {
            View shearLine = chatGroupLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shearLine.getLayoutParams();
            lp.leftMargin = horizontalMargin;

            // Reassigning the params makes the view request a new layout so the changed margin
            // takes effect.
            shearLine.setLayoutParams(lp);
        }

        int line2Count = postLineLayout.getChildCount();
        for (int i = 0; i < line2Count; i++) {
            View menuItem = postLineLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) menuItem.getLayoutParams();
            lp.leftMargin = horizontalMargin;
            menuItem.setLayoutParams(lp);
        }

        int line1Count = shearLineLayout.getChildCount();
        for (int i = 0; i < line1Count; i++) {
            View menuItem = shearLineLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) menuItem.getLayoutParams();
            lp.leftMargin = horizontalMargin;
            menuItem.setLayoutParams(lp);
        }
    }

    /**
     * Takes at most the first ten conversations and skips system ones, which still count toward
     * the ten. For example, 12 conversations with 2 system ones among the first ten produce 8
     * items. An empty or null list hides the row and adds nothing.
     */
    private void loadChatConversations() {
        List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        if (conversations == null || conversations.size() == 0) {
            chatGroupLayout.setVisibility(View.GONE);
            return;
        }

        int count = conversations.size();
        int maxCount = 10;
        if (count > maxCount) {
            count = maxCount;
        }

        for (int i = 0; i < count; i++) {
            final TIMConversation timConversation = conversations.get(i);
            if (timConversation.getType() == TIMConversationType.System) {
                continue;
            }

            final ImConversation imConversation = new ImConversation(timConversation);
            // Inflated without a parent, so addView gives the item the LinearLayout default
            // params, which are margin params and satisfy the cast in applyMargins.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.shear_chat_room_item, null, false);
            ImageView icon = itemView.findViewById(R.id.icon);
            TextView name = itemView.findViewById(R.id.name);
            name.setText(imConversation.getName());
            com.bumptech.glide.Glide.with(getContext())
                     .load(imConversation.getFaceUrl())
                     .placeholder(R.color.background)
                     .centerCrop()
                     .error(R.color.background)
                     .dontAnimate()
                     .into(icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the menu closes, so the caller's code runs
                    // while the window is still on screen.
                    if (listener != null) {
                        listener.onChatSelected(imConversation);
                    }
                    dismissWithAnimation();
                }
            });
            chatGroupLayout.addView(itemView);
        }
    }

    /**
     * 菜单Listener,该类负责处理当item点击时的逻辑
     */
    public interface MenuActionListener {
        /**
         * Sent for both the favorite and unfavorite entries with no argument, so the receiver
         * decides the direction from the recruit's current state.
         */
        void onFavoriteToggle();

        /**
         * Receives the conversation wrapper built for the tapped chat item.
         */
        void onChatSelected(ImConversation conversation);

        /**
         * Receives the platform constant matching the tapped share entry.
         */
        void onShare(SHARE_MEDIA share_media);

        void onUpdate();

        void onDelete();

    }

    /**
     * Reached through the binder's listeners. Weibo maps to SINA, qzone to QZONE, weixin to
     * WEIXIN, weixin_pyq to WEIXIN_CIRCLE and qq to QQ. The two details ids match no case, so a
     * tap on them does nothing.
     */
    @OnClick({R.id.cancel, R.id.menu_weibo, R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq,R.id.menu_delete,
            R.id.menu_details_obtained, R.id.menu_details_shelf, R.id.menu_unfavorite, R.id.menu_favorite, R.id.menu_update, R.id.menu_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.menu_weibo:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.SINA);
                }
                dismissWithAnimation();
                break;
            case R.id.menu_qzone:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.QZONE);
                }
                dismissWithAnimation();
                break;
            case R.id.menu_weixin:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.WEIXIN);
                }
                dismissWithAnimation();
                break;
            case R.id.menu_weixin_pyq:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                dismissWithAnimation();
                break;
            case R.id.menu_qq:
                if (listener != null) {
                    listener.onShare(SHARE_MEDIA.QQ);
                }
                dismissWithAnimation();
                break;
            case R.id.menu_update://更新
                if (listener != null) {
                    listener.onUpdate();
                }
                dismissWithAnimation();
                break;
            case R.id.menu_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                dismissWithAnimation();
                break;

            case R.id.menu_unfavorite:
                if (listener != null) {
                    listener.onFavoriteToggle();
                }
                dismissWithAnimation();
                break;
            case R.id.menu_favorite:
                if (listener != null) {
                    listener.onFavoriteToggle();
                }
                dismissWithAnimation();
                break;

            // Only closes the menu; no listener callback is made.
            case R.id.cancel:
                dismissWithAnimation();
                break;
        }
    }


    /**
     * Replaces any earlier listener; passing null turns every action into a plain close.
     */
    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }
}
