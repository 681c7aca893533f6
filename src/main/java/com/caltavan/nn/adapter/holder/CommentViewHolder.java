/*
 * Binds one comment Post into a RecyclerView row: avatar, nickname, verification badge, content,
 * the comment it replies to, gold count and date. It then sets divider visibility from the owning
 * fragment's type and the row's adapter position. The owning Fragment supplies the Context, the
 * Activity and the Glide lifecycle, so it must be non-null whenever any of these are used. Tapping
 * the row opens a gold popup placed at the GoldView's screen position, with this holder as the
 * listener; a chosen amount comes back through onGoldSelected, which adds it to the stored post's
 * gold and animates the new total. Tapping the avatar or name opens that user's message page.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.PostItemClickListener;
import com.caltavan.nn.ui.club.album.PhotoCommentListFragment;
import com.caltavan.nn.ui.find.PostDetailFragment;
import com.caltavan.nn.ui.post.CommentDialogFragment;
import com.caltavan.nn.ui.post.CommentListFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.shop.UIStakeCommentFragment;
import com.caltavan.nn.ui.user.UIUserMessageFragment;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.wdget.GoldView;
import org.ixrovio.transform.CropCircleTransformation;

import java.math.BigDecimal;

/**
 * 评论 item holder
 */

public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        SupportGoldPopup.OnGoldSupportListener {
    protected View divider;
    protected View horizontalLine;
    protected ImageView userAuthIcon;
    protected LinearLayout root;
    protected TextView userName;
    protected TextView date;
    protected TextView topComment;
    protected TextView commentContent;
    protected ImageView userIcon;
    protected GoldView goldView;

    /**
     * Set once by the constructor and read only for rows that are not last in updateDividers.
     */
    protected boolean showDivider;

    /**
     * 对应fragment
     */
    protected Fragment fragment;

    /**
     * Last post passed to bind, possibly null; onClick and updateGoldDisplay read this field
     * rather than any argument.
     */
    Post post;

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Delegates to the fragment, so it returns null while the fragment is detached and throws if
     * fragment itself is null.
     */
    public Context getContext() {
        return fragment.getContext();
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    private boolean isFragmentAdded() {
        return fragment.isAdded();
    }

    /**
     * Looks up every child view by id, so the item layout must contain all ten ids; only the root,
     * avatar and name get click handling, and all of it is routed to onClick.
     */
    public CommentViewHolder(View itemView, Fragment fragment, boolean showDivider) {
        super(itemView);
        this.fragment = fragment;
        this.showDivider = showDivider; //是否显示评论的分隔条
        userIcon = itemView.findViewById(R.id.user_icon);
        userName = itemView.findViewById(R.id.user_name);
        date = itemView.findViewById(R.id.date);
        topComment = itemView.findViewById(R.id.top_comment);
        commentContent = itemView.findViewById(R.id.comment);
        goldView = itemView.findViewById(R.id.nb);
        divider = itemView.findViewById(R.id.line);
        root = itemView.findViewById(R.id.root);
        horizontalLine = itemView.findViewById(R.id.h_line);
        userAuthIcon = itemView.findViewById(R.id.user_auth_icon);


        root.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        userName.setOnClickListener(this);
    }


    /**
     * Stores the post before the null check, so a null post clears the reference and leaves the
     * views as the previous bind left them. Otherwise views are filled from the post and its user,
     * and dividers are then recomputed from the adapter's item count.
     */
    public void bind(final Post post, BaseListAdapter adapter) {
        this.post = post;
        if (post == null) {
            return;
        }
        final User postUser = post.getUser();
        if (postUser != null) {

            // The avatar is center-cropped and then circle-cropped, in that order, so images that
            // are not square still fill the circle; the background color shows while loading and
            // on error.
            Glide.with(getFragment())
                    .load(postUser.getIcon())
                    .asBitmap()
                    .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(getContext()),
                            new CropCircleTransformation(getContext())})
                    .placeholder(R.color.background)
                    .dontAnimate()
                    .error(R.color.background)
                    .into(userIcon);

            if (!isEmpty(postUser.getNickname())) {
                userName.setText(postUser.getNickname());
            }

        }

        if (!TextUtils.isEmpty(post.getContent())) {
            commentContent.setText(post.getContent() + " ");
        }

        // The badge is shown only when the user has a verification-type URL; otherwise it is GONE
        // and takes no space.
        if(postUser != null && !TextUtils.isEmpty(postUser.getIdTypeUrl())){
            userAuthIcon.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(postUser.getIdTypeUrl()).centerCrop()
                    .into(userAuthIcon);
        }else{
            userAuthIcon.setVisibility(View.GONE);
        }


        // The replied-to comment becomes one line. An active reply with content gives
        // "@nickname:content", for example "@abc:hi", and the nickname part is empty when the
        // reply has no user. An inactive reply with content shows a fixed deleted-comment notice.
        // A reply without content hides the line.
        Post reply = post.getComment();
        if (reply != null) {
            topComment.setVisibility(View.VISIBLE);

            if (reply.getIs_active() == 1) {  //被回复的评论有效

                if (!isEmpty(reply.getContent())) {
                    String reply2user;
                    User reply2User = reply.getUser();
                    reply2user = reply2User != null ? reply2User.getNickname() : "";
                    topComment.setText("@" + reply2user + ":" + reply.getContent());
                } else {
                    topComment.setVisibility(View.GONE);
                }
            } else {  //无效评论
                if (!isEmpty(reply.getContent())) {
                    topComment.setVisibility(View.VISIBLE);
                    topComment.setText("该评论已被删除");
                } else {
                    topComment.setVisibility(View.GONE);
                }
            }
        } else {
            topComment.setVisibility(View.GONE);
        }

        // The text is the compact-formatted gold, while the color mode is chosen from the raw
        // value; false turns animation off here, unlike updateGoldDisplay, which passes true.
        String gold = post.getGold();
        gold = CommonUtils2.formatCompactNumber(gold);
        goldView.setColorMode(post.getGold());
        goldView.setTextWithAnimation(gold, false);

        String createdAt = post.getCreatedAt();
        date.setText(isEmpty(createdAt) ? "" : PostUtils.formatDateString(createdAt));

        updateDividers(adapter);
    }

    /**
     * 根据fragment决定 除最后一个item 之外的每个item下面是否有分隔条
     * 评论里面是根据传进来的boolean值决定的
     *
     * @param adapter 便于调用adapter.getItemCount()
     */
    protected void updateDividers(BaseListAdapter adapter) {

        //最后一条, 隐藏分隔条
        if (fragment instanceof CommentDialogFragment || fragment instanceof CommentListFragment
                || fragment instanceof PhotoCommentListFragment || fragment instanceof UIStakeCommentFragment) {

            // A row is last when its adapter position equals itemCount - 1, for example position 4
            // of 5 items. That row hides both lines; every other row shows the horizontal line and
            // shows the divider only when showDivider is set. A holder with no position (-1)
            // counts as last only when the adapter is empty. Fragments outside both groups leave
            // both views as they are.
            int pos = getAdapterPosition();
            //将最后一个item下面的分隔条隐藏
            if (adapter.getItemCount() - 1 == pos) {
                divider.setVisibility(View.INVISIBLE);
                horizontalLine.setVisibility(View.INVISIBLE);
            } else {
                horizontalLine.setVisibility(View.VISIBLE);
                if (showDivider) {
                    //将显示的item用divider隔开
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (fragment instanceof PostDetailFragment2 || fragment instanceof PostDetailFragment) {

            int pos = getAdapterPosition();
            //将最后一个item下面的分隔条隐藏
            if (adapter.getItemCount() + 1 == pos) {
                divider.setVisibility(View.INVISIBLE);
                horizontalLine.setVisibility(View.INVISIBLE);
            } else {
                horizontalLine.setVisibility(View.VISIBLE);
                if (showDivider) {
                    //将显示的item用divider隔开
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * 判断字符串是否为空
     *
     * @param string
     * @return
     */
    private boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    @Override
    public void onClick(View v) {
        // The root opens the gold popup; the avatar and name open the author's page only when the
        // post has a user.
        switch (v.getId()) {
            case R.id.root:
                showGoldPopup(post, goldView);
                break;
            case R.id.user_name:
            case R.id.user_icon:
                User user = post.getUser();
                if (user != null) {
                    UIUserMessageFragment.launch(fragment, user);
                }
                break;
        }
    }


    /**
     * 以goldView在屏幕上的位置弹出菜单
     *
     * @param post
     * @param goldView
     */
    public void showGoldPopup(Post post, GoldView goldView) {
        // The popup is placed by the GoldView's screen coordinates, and this holder is passed as
        // the gold-support listener, which is how onGoldSelected is reached.
        int[] location = new int[2];
        goldView.getLocationOnScreen(location);
        PostItemClickListener.showCommentOrDeleteMenu(getActivity(), post, location, this);
    }

    @Override
    public void onGoldSelected(String result) {

        // Forwards the chosen amount together with the holder's own post and GoldView.
        updateGoldDisplay(result, post, goldView);

    }

    /**
     * @param selected  选择的打赏数值
     * @param post      帖子
     * @param finalView 显示打赏数值的view
     */
    public void updateGoldDisplay(String selected, Post post, GoldView finalView) {
        // The base is this.post, not the post argument, and an empty gold counts as 0. BigDecimal
        // addition keeps decimals exact: "10" + "10" gives 20, which stripTrailingZeros turns into
        // 2E+1, so toPlainString is needed to get "20"; "1.50" + "0.50" becomes "2". A non-numeric
        // amount throws inside the try and is swallowed, leaving the view unchanged.
        if (finalView != null) {
            try {

                if (this.post == null) {
                    return;
                }

                String gold = this.post.getGold();
                // 打赏数为空时按"0"计算
                if (isEmpty(gold)) {
                    gold = "0";
                }

                BigDecimal base = new BigDecimal(gold);
                BigDecimal add = new BigDecimal(selected);
                BigDecimal total = base.add(add);
                if (total != null) {
                    String totalStr = total.stripTrailingZeros().toPlainString();
                    //格式化打赏数值
                    totalStr = CommonUtils2.formatCompactNumber(totalStr);
                    finalView.setColorMode(this.post.getGold());
                    finalView.setTextWithAnimation(totalStr, true);
                }
            } catch (Exception e) {

            }

        }
    }
}
