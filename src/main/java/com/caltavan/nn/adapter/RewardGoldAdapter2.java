/*
 * Lists gold rewards, one row per RewardGold, each shown and handled by RewardViewHolder. bind
 * fills a row from its reward: the avatar and badge through Glide, a caption whose nickname opens
 * the sender's profile, the gold amount, an extra line when a friend has taken the reward, and an
 * excerpt of the linked post. Tapping the confirm button hands the row's position and the reward
 * id to the adapter's item click listener, and the row's clicks stay off until bind receives a
 * different reward. Tapping elsewhere on the row opens a screen chosen by the post's comment type.
 */
package com.caltavan.nn.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.Product;
import com.caltavan.nn.entity.RewardGold;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.ui.club.album.PhotoCommentListFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.shop.UIStakeCommentFragment;
import com.caltavan.nn.ui.shop.UiCommodityDetailFragmentV2;
import com.caltavan.nn.ui.user.UIUserMessageFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.RoundRectangleTextView;

import java.util.List;

public class RewardGoldAdapter2 extends BaseListAdapter<RewardGold> {

    public RewardGoldAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItem(parent);
        // The listener is read once here, so a holder created before a listener is set on the
        // adapter does not get it from this class.
        RewardViewHolder holder = new RewardViewHolder(view, getFragment());
        holder.setListener(getItemClickListener());
        return holder;
    }

    /**
     * Package-private, so a subclass in the same package can override it to use another layout.
     */
    View inflateItem(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_my_gold_casguer, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof RewardViewHolder) {
            RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
            rewardViewHolder.bind(getItem(position));
        }
    }

    public static class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The reward currently shown; it stays null until the first bind, and while it is null the
         * button handler does nothing.
         */
        protected RewardGold reward;
        private ItemClickListener listener;
        private Fragment fragment;

        private ImageView userIcon;
        protected TextView obtainGold;
        private TextView userName;
        private View friendLine;
        protected TextView friendHelp;
        protected TextView friendObtainGold;
        private TextView postContent;
        private ImageView idTypeIcon;
        public RoundRectangleTextView okButton;

        public Fragment getFragment() {
            return fragment;
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public RewardViewHolder(View itemView, Fragment fragment) {
            super(itemView);

            this.fragment = fragment;
            userIcon = itemView.findViewById(R.id.user_icon);
            obtainGold = itemView.findViewById(R.id.obtain_gold);
            userName = itemView.findViewById(R.id.user_name);
            friendLine = itemView.findViewById(R.id.friend_line);
            friendHelp = itemView.findViewById(R.id.friend_help);
            friendObtainGold = itemView.findViewById(R.id.friend_obtain_gold);
            postContent = itemView.findViewById(R.id.post_content);
            idTypeIcon = itemView.findViewById(R.id.id_type_icon);
            okButton = itemView.findViewById(R.id.ok);
            // The button starts enabled, and its click handler disables it again after a tap.
            okButton.setClickable(true);
            itemView.setFocusable(true);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            // Each holder loads the typeface from assets anew and applies it to both gold amounts.
            Typeface type = Typeface.createFromAsset(fragment.getResources().getAssets(), "font/arvoregular.ttf");
            obtainGold.setTypeface(type);
            friendObtainGold.setTypeface(type);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Does nothing until bind has supplied a reward and a listener has been set.
                    // The button and the row are disabled before the callback so a second tap
                    // cannot fire it again. bind turns them back on for another reward.
                    if (listener != null && reward != null) {
                        okButton.setClickable(false);
                        itemView.setClickable(false);
                        itemView.setFocusable(false);
                        // getAdapterPosition gives the row's current position in the adapter, and
                        // the reward id lets the listener act without reading the row.
                        listener.onItemClick(RewardViewHolder.this, itemView, getAdapterPosition(), reward.getId());
                    }
                }
            });
        }

        /**
         * Produces "@" plus the nickname, one space, then a fixed label with no spaces. Because
         * bind links everything before the last space, a nickname containing spaces is still fully
         * linked.
         */
        protected String buildRewardText(User user) {
            return String.format("%s %s", "@" + user.getNickname(), "给你打赏了");
        }

        /**
         * Overridable colour hooks: bind applies the positive one to the received amount and the
         * negative one to the amount a friend took.
         */
        protected void applyPositiveColor(TextView textView) {
            textView.setTextColor(Color.parseColor("#31df7d"));
        }

        protected void applyNegativeColor(TextView textView) {
            textView.setTextColor(Color.parseColor("#fc6690"));
        }

        protected void bindHelpInfo() {

            // Status 3 is the only value that shows the friend line, the deducted amount and the
            // first button label. Every other status hides the line.
            if (reward.getStatus() == 3) {
                friendLine.setVisibility(View.VISIBLE);
                User user = reward.getTake_user();

                if (user != null) {
                    String value = String.format("%s %s %s", "好友", user.getNickname(), "已帮忙收下，并收取了");
                    // The link runs from the first space to the last space, so it covers the
                    // nickname and the space before it. For nickname Bob, indices 2 to 6 are
                    // linked.
                    SpannableStringBuilder sp = linkUser(user, value, value.indexOf(" "), value.lastIndexOf(" "), "#4ed5c7");

                    friendHelp.setText(sp);
                    // Without LinkMovementMethod the ClickableSpan would receive no taps.
                    friendHelp.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Set even when the taking user is null, in which case friendHelp keeps its
                // previous text.
                friendObtainGold.setText("-" + reward.getTake_gold());

                okButton.setText("知道了");
            } else {
                friendLine.setVisibility(View.GONE);
                okButton.setText("收下");
            }
        }

        private void applyColors() {
            applyPositiveColor(obtainGold);
            applyNegativeColor(friendObtainGold);
        }

        /**
         * A null reward leaves the row exactly as it was.
         */
        public void bind(RewardGold reward) {
            if (reward != null) {
                // Taps come back only for another reward; the tapped one stays off while its
                // request runs.
                if (reward != this.reward) {
                    okButton.setClickable(true);
                    itemView.setClickable(true);
                    itemView.setFocusable(true);
                }
                this.reward = reward;
                applyColors();

                User user = reward.getUser();

                // An empty icon still goes through Glide, with a null model, so the view drops the
                // image it was showing before.
                if (!TextUtils.isEmpty(user.getIcon())) {
                    com.bumptech.glide.Glide.with(fragment).load(user.getIcon()).centerCrop().into(userIcon);
                } else {
                    com.bumptech.glide.Glide.with(fragment).load((String) null).into(userIcon);
                }

                if (TextUtils.isEmpty(user.getIdTypeUrl())) {
                    idTypeIcon.setVisibility(View.GONE);
                } else {
                    com.bumptech.glide.Glide.with(fragment).load(user.getIdTypeUrl()).centerCrop().into(idTypeIcon);
                }



                String value = buildRewardText(user);
                // Links index 0 up to the last space: for nickname Bob, the text starts "@Bob "
                // and indices 0 to 4, "@Bob", are linked.
                SpannableStringBuilder sp = linkUser(user, value, 0, value.lastIndexOf(" "), "#4ed5c7");

                userName.setText(sp);
                userName.setMovementMethod(LinkMovementMethod.getInstance());

                setGoldText(obtainGold);

                bindHelpInfo();

                Post post = reward.getPost();
                if (post != null) {
                    List<String> images = PostUtils.getImageUrls(reward.getPost());

                    // The text is the image marker when the post has at least one image URL, then
                    // the excerpt followed by a space. With neither, the view is set to empty
                    // text.
                    StringBuilder builder = new StringBuilder();

                    //图片标志
                    if (images != null && images.size() > 0) {
                        builder.append("[图片]");
                    }
                    // 文字内容
                    String excerpt = PostUtils.getExcerpt(post);
                    if (!TextUtils.isEmpty(excerpt)) {
                        builder.append(excerpt).append(" ");
                    }

                    postContent.setText(builder);
                }
            }
        }

        /**
         * Overridable; the default shows the reward's gold with a "+" prefix.
         */
        protected void setGoldText(TextView textView) {
            textView.setText("+" + reward.getGold());
        }

        /**
         * Covers [start, end) with a span that opens the user's profile from the holder's
         * fragment, drawn in the given colour with no underline. SPAN_EXCLUSIVE_EXCLUSIVE keeps
         * text inserted at either edge outside the link.
         */
        private SpannableStringBuilder linkUser(final User user, String value, int start, int end, final String color) {
            SpannableStringBuilder sp = new SpannableStringBuilder(value);

            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIUserMessageFragment.launch(getFragment(), user);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor(color));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        }

        @Override
        public void onClick(View view) {

            // Only case 1 puts anything in the bundle, a comment id.
            Bundle bundle = new Bundle();
            Post post = reward != null ? reward.getPost() : null;

            if (post != null) {
                    // Comment types 0, 1, 3, 4 and 6 each open a screen; any other value, or a
                    // reward with no post, does nothing.
                    switch (post.getCommentType()){
                        case 0:
                            PostDetailFragment2.open(getFragment(),post, bundle);
                            break;
                        case 1:
                            Post openedPost = new Post();
                            // When the post's type is 2, its postId names the post to open and its
                            // own id travels as comment_id. Otherwise both ids are copied across
                            // as they are.
                            if (post.getType() == 2) {
                                openedPost.setId(post.getPostId());
                                openedPost.setPostId(post.getPostId());
                                openedPost.setType(0);
                                openedPost.setCommentType(post.getCommentType());
                                bundle.putInt("comment_id", post.getId());
                            } else {
                                openedPost.setId(post.getId());
                                openedPost.setPostId(post.getPostId());
                                openedPost.setType(0);
                                openedPost.setCommentType(post.getCommentType());
                            }
                            PostDetailFragment2.open(getFragment(),openedPost, bundle);

                            break;
                        case 3:
                            if (post != null) {
                                // Opens the product when the post has an icon or a nonzero id;
                                // with neither, only a toast is shown.
                                if(!TextUtils.isEmpty(post.getIcon()) || post.getId() != 0) {
                                    Product product = new Product();
                                    // Type 2 opens the product named by postId and passes the
                                    // post's own id as the third argument. Other types open by the
                                    // post's id and pass 0.
                                    if (post.getType() == 2) {
                                        product.setId(post.getPostId());
                                        UiCommodityDetailFragmentV2.start(getFragment(), product, post.getId());
                                    } else {
                                        product.setId(post.getId());
                                        UiCommodityDetailFragmentV2.start(getFragment(), product, 0);
                                    }
                                }else{
                                    ToastUtils.show("闲置商品已被删除！");
                                }
                            }

                            break;
                        case 4:
                            Post photoPost = new Post();
                            // Same id rule as the product case: type 2 opens by postId and passes
                            // the post's id, and any other type opens by id and passes 0.
                            if (post.getType() == 2) {
                                photoPost.setId(post.getPostId());
                                photoPost.setPostId(post.getPostId());
                                photoPost.setCommentType(4);
                                photoPost.setType(1);
                                PhotoCommentListFragment.start(getFragment(), photoPost, post.getId());
                            } else {
                                photoPost.setId(post.getId());
                                photoPost.setPostId(post.getPostId());
                                photoPost.setCommentType(4);
                                photoPost.setType(1);
                                PhotoCommentListFragment.start(getFragment(), photoPost, 0);
                            }
                            break;
                        case 6:

                            // postId, comment type and type are the same in both branches; only
                            // the id and the third argument depend on whether the post's type is
                            // 2.
                            Post stakePost = new Post();
                            stakePost.setPostId(post.getPostId());
                            stakePost.setCommentType(6);
                            stakePost.setType(1);

                            if (post.getType() == 2) {
                                stakePost.setId(post.getPostId());
                                UIStakeCommentFragment.startForComment(getFragment(), stakePost, post.getId());
                            } else {
                                stakePost.setId(post.getId());
                                UIStakeCommentFragment.startForComment(getFragment(), stakePost, 0);
                            }
                            break;
                    }

            }
        }
    }
}
