/*
 * Binds one feed post into a RecyclerView row and turns taps on that row into navigation. The
 * constructor calls bindViews, which looks up every child view once and routes their clicks to
 * this holder. bindPost then fills those views for each post. The repost card goes to
 * bindAlbumPost for type 12, to bindSchedulePost for type 17, or to bindPost's own repost branch
 * when a nested post exists. The bound post is kept in a field that onClick, updateGoldValue and
 * the private binders read, so bindPost must run before any of them has an effect.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.PhotoPagerAdapter;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.entity.ClubSchedule;
import com.caltavan.nn.entity.Location;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.UIPhotoActivity;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.club.album.UISingleAlbumHomeFragment;
import com.caltavan.nn.ui.club.schedule.ScheduleDateUtils;
import com.caltavan.nn.ui.club.schedule.UIScheduleDetailFragment;
import com.caltavan.nn.ui.common.AudioWidget;
import com.caltavan.nn.ui.common.PostVoteHelper;
import com.caltavan.nn.ui.post.CommentCommentListFragment;
import com.caltavan.nn.ui.post.GoldHistoryFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.user.UserHomeFragment;
import com.caltavan.nn.ui.window.CommentPopup;
import com.caltavan.nn.ui.window.SupportGoldPopup;
import com.caltavan.nn.utils.CommonUtils2;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.ImageLoader;
import com.caltavan.nn.utils.NiuHtmlUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.GoldView;
import com.caltavan.nn.wdget.MPagerIndicatorView;
import com.caltavan.nn.wdget.html.ImgHtmlTag;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One holder serves as the click listener for all of its registered subviews, and onClick
 * dispatches on the tapped view's id.
 */
public class PostViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View sponsorView;
    private View lineView;
    private View reStatusView;
    private ImageView reStatusImage;
    private LinearLayout eventAddressBar;
    private ImageView eventAddressIcon;
    private TextView addressText;
    private TextView reStatusContent;
    private View audioWidgetView;
    private AudioWidget audioWidget;
    /**
     * Created anew on each bindPost that has images, and only then; it stays null until a post
     * with images has been bound, so reset and pause do nothing before that.
     */
    private PhotoPagerAdapter imageAdapter;

    private View recommendIcon;
    private View arrowIcon;
    private ImageView userAuthIcon;

    /**
     * Releases the current adapter's images and returns the pager to page 0, so a recycled row
     * does not start on a page left over from an earlier post.
     */
    public void reset() {
        if (imageAdapter != null) {
            imageAdapter.releaseImages();
            if (imagePager != null) {
                imagePager.setCurrentItem(0);
            }
        }
    }

    /**
     * Only forwards to the current image adapter when one exists.
     */
    public void pause() {
        if (imageAdapter != null) {
            imageAdapter.preloadNextPage();
        }
    }

    public static PostViewHolder2 create(Activity activity, View root) {
        return new PostViewHolder2(activity, root);
    }
    public static PostViewHolder2 create(Fragment fragment, View root) {
        return new PostViewHolder2(fragment, root);
    }

    /**
     * A null collection counts as empty, so callers can pass post fields straight in without their
     * own null check.
     */
    public boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public View statusTopLine;

    private View statusView;
    private ImageView profileImage;
    private ImageView idTypeIcon;
    private TextView usernameText;
    private TextView interestNameText;
    private TextView statusTitle;
    public TextView statusText;
    private GoldView goldView;
    private TextView createdAtText;
    private TextView platformText;
    private View commentView;
    private TextView commentNumText;


    private ViewPager imagePager; // 图片Galley
    private TextView indicatorText; // "5/73"
    private MPagerIndicatorView indicatorView;
    private RelativeLayout imagePagerRoot;

    public LinearLayout sponseLayout; // 点赞用户头像布局
    public View sponseNumView; // "赞" icon && 点赞数layout
    private TextView postSponseNumText; //帖子点赞数量
    public View noSponseView; // 暂无点赞的时候，为icon与提示文本
    protected View interestNameLayout;

    /**
     * Must run before any bind or click method, since every view field used later is assigned
     * here; the constructor calls it with the row's root view.
     */
    public void bindViews(View v) {
        statusView = v.findViewById(R.id.status_view);

        userAuthIcon = v.findViewById(R.id.user_auth_icon);
        statusTopLine = v.findViewById(R.id.status_top_line);
        profileImage = v.findViewById(R.id.profileImage);
        idTypeIcon = v.findViewById(R.id.id_type_icon);
        usernameText = v.findViewById(R.id.username);
        interestNameText = v.findViewById(R.id.interest_name);
        interestNameLayout = v.findViewById(R.id.interest_name_layout);
        statusTitle = v.findViewById(R.id.statusTitle);
        statusText = v.findViewById(R.id.status_text);
        goldView = v.findViewById(R.id.gold_layout);
        createdAtText = v.findViewById(R.id.created_at);
        platformText = v.findViewById(R.id.platform);
        commentView = v.findViewById(R.id.comment);
        commentNumText = v.findViewById(R.id.comment_num);

        imagePager = v.findViewById(R.id.image_pager);
        // Keeps one page on each side of the visible image alive, so a swipe to a neighbour does
        // not rebuild its page.
        imagePager.setOffscreenPageLimit(1);

        indicatorText = v.findViewById(R.id.indicator_text);
        indicatorView = v.findViewById(R.id.indicator_view);
        imagePagerRoot = v.findViewById(R.id.myPager_root);

        sponseLayout = v.findViewById(R.id.status_sponse);
        sponseNumView = v.findViewById(R.id.status_sponse_num);
        postSponseNumText = v.findViewById(R.id.post_sponse_num);

        noSponseView = v.findViewById(R.id.status_no_sponse);

        sponsorView = v.findViewById(R.id.sponsor);
        lineView = v.findViewById(R.id.line);

        reStatusView = v.findViewById(R.id.re_status_view);
        reStatusText = v.findViewById(R.id.re_status_text);
        reStatusImage = v.findViewById(R.id.re_status_image);
        // These four children are looked up inside re_status_view rather than the root, so the
        // layout must contain that container; a null reStatusView would make these lookups throw.
        eventAddressBar = reStatusView.findViewById(R.id.event_address_bar);
        eventAddressIcon = reStatusView.findViewById(R.id.event_address_icon);
        addressText = reStatusView.findViewById(R.id.address_tv);
        reStatusContent = reStatusView.findViewById(R.id.re_status_content);

        audioWidgetView = v.findViewById(R.id.audio_widget);
        recommendIcon = v.findViewById(R.id.recommend_icon);
        arrowIcon = v.findViewById(R.id.ic_arrow);
        // The root itself is registered so that taps landing outside the listed children reach the
        // default case in onClick and open the post detail.
        bindClickListeners(v);
        bindClickListeners(commentView);
        bindClickListeners(statusView);
        bindClickListeners(statusText);
        bindClickListeners(statusTitle);
        bindClickListeners(goldView);
        bindClickListeners(reStatusView);
        bindClickListeners(profileImage);
        bindClickListeners(usernameText);
        bindClickListeners(interestNameLayout);
        bindClickListeners(interestNameText);
        bindClickListeners(sponseLayout);
        bindClickListeners(noSponseView);
        bindClickListeners(sponsorView);
    }

    /**
     * Null views are skipped, so layouts that lack an optional child can still bind without error.
     */
    public void bindClickListeners(View v) {
        if (v != null) {
            v.setClickable(true);
            v.setOnClickListener(this);
        }
    }


    public boolean isSamePost(Post post) {
        return PostUtils.isSamePost(this.post, post);
    }

    private Activity activity;
    /**
     * Null when the holder was built from an Activity; when set, it becomes the preferred host for
     * Glide loads, popups and navigation.
     */
    private Fragment fragment;

    /**
     * Holds the post last given to bindPost; onClick, updateGoldValue and the album and schedule
     * binders all read it.
     */
    protected Post post;
    protected TextView reStatusText;

    public PostViewHolder2(Activity activity, View root) {
        super(root);
        this.activity = activity;
        bindViews(root);
    }

    /**
     * The delegated constructor runs bindViews before this field is assigned, which works only
     * because bindViews does not read the fragment.
     */
    public PostViewHolder2(Fragment fragment, View root) {
        this(fragment.getActivity(), root);
        this.fragment = fragment;
    }

    public String formatHtml(final String currentHtml) {
        return NiuHtmlUtils.wrapAsImg((CharSequence) currentHtml);
    }

    private String getLineBreakRegex() {
        return "\\<br\\>{1,}(\\s|\\<br\\>){1,}";
    }

    public void bindPost(Post post) {
        // Assigned first because bindAlbumPost and bindSchedulePost, called further down, read
        // this field rather than the parameter.
        this.post = post;
        User user = post.getUser();
        if (user == null) {
            // A missing author is replaced by an empty User so the header bindings need no null
            // checks; onClick still sees the null author on the post and ignores taps.
            user = new User();
        }


        // Each branch sets both icons, so a recycled row never keeps the previous post's recommend
        // or arrow state.
        if (post.getIsRecommend() == 1) {
            arrowIcon.setVisibility(View.GONE);
            recommendIcon.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setVisibility(View.VISIBLE);
            recommendIcon.setVisibility(View.GONE);
        }

        if (user.getAuthIconRes() != 0) {
            userAuthIcon.setImageResource(user.getAuthIconRes());
            userAuthIcon.setVisibility(View.VISIBLE);
        } else {
            userAuthIcon.setVisibility(View.GONE);
        }
        loadImageOrHide(idTypeIcon, user.getIdTypeUrl());
        loadCircleImage(profileImage, user.getIcon());

        usernameText.setText(user.getNickname());
        int numComments = post.getCommentNum();
        // A count of zero or less shows the prompt text instead of a number.
        if (numComments > 0) {
            commentNumText.setText(String.valueOf(numComments));
        } else {
            commentNumText.setText("发表评论");
        }

        Club club = post.getClub();
        // The club label is hidden both when there is no club and when the club has no name.
        if (club == null || TextUtils.isEmpty(club.getName())) {
            interestNameText.setVisibility(View.GONE);
            interestNameLayout.setVisibility(View.GONE);
        } else {
            interestNameLayout.setVisibility(View.VISIBLE);
            interestNameText.setVisibility(View.VISIBLE);
            interestNameText.setText(club.getName());
        }
        PostVoteHelper.bindVoteView(itemView, post, 4, true,null);

        // isNullOrEmpty also hides a title whose text is literally "null".
        if (!isNullOrEmpty(post.getName())) {
            statusTitle.setVisibility(View.VISIBLE);
            statusTitle.setText(post.getName());
        } else {
            statusTitle.setVisibility(View.GONE);
        }

        String content = PostUtils.getExcerpt(post);
        if (!TextUtils.isEmpty(content)) {
            // 形如内容以\n开头，需要剔除
            if (content.startsWith("\n")) {
                content = content.replaceFirst("\n", "");
            }

            // 将换行替换为<br>，并合并连续的<br>
            content = content.replaceAll("\n", "<br>");
            Pattern pattern = Pattern.compile(getLineBreakRegex());
            Matcher m = pattern.matcher(content);
            content = m.replaceAll("<br>");

            statusText.setText(content);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
        // With a voice attachment the text block loses its bottom margin and the audio widget is
        // shown. Without one the margin is set back to 13dp, so a recycled row does not keep the
        // other layout.
        if (post.getVoice() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
            params.bottomMargin = 0;
            statusView.setLayoutParams(params);
            audioWidgetView.setVisibility(View.VISIBLE);
            // The AudioWidget is created only on the first voice post this holder shows and is
            // reused after that.
            if (audioWidget == null) {
                audioWidget = new AudioWidget(audioWidgetView);
            }
            post.getVoice().setValue(post);
            audioWidget.updateVoice(post.getVoice());
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
            params.bottomMargin = DensityUtils.dpToPx(getActivity(), 13);
            statusView.setLayoutParams(params);
            audioWidgetView.setVisibility(View.GONE);
        }
        // The compact-formatted gold text is shown, and the raw gold string goes in as
        // setGoldValue's second argument.
        setGoldValue(CommonUtils2.formatCompactNumber(post.getGold()), post.getGold());
        createdAtText.setText(PostUtils.formatDateString(post.getCreatedAt()));
        platformText.setText(post.getPlatformName());

        List<String> imageUrls = PostUtils.getImageUrls(post);
        if (!isEmpty(imageUrls)) {
            List<String> paths = new ArrayList<>();
            float imgWidth = 0, imgHeight = 0;
            ArrayList<ImgHtmlTag> imgTags = post.getImgHtmlTags();

            // 取高度最小的图片尺寸
            if (imgTags != null) {
                for (int i = 0; i < imgTags.size(); i++) {
                    ImgHtmlTag imgTag = imgTags.get(i);
                    // Despite its name, this local holds the tag's height.
                    int tag2Width = imgTag.height();
                    if(imgHeight == 0){
                        imgHeight = tag2Width;
                        imgWidth = imgTag.width;
                    }else if(tag2Width < imgHeight){
                        imgHeight = tag2Width;
                        imgWidth = imgTag.width;
                    }
                }
            }
            float ratio = 1.0f;
            // With ratio 1.0 this is simply the screen width in pixels, used as the width every
            // page is scaled to.
            float maxImgHeight = getActivity().getResources().getDisplayMetrics().widthPixels * ratio;
            float pageHeight = imgHeight;
            // Scales the chosen image to screen width and keeps its aspect. On a 1080px-wide
            // screen, a 400x300 image gives 1080 / 400 * 300 = 810. When the width is 0, the raw
            // height is used unscaled.
            if(imgWidth != 0 ){
                pageHeight = (maxImgHeight / imgWidth) * imgHeight;
            }
            int minHeight = DensityUtils.dpToPx(Niuren.getContext(), 120);
            int maxHeight = ScreenUtils.getScreenWidth(Niuren.getContext());
            int imgPadding = DensityUtils.dpToPx(Niuren.getContext(), 50);
            // Clamps the page height between 120dp and the screen width. At density 3 and a
            // 1080px-wide screen, 810 stays 810, 0 becomes 360, and 2000 becomes 1080. A post with
            // no image tags therefore gets the minimum height.
            pageHeight = Math.min(Math.max(pageHeight, minHeight), maxHeight);
            imagePagerRoot.setVisibility(View.VISIBLE);

            for (int i = 0; i < imageUrls.size(); i++) {
                // Each image URL gets the same fixed query suffix appended before it is handed to
                // the adapter.
                paths.add(imageUrls.get(i) + "?imageslim");
            }

            // The indicator total comes from the URL list. The listener below captures this
            // bind's total.
            final int count = paths.size();
            // The adapter is given the fragment when one exists and the activity otherwise, and it
            // receives the computed page height and the post.
            if (fragment != null) {
                imageAdapter = new PhotoPagerAdapter(paths, getFragment(), pageHeight, post);
            } else {
                imageAdapter = new PhotoPagerAdapter(paths, getActivity(), pageHeight, post);
            }
            imagePager.setAdapter(imageAdapter);

            indicatorView.setCircle_size(count);
            indicatorText.setText("1/" + count);
            indicatorView.setSelected_index(0);
            // Each bind adds a listener that captures this bind's count. With 5 images, selecting
            // position 2 shows "3/5" and moves the dot indicator to index 2.
            imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    indicatorView.setSelected_index(position);
                    indicatorText.setText((position + 1) + "/" + count);
                }
            });

            if (paths.size() == 0) {
                imagePagerRoot.setVisibility(View.GONE);
            } else {
                imagePagerRoot.setVisibility(View.VISIBLE);
                // A single image hides both the dots and the "1/1" text. Two or more images show
                // both.
                if (paths.size() == 1) {
                    indicatorView.setVisibility(View.GONE);
                    indicatorText.setVisibility(View.GONE);
                } else {
                    indicatorView.setVisibility(View.VISIBLE);
                    indicatorText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            imagePagerRoot.setVisibility(View.GONE);
        }

        List<User> userList = post.getSponsor();
        // The sponsor count shown comes from getSupportUserNum, not from the list size, so the
        // number can differ from the avatars drawn.
        if (!isEmpty(userList)) {
            noSponseView.setVisibility(View.GONE);
            sponseLayout.setVisibility(View.VISIBLE);
            sponseNumView.setVisibility(View.VISIBLE);
            postSponseNumText.setText(getActivity().getString(R.string.post_sponse_num, post.getSupportUserNum()));
            loadSponsorAvatars(sponseLayout, userList);
        } else {
            noSponseView.setVisibility(View.VISIBLE);
            sponseLayout.setVisibility(View.GONE);
            sponseNumView.setVisibility(View.GONE);
        }


        Post rePost = post.getPost();
        // Looked up again from itemView. When the row layout lacks this container, the whole
        // repost card section below is skipped.
        View reStatusView = itemView.findViewById(R.id.re_status_view);


        // Scale is reset to full size here because bindSchedulePost shrinks the image to 0.8, and
        // this holder may be reused for another post type.
        reStatusImage.setScaleX(1.0f);
        reStatusImage.setScaleY(1.0f);

        if (reStatusView != null) {
            // Album (12) and schedule (17) types take precedence over a nested post. Only other
            // types show the nested repost card.
            if (post.getType() == 12) {
                bindAlbumPost();
            } else if(post.getType() == 17){
                bindSchedulePost();
            }else if (rePost != null) {
                reStatusImage.setBackgroundResource(R.color.background);
                reStatusView.setVisibility(View.VISIBLE);
                // Hides the address bar and clears the content line, which the album and schedule
                // binders fill, so a recycled row shows neither.
                eventAddressBar.setVisibility(View.GONE);
                reStatusContent.setText("");
                String rePostExcerpt = PostUtils.getExcerpt(rePost);
                String rePostName = rePost.getName();
                // Title fallback order: a deletion notice for an inactive repost, then its name,
                // then its excerpt. When the excerpt is also empty, it shows the author's nickname
                // plus a fixed suffix, or the empty excerpt as is when there is no author.
                if (!PostUtils.isActive(rePost)) {
                    reStatusText.setText(activity.getString(R.string.post_already_delete));
                } else if (TextUtils.isEmpty(rePostName)) {
                    if (TextUtils.isEmpty(rePostExcerpt)) {
                        User rePostUser = rePost.getUser();
                        if (rePostUser != null) {
                            rePostExcerpt = rePostUser.getNickname() + " 分享图片";
                        }
                        reStatusText.setText(rePostExcerpt);
                    }else {
                        reStatusText.setText(rePostExcerpt);
                    }
                } else {
                    reStatusText.setText(rePostName);
                }
                // The thumbnail is the repost's first image, or the repost author's icon when it
                // has no images. When both are missing, the image view is hidden.
                List<String> ripostImages = rePost.getImageUrls();
                String img = "";
                if (isEmpty(ripostImages)) {
                    if (rePost.getUser() != null) {
                        img = rePost.getUser().getIcon();
                    }
                } else {
                    img = ripostImages.get(0);
                }

                if (!isNullOrEmpty(img)) {
                    reStatusImage.setVisibility(View.VISIBLE);
                    int height = 100;
                    int width = 100;

                    String fmt = "%s?imageView2/1/w/%d/h/%d";

                    // Appends fixed 100x100 size parameters; for example "u" becomes
                    // "u?imageView2/1/w/100/h/100".
                    img = String.format(fmt, img, width, height);
                    loadImage(reStatusImage, img);
                } else {
                    reStatusImage.setVisibility(View.GONE);
                }
            } else {
                reStatusView.setVisibility(View.GONE);
            }
        }

        this.post = post;
    }
    /**
     * bind 日程分享帖
     */
    private void bindSchedulePost() {
        // Shows the schedule card with its image scaled to 0.8. When the post has no schedule, the
        // whole card is hidden.
        if(post != null){
            reStatusImage.setScaleX(0.8f);
            reStatusImage.setScaleY(0.8f);
            reStatusView.setVisibility(View.VISIBLE);
            eventAddressBar.setVisibility(View.VISIBLE);
            eventAddressIcon.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            ClubSchedule info = post.getSchedule();
            if (info != null) {
                reStatusText.setText(info.getName());
                Location location = info.getLocation();
                // With an address, the content line is the formatted begin time followed by " ·"
                // and the address appears beside it. With no location or an empty address, only
                // the time is shown and the address views are hidden.
                if(location != null){
                    String address = location.getAddress();
                    if(!TextUtils.isEmpty(address)){
                        eventAddressIcon.setVisibility(View.VISIBLE);
                        addressText.setText(address);
                        reStatusContent.setText(ScheduleDateUtils.formatDateTime(info.getBeginAt()) +  " ·");
                    }else {
                        addressText.setVisibility(View.GONE);
                        eventAddressIcon.setVisibility(View.GONE);
                        reStatusContent.setText(ScheduleDateUtils.formatDateTime(info.getBeginAt()));
                    }
                }else {
                    reStatusContent.setText(ScheduleDateUtils.formatDateTime(info.getBeginAt()));
                    addressText.setVisibility(View.GONE);
                    eventAddressIcon.setVisibility(View.GONE);
                }

                // Unlike loadImage, these loads go straight to Glide without the attached or
                // finishing checks.
                if(getFragment() != null){
                    Glide.with(getFragment()).load(R.drawable.scheduel_post).centerCrop().into(reStatusImage);
                }else {
                    Glide.with(getActivity()).load(R.drawable.scheduel_post).centerCrop().into(reStatusImage);
                }
                // The background colour is taken from the schedule's club first, then from the
                // post's club, and otherwise from a fixed default. A "#" is prefixed because the
                // stored colour is kept without it.
                ClubColour colour = null;
                if(info.getClub() != null){
                    colour = info.getClub().getColour();
                }
                Club club = post.getClub();
                if(colour == null && club != null){
                    colour = club.getColour();
                }
                if(colour != null){
                    reStatusImage.setBackgroundColor(Color.parseColor("#"+ colour.getDrawableColor()));
                }else {
                    reStatusImage.setBackgroundColor(Color.parseColor("#4ed5c7"));
                }
            } else {
                reStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * bind 相册帖
     */
    private void bindAlbumPost() {
        // The address bar is made visible only for its content line, while the icon and address
        // text stay hidden. The content line reads as a photo count, for example 8 photos gives
        // "照片 8张".
        reStatusView.setVisibility(View.VISIBLE);
        eventAddressBar.setVisibility(View.VISIBLE);
        eventAddressIcon.setVisibility(View.GONE);
        addressText.setVisibility(View.GONE);
        ClubAlbum album = post.getAlbum();
        if (album != null) {
            Club club = album.getClub();
            reStatusText.setText(album.getName());
            reStatusContent.setText("照片 " + album.getNumber() + "张");
            if(getFragment() != null){
                Glide.with(getFragment()).load(R.drawable.album_post_icon).centerCrop().into(reStatusImage);
            }else {
                Glide.with(getActivity()).load(R.drawable.album_post_icon).centerCrop().into(reStatusImage);
            }
            // The image background uses the album club's colour with a "#" prefix, or the fixed
            // default when there is no club or no colour.
            if (club != null){
                ClubColour colour = club.getColour();
                if (colour != null) {
                    reStatusImage.setBackgroundColor(Color.parseColor("#" + colour.getDrawableColor()));
                } else {
                    reStatusImage.setBackgroundColor(Color.parseColor("#4ed5c7"));
                }
            }else {
                reStatusImage.setBackgroundColor(Color.parseColor("#4ed5c7"));
            }
        } else {
            reStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * The second argument goes to setColorMode, and the text is set with false, whereas
     * updateGoldValue passes true.
     */
    private void setGoldValue(String goldValue, String color) {
        goldView.setColorMode(color);
        goldView.setTextWithAnimation(goldValue, false);
    }

    private String formatDate(String datetime) {
        String date = "";
        if (datetime == null) {
            date = ("");
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm");

            try {
                Date dates = simpleDateFormat.parse(datetime);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日");
                date = simpleDateFormat2.format(dates);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        return date;
    }

    /**
     * Treats the literal text "null", in any letter case, the same as an empty or null string.
     */
    public boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * 加载点赞用户头像
     */
    public void loadSponsorAvatars(LinearLayout sponsorGroup, List<User> userList) {
        // Clears old avatars first, so a recycled row does not add to the previous post's list.
        if (sponsorGroup.getChildCount() > 0) {
            sponsorGroup.removeAllViews();
        }
        if (userList != null) {
            Fragment fragment = getFragment();
            Activity activity = getActivity();
            int margin = (int) activity.getResources().getDimension(R.dimen.ui_margin);
            int dp = 24;
            int size = DensityUtils.dpToPx(activity, dp);
            for (int i = 0; i < userList.size(); i++) {
                ImageView image = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,
                        size);
                // The first avatar has no left margin, the second to fourth use ui_margin, and
                // from the fifth on a negative third of the size overlaps them. For example, with
                // a 72px size the fifth avatar gets -24px.
                if (i > 0) {
                    params.leftMargin = margin;
                    if (i > 3) {
                        params.leftMargin = -(size / 3);
                    }
                }
                User user = userList.get(i);
                // The fragment host is used only while it is added. Otherwise the load falls back
                // to the activity.
                if (fragment != null && fragment.isAdded()) {
                    ImageLoader.loadCircleImage(fragment, image, user.getIcon());
                } else {
                    ImageLoader.loadCircleImage(getActivity(), image, user.getIcon());
                }
                sponsorGroup.addView(image, params);
            }
        }
    }

    /**
     * For fragment-based holders this returns the fragment's current activity, which can be null
     * while the fragment is detached.
     */
    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The argument only chooses the branch. Both branches format post.getGold(). The first strips
     * trailing zeros, so "100.00" becomes "100" and "12.500" becomes "12.5", which requires the
     * gold string to parse as a decimal.
     */
    public void updateGoldValue(String goldValue) {
        if (goldView != null && post != null) {
            String numText;
            if (goldValue != null) {
                BigDecimal formated = new BigDecimal(post.getGold()).stripTrailingZeros();
                numText = CommonUtils2.formatCompactNumber(formated.toPlainString());
                goldView.setTextWithAnimation(numText, true);
            } else {
                numText = CommonUtils2.formatCompactNumber(post.getGold());
                goldView.setTextWithAnimation(numText, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a post with an author has been bound.
        if (post == null) {
            return;
        }

        if (post.getUser() == null) {
            return;
        }

        switch (v.getId()) {

            case R.id.profileImage:
            case R.id.username:
                if (getFragment() != null) {
                    UserHomeFragment.openUserMessage(getFragment(), post.getUser());
                } else {
                    UserHomeFragment.openUserMessage(getActivity(), post.getUser());
                }
                break;
            case R.id.comment:
                // Without a login, the comment button only shows a toast.
                if (!UserSession.isLoggedIn()) {
                    ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                    break;
                }
                // With comments it opens the post detail with type 4 in the arguments. With none
                // it shows the comment popup directly.
                if (post.getCommentNum() > 0) {
                    Bundle args = new Bundle();
                    args.putInt("type",4);
                    if (getFragment() != null) {
                        PostDetailFragment2.open(getFragment(), post,args);
                    } else {
                        PostDetailFragment2.open(activity, post,args);
                    }
                } else {
                    showPostMenu(post);
                }
                break;
            case R.id.statusTitle:
            case R.id.status_text:
                // Posts of the type checked by isTypeTwo open the comment popup instead of a
                // detail page. Other posts open detail only when their type is positive.
                if (PostUtils.isTypeTwo(post)) {
                    showPostMenu(post);
                    break;
                }
                if (post.getType() > 0) {
                    //帖子详情
                    PostNavigator.openPostDetailFromActivity(getActivity(), post);
                }
                break;
            case R.id.status_view:
                if (post.getType() > 0) {
                    //帖子详情
                    PostNavigator.openPostDetailFromActivity(getActivity(), post);
                }
                break;
            case R.id.re_status_view:
                if (post.getType() == 17) {
                    //日程帖分享
                    ClubSchedule schedule = post.getSchedule();
                    // Inside a fragment the schedule detail opens from that fragment. Otherwise it
                    // is passed as the serializable "schedule" argument to a delegate activity
                    // hosting the same fragment.
                    if (getFragment() != null) {
                        UIScheduleDetailFragment.open(getFragment(), schedule);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("schedule", schedule);
                        DelegateFragmentActivity.startFragment(getActivity(), UIScheduleDetailFragment.class, bundle);
                    }
                } else {
                    if (post.getType() == 12) {
                        //相册帖分享
                        if (post.getAlbum() != null) {
                            if (getFragment() != null) {
                                UISingleAlbumHomeFragment.startFromFragment(getFragment(), post.getClub(), post.getAlbum());
                            } else {
                                UISingleAlbumHomeFragment.startFromContext(getActivity(), post.getClub(), post.getAlbum());
                            }
                        } else {
                            ToastUtils.show(getActivity(), "相册已被删除");
                        }
                    } else {
                        //帖子分享
                        if (!PostUtils.isActive(post.getPost())) {
                            return;
                        } else {
                            if (PostUtils.isTypeTwo(post.getPost())) {
                                if (post.getPost().getRePostId() > 0){
                                    CommentCommentListFragment.start(getActivity(), post.getPost(), true);
                                }
                            } else {
                                PostNavigator.openPostDetailFromActivity(getActivity(), post.getPost());
                            }
                        }
                    }
                }
                break;
            case R.id.interest_name:
            case R.id.interest_name_layout:
                Club club = post.getClub();
                if (club != null) {
                    UIClubHomePageActivity.launchFromContext(getActivity(), club);
                }
                break;
            // Tapping the avatar strip opens the gold history, while the empty-state and sponsor
            // views open the support popup below.
            case R.id.status_sponse:
                GoldHistoryFragment.startGoldHistory(getActivity(), post);
                break;
            case R.id.status_no_sponse:
            case R.id.sponsor:
                if (UserSession.isLoggedIn()) {
                    // The popup is placed using the on-screen Y position of the divider line and
                    // the full screen position of the gold view. This holder is passed in, which
                    // may let the popup call back into it.
                    int[] location = new int[2];
                    lineView.getLocationOnScreen(location);
                    int[] goldLocation = new int[2];
                    goldView.getLocationOnScreen(goldLocation);
                    SupportGoldPopup.create(activity, post, location[1], goldLocation, this);
                } else {
                    ToastUtils.show(getActivity(), getActivity().getString(R.string.code_tkn001_unlogin));
                }
                break;
            // Covers the root view, the gold view and any other registered view without its own
            // case, and opens the post detail.
            default:
                PostNavigator.openPostDetailFromActivity(getActivity(), post);
                break;
        }
    }

    private void openImagePreview(int position) {
        ArrayList<ImgHtmlTag> imgTags = post.getImgHtmlTags();
        if (!isEmpty(imgTags)) {
            if (position < imgTags.size()) {
                UIPhotoActivity.start(getActivity(), imgTags, imgTags.get(position));
            }
        }
    }

    /**
     * A null post is ignored. Otherwise the popup is shown from the fragment when there is one,
     * else from the activity.
     */
    public void showPostMenu(Post post) {
        if (post != null) {
            if (getFragment() != null) {
                CommentPopup.show(getFragment(), post);
            } else {
                CommentPopup.show(getActivity(), post);
            }
        }
    }

    /**
     * 加载图片
     **/
    public final void loadImage(ImageView target, String url) {
        // Skips the load entirely when no request manager is available, leaving whatever image the
        // view already had.
        RequestManager requestManager = getRequestManager();
        if (requestManager != null) {
            requestManager.load(url)
                    .asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .into(target);
        }
    }

    /**
     * 加载用户头像
     **/
    public final void loadCircleImage(ImageView target, String url) {
        RequestManager requestManager = getRequestManager();
        if (requestManager != null) {
            // Loads the avatar cropped to a circle with a circular placeholder and no fade,
            // caching the transformed result on disk.
            requestManager.load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.shape_placeholder_circle)
                    .dontAnimate()
                    .bitmapTransform(new Transformation[]{new org.ixrovio.transform.CropCircleTransformation(getActivity())})
                    .into(target);
        }
    }

    public final void loadImageOrHide(ImageView v, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The view is made visible before the request manager check, so with a detached host
            // it shows but stays unloaded. An empty URL hides it instead.
            v.setVisibility(View.VISIBLE);
            RequestManager requestManager = getRequestManager();
            if (requestManager != null) {
                requestManager.load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .dontAnimate()
                        .into(v);
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the fragment is not added or the activity is finishing. A fragment holder
     * never falls back to its activity here.
     */
    private RequestManager getRequestManager() {
        RequestManager requestManager = null;
        Fragment fragment = getFragment();
        if (fragment != null) {
            if (fragment.isAdded()) {
                requestManager = Glide.with(fragment);
            }
        } else {
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                requestManager = Glide.with(activity);
            }
        }
        return requestManager;
    }
}
