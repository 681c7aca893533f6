/*
 * Shows a full-screen sheet for one transfer job with share targets, recent IM conversations,
 * favorite toggles and, when the job's update flag is 1, edit, status and delete actions. The
 * constructor inflates and binds the layout, adds up to ten conversation items, spaces every row,
 * hides items that do not apply, and starts the entry animation. Taps reach onViewClicked or a
 * chat item's listener. These either report the choice to the ShareListener and slide out, open
 * the editor, or send a POST whose success posts a JobUpdateEvent on EventBus. animateOut calls
 * dismiss once its slide ends.
 */
package com.caltavan.nn.ui.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.TransferJob;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.TransferJobResponse;
import com.caltavan.nn.http.FormRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.im.message.ImConversation;
import com.caltavan.nn.ui.event.JobUpdateEvent;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.talentmarket.UITransfersJobEditInfoFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TransfersJobDetailMenuWindow extends PopupWindow {
    private TransferJob job;
    /**
     * Left margin in pixels for every item in the three rows: 16dp by default, or 14dp when the
     * constructor finds the screen width is an exact multiple of 50dp and more than four such
     * items fit.
     */
    private int margin;
    /**
     * The three horizontal rows that applyLeftMargins spaces and animateItemsIn staggers;
     * chatGroup also receives the conversation items.
     */
    private LinearLayout shearLineRoot, postLineRoot, chatGroup;
    /**
     * Set by show after construction; every callback site checks it for null, so the window also
     * works without one.
     */
    private ShareListener listener;
    private View rootView;
    /**
     * Host fragment: it supplies the context, the anchor view used in show and the caller for the
     * edit screen.
     */
    private Fragment fragment;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the fragment's view to exist, since it is the anchor; the window fills the screen, so
     * centre gravity with zero offsets simply covers it.
     */
    public static void show(Fragment fragment, TransferJob job, ShareListener listener) {
        TransfersJobDetailMenuWindow window = new TransfersJobDetailMenuWindow(fragment, job);
        window.setListener(listener);
        window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The steps keep an order: conversations are added before margins so the new chat items get
     * spaced, and visibility is set before animateIn so hidden items take no slot in the stagger.
     */
    public TransfersJobDetailMenuWindow(Fragment fragment, TransferJob job) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.job = job;

        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.window_transfers_job, null);
        setContentView(view);

        rootView = view;
        // Binding attaches click listeners to the twelve menu ids, so each of them must exist in
        // this layout.
        ButterKnife.bind(this, rootView);
        // A focusable window with a non-null background lets the back key call dismiss directly,
        // skipping animateOut; the transparent drawable adds no colour, leaving the dim to the
        // background view.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // Full-screen size makes the background view cover everything, so a tap outside the
        // content lands on it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // itemWidth is 50dp in pixels; size counts how many such items fit across the screen, and
        // mod is the leftover width.
        int itemWidth = DensityUtils.dpToPx(fragment.getContext(), 50);
        int widthPixels = ScreenUtils.getScreenWidth(fragment.getContext());

        int size = widthPixels / itemWidth;
        int mod = widthPixels % itemWidth;
        margin = DensityUtils.dpToPx(fragment.getContext(), 16);

        postLineRoot = getContentView().findViewById(R.id.post_line_root);
        shearLineRoot = getContentView().findViewById(R.id.shear_line_root);
        chatGroup = getContentView().findViewById(R.id.chat_group);

        // At density 2, itemWidth is 100px. A 1080px screen gives size 10 and mod 80, so the
        // margin stays 16dp (32px). A 1000px screen gives size 10 and mod 0, so it drops to 14dp
        // (28px).
        if (size > 4 && mod == 0) {
            margin = DensityUtils.dpToPx(getHostContext(), 14);
        }

        loadChatConversations();
        applyLeftMargins();
        updateMenuVisibility();

        // Tapping the dim area closes the window with the slide-out instead of dismissing at once.
        View background = rootView.findViewById(R.id.background);
        background.setClickable(true);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
        animateIn();
    }

    /**
     * 更新菜单可见性
     */
    private void updateMenuVisibility() {
        // Favorite 1 shows the unfavorite item; any other value shows favorite. Update flag 1
        // shows delete, update and one status item: status 1 shows the item that confirms and then
        // sends status 2, and any other status shows the one that sends status 1 at once. Any
        // other update flag hides all four of these items.
        if (job.getFavorite() == 1) {
            rootView.findViewById(R.id.menu_unfavorite).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menu_favorite).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.menu_unfavorite).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_favorite).setVisibility(View.VISIBLE);
        }
        if (job.getIsUpdate() == 1) {
            if (job.getStatus() == 1) {
                rootView.findViewById(R.id.menu_details_obtained).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.menu_details_shelf).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.menu_details_shelf).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.menu_details_obtained).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.menu_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.menu_update).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.menu_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_details_obtained).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_details_shelf).setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_update).setVisibility(View.GONE);
        }
    }

    /**
     * Posts one delayed animation per visible child, 50ms apart within a row; the three rows keep
     * separate counters, so they start together. With three visible chat items and five share
     * items, the chat items start at 0, 50 and 100ms and the share items at 0 through 200ms. A
     * hidden child does not advance its row's counter, so it leaves no gap in the timing.
     */
    public void animateItemsIn() {
        int shearLineCount = shearLineRoot.getChildCount();
        int postLineCount = postLineRoot.getChildCount();
        int chatCount = chatGroup.getChildCount();
        // The loop runs to the longest row's length so it reaches every child; the per-row bounds
        // checks skip shorter rows.
        int maxCount = Math.max(Math.max(shearLineCount, postLineCount), chatCount);

        int shareIndex = 0, postIndex = 0, chatIndex = 0;
        for (int i = 0; i < maxCount; i++) {
            if (i < chatCount) {
                final View child = chatGroup.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItem(child);
                        }
                    }, chatIndex * 50);
                    chatIndex++;
                }
            }
            if (i < shearLineCount) {
                final View child = shearLineRoot.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItem(child);
                        }
                    }, shareIndex * 50);
                    shareIndex++;
                }
            }
            if (i < postLineCount) {
                final View child = postLineRoot.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateItem(child);
                        }
                    }, postIndex * 50);
                    postIndex++;
                }
            }
        }
    }

    /**
     * translateY and alpha start together. bounceUp starts when translateY ends at 300ms and moves
     * the item from -8dp through 0 and 4dp back to 0, while the fade runs on until 700ms. The
     * interpolator set on the AnimatorSet applies to all three.
     */
    private void animateItem(View child) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(child, "translationY",
                DensityUtils.dpToPx(Niuren.getContext(), 80), DensityUtils.dpToPx(Niuren.getContext(), -8f));

        ObjectAnimator alpha = ObjectAnimator.ofFloat(child, "alpha", 0, 1);

        ObjectAnimator bounceUp = ObjectAnimator.ofFloat(child, "translationY",
                DensityUtils.dpToPx(Niuren.getContext(), -8f), 0, DensityUtils.dpToPx(Niuren.getContext(), 4f), 0);

        translateY.setDuration(300);
        alpha.setDuration(700);
        bounceUp.setDuration(300);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(translateY).with(alpha).before(bounceUp);

        animatorSet.start();
    }

    private void animateIn() {
        animateItemsIn();
        View background = rootView.findViewById(R.id.background);
        // The dim fades from clear to half opacity over 300ms.
        background.setAlpha(0f);
        ViewCompat.animate(background)
                .alpha(.5f)
                .setDuration(300)
                .start();
        View contentLayout = rootView.findViewById(R.id.content_layout);
        // Measures the content before layout so getMeasuredHeight can place it one full height
        // below its resting spot; the slide to zero then brings it up from the bottom.
        contentLayout.measure(-1, -1);
        contentLayout.setTranslationY(contentLayout.getMeasuredHeight());
        ViewCompat.animate(contentLayout)
                .translationY(0)
                .setDuration(400)
                .start();
    }

    /**
     * Fades the dim to clear and slides the content down by its measured height, both over 400ms.
     * dismiss runs only from the slide's end callback, so the window stays up for those 400ms, and
     * a cancelled slide leaves it open.
     */
    private void animateOut() {
        View background = rootView.findViewById(R.id.background);
        ViewCompat.animate(background)
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();
        View contentLayout = rootView.findViewById(R.id.content_layout);
        ViewCompat.animate(contentLayout)
                .translationY(contentLayout.getMeasuredHeight())
                .setDuration(400)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                })
                .start();
    }

    /**
     * The casts need MarginLayoutParams. Chat items were inflated without a parent, so their
     * params come from chatGroup.addView, which on a LinearLayout supplies margin-capable params.
     */
    private void applyLeftMargins() {
        int chatGroupCount = chatGroup.getChildCount();
        // Also covers the case where loadChatConversations found only system conversations and
        // added no item.
        if (chatGroupCount == 0) {
            chatGroup.setVisibility(View.GONE);
        }
        for (int i = 0; i < chatGroupCount; i++) {
            View child = chatGroup.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            layoutParams.leftMargin = margin;
            child.setLayoutParams(layoutParams);
        }
        int postLineCount = postLineRoot.getChildCount();
        for (int i = 0; i < postLineCount; i++) {
            View child = postLineRoot.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            layoutParams.leftMargin = margin;
            child.setLayoutParams(layoutParams);
        }

        int shearLineCount = shearLineRoot.getChildCount();
        for (int i = 0; i < shearLineCount; i++) {
            View child = shearLineRoot.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            layoutParams.leftMargin = margin;
            child.setLayoutParams(layoutParams);
        }
    }

    private void loadChatConversations() {
        // With no conversations, the chat row is hidden and nothing is inflated.
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
        if (conversationList == null || conversationList.size() == 0) {
            chatGroup.setVisibility(View.GONE);
            return;
        }
        int count = conversationList.size();
        // Only the first ten conversations are examined. System ones among them are skipped but
        // still use a slot, so twelve conversations with two system ones in the first ten yield
        // eight items.
        count = count > 10 ? 10 : count;
        for (int i = 0; i < count; i++) {
            TIMConversation conversation = conversationList.get(i);
            if (conversation.getType() == TIMConversationType.System) {
                continue; //系统消息不处理
            }
            final ImConversation imConversation = new ImConversation(conversation);
            // Inflated with no parent, so the item's root layout attributes are dropped and its
            // params are assigned when it is added to chatGroup.
            View chatRoom = LayoutInflater.from(getHostContext()).inflate(R.layout.shear_chat_room_item, null, false);
            ImageView roomLogo = chatRoom.findViewById(R.id.icon);
            TextView roomName = chatRoom.findViewById(R.id.name);

            roomName.setText(imConversation.getName());
            // The background colour is both placeholder and error image, so a missing or failed
            // face URL leaves a plain tile; dontAnimate turns off Glide's fade-in.
            Glide.with(getHostContext()).load(imConversation.getFaceUrl()).placeholder(R.color.background).centerCrop().error(R.color.background).dontAnimate().into(roomLogo);
            // The listener field is read at tap time, so a listener that show sets after
            // construction is still reached.
            chatRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChatSelected(imConversation);
                    }
                    animateOut();
                }
            });
            chatGroup.addView(chatRoom);
        }
    }

    /**
     * Each share item reports its SHARE_MEDIA value and closes the window. Update opens the edit
     * screen; delete and the take-off item ask for confirmation first. The favorite items and the
     * relisting item send their request at once, and cancel only closes. The requests close the
     * window on success.
     */
    @OnClick({R.id.menu_weibo, R.id.menu_qzone, R.id.menu_weixin, R.id.menu_weixin_pyq, R.id.menu_qq,
            R.id.menu_delete, R.id.menu_favorite, R.id.menu_update, R.id.menu_unfavorite, R.id.menu_details_obtained,
            R.id.menu_details_shelf ,R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_weibo:
                if (listener != null) {
                    listener.onShareSelected(SHARE_MEDIA.SINA);
                }
                animateOut();
                break;
            case R.id.menu_qzone:
                if (listener != null) {
                    listener.onShareSelected(SHARE_MEDIA.QZONE);
                }
                animateOut();
                break;
            case R.id.menu_weixin:
                if (listener != null) {
                    listener.onShareSelected(SHARE_MEDIA.WEIXIN);
                }
                animateOut();
                break;
            case R.id.menu_weixin_pyq:
                if (listener != null) {
                    listener.onShareSelected(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                animateOut();
                break;
            case R.id.menu_qq:
                if (listener != null) {
                    listener.onShareSelected(SHARE_MEDIA.QQ);
                }
                animateOut();
                break;
            case R.id.menu_update:
                // No animateOut here, so the menu stays open behind the edit screen.
                UITransfersJobEditInfoFragment.start(fragment, job);
                break;
            case R.id.menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
                builder.setMessage("确认删除此条转会信息？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteJob();
                    }
                });
                builder.show();
                break;
            case R.id.menu_favorite:
                // The same value, 1 here and 0 below, is stored on the job and passed to the
                // listener once the server accepts it.
                updateFavorite(1);
                break;
            case R.id.menu_unfavorite:
                updateFavorite(0);
                break;
            case R.id.menu_details_obtained://状态
                AlertDialog.Builder builder2 = new AlertDialog.Builder(getHostContext());
                builder2.setMessage("确认下架此条转会信息吗？\n下架后可重新上架");
                builder2.setNegativeButton("取消", null);
                builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeStatus(2);//1为出售   2为下架
                    }
                });
                builder2.show();
                break;

            case R.id.menu_details_shelf:
                changeStatus(1);//1为出售   2为下架
                break;
            case R.id.cancel:
                animateOut();
                break;
        }
    }

    /**
     * Posts the job id and flag, and does nothing when job is null. On success, and only while the
     * window still shows, it updates the local job, posts a JobUpdateEvent with code 6 for
     * favorite or 7 for unfavorite, and slides out. The listener is told in either case. An
     * unsuccessful response or network error does nothing here beyond the base callback.
     */
    private void updateFavorite(final int isActive) {
        if (job != null) {
            RequestParams params = RequestParams.create();
            params.put("t_id", job.getId());
            params.put("is_active", isActive);
            RequestBuilder.create(fragment.getContext())
                    .post("http://api.example/transfer/top/favorite")
                    .setParams(params)
                    .send(new ResultCallback<com.caltavan.nn.entity.response.Response>() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }

                        @Override
                        public void onFormSuccess(FormRequest<com.caltavan.nn.entity.response.Response> request, com.caltavan.nn.entity.response.Response response) {
                            super.onFormSuccess(request, response);
                            if (response.isSuccess()) {
                                if (isShowing()) {
                                    job.setFavorite(isActive);
                                    EventBus.getDefault().post(new JobUpdateEvent(isActive == 0 ? 7 : 6, job));
                                    animateOut();
                                }
                                if (listener != null) {
                                    listener.onFavoriteChanged(isActive);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends the job id with the new status and reads the reply as TransferJobResponse. On success
     * the event code is the status value itself, and the event carries the job the server returned
     * while the field stays unchanged. A reply of another class still closes the window but posts
     * no event. Only an unsuccessful response shows a toast; a network error does not.
     */
    private void changeStatus(final int status) {
        RequestParams params = RequestParams.create();
        params.put("id", job.getId());
        params.put("status", status);
        RequestBuilder.create(fragment.getContext())
                .post("http://api.example/transfer/top/change_status")
                .setResponseClass(TransferJobResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            if (response instanceof TransferJobResponse) {
                                // This local variable shadows the job field.
                                TransferJob job = (TransferJob) response.getData();//更新数据
                                EventBus.getDefault().post(new JobUpdateEvent(status, job));
                                ToastUtils.show("操作成功");
                            }
                            if (isShowing()) {
                                animateOut();
                            }

                        } else {
                            ToastUtils.show("操作失败");
                        }
                    }
                });
    }


    /**
     * Posts only the job id. Both a network error and an unsuccessful response show the failure
     * toast. On success, event code 3 carries the job the server returned, and the window closes
     * if still showing.
     */
    private void deleteJob() {
        RequestParams params = RequestParams.create();
        params.put("id", job.getId());
        RequestBuilder.create(fragment.getContext())
                .post("http://api.example/transfer/top/delete")
                .setResponseClass(TransferJobResponse.class)
                .setParams(params)
                .send(new ResultCallback<Response>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        ToastUtils.show("删除失败");
                    }

                    @Override
                    public void onFormSuccess(FormRequest<Response> request, Response response) {
                        super.onFormSuccess(request, response);
                        if (response.isSuccess()) {
                            if (response instanceof TransferJobResponse) {
                                TransferJob job = (TransferJob) response.getData();//更新数据
                                EventBus.getDefault().post(new JobUpdateEvent(3, job));
                                ToastUtils.show("删除成功");
                            }
                            if (isShowing()) {
                                animateOut();
                            }

                        } else {
                            ToastUtils.show("删除失败");
                        }
                    }
                });
    }

    /**
     * Fragment.getContext returns null once the fragment is detached, so dialogs and Glide calls
     * made after that receive null.
     */
    private Context getHostContext() {
        return fragment.getContext();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
    }

    /**
     * The menu hands back three kinds of choice: a share platform, a chat conversation, or the new
     * favorite flag (1 or 0) once the server accepts it.
     */
    public interface ShareListener {

        void onShareSelected(SHARE_MEDIA media);

        void onChatSelected(ImConversation conversation);

        void onFavoriteChanged(int isFavorite);
    }
}
