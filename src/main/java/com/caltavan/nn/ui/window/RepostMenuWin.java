/*
 * A full-screen popup for reposting a post into a club with an optional comment. The constructor
 * inflates the layout, binds the views, fills a preview (club name, post text, thumbnail), fades
 * in and watches keyboard height. A background tap, the back or menu key and the cancel button all
 * go through animateOut, which dismisses only once the content fade ends. Submit sends the repost
 * request; on success it posts EventBus events, fades out and calls the listener. When a host
 * fragment is set, it supplies the root view, Activity and Glide manager in place of the stored
 * activity.
 */
package com.caltavan.nn.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.PostUtils;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Code;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.LoadStateHolder;
import com.caltavan.nn.ui.event.PostHolder2;
import com.caltavan.nn.utils.DialogUtils;
import com.caltavan.nn.utils.KeyboardHeightListener;
import com.caltavan.nn.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RepostMenuWin extends PopupWindow implements View.OnClickListener,View.OnKeyListener,PopupWindow.OnDismissListener{
    @Bind(R.id.name)
    public TextView txt_name;
    @Bind(R.id.re_status_image)
    public ImageView re_status_image;
    @Bind(R.id.re_status_text)
    public TextView re_status_text;
    @Bind(R.id.edit)
    public EditText editText;

    /**
     * Optional. Called only after the server reports a successful repost.
     */
    private RepostListener listener;
    private Activity activity;
    private Post post;
    private Club club;
    /**
     * Null when built through the Activity constructor or showFrom.
     */
    private BaseFragment host;
    private View contentView;

    public static interface RepostListener{
        public void onReposted(RepostMenuWin menuWin);
    }

    public void setListener(RepostListener listener) {
        this.listener = listener;
    }

    public static void showFrom(Activity activity,Post post,Club club, RepostListener listener){
        RepostMenuWin win = new RepostMenuWin(activity,post,club);
        win.setListener(listener);

        win.showAtBottom();
    }

    /**
     * host is assigned only after the delegated constructor returns, so fillContent and the
     * keyboard hook there run against host.getActivity() passed in as activity.
     */
    public RepostMenuWin(BaseFragment host,Post post,Club club){
        this(host.getActivity(),post,club);
        this.host = host;
    }

    public RepostMenuWin(Activity activity,Post post,Club club) {
        // The layout is inflated with no parent, and the popup is sized to fill the screen so the
        // background view can dim everything behind the content.
        super(activity.getLayoutInflater().inflate(R.layout.ui_win_repost, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.activity = activity;
        this.post = post;
        this.club = club;

        // Focus lets the EditText receive the soft keyboard and lets key events reach the content
        // view's key listener.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setOnDismissListener(this);

        contentView = getContentView();
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(this);
        // Must run before fillContent, which writes to the bound fields.
        ButterKnife.bind(this,contentView);

        fillContent();

        View bg = contentView.findViewById(R.id.background);
        bg.setClickable(true);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        animateIn();
        // Shift the content up while the soft keyboard is open and back down when it closes
        KeyboardHeightListener.attach(getActivity()).setListener(new KeyboardHeightListener.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean show, int height) {
                View contentLayout = contentView.findViewById(R.id.content_layout);

                // Heights above 400 count as keyboard open and move the layout up by 250; anything
                // else moves it down by 250. The shift is relative: an open at height 800 gives
                // -250, and a later close at height 0 brings it back to 0.
                if (height > 400) {
                    ViewCompat.animate(contentLayout).translationYBy(-250).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                } else {
                    ViewCompat.animate(contentLayout).translationYBy(250).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of back or menu is consumed and turned into the fade-out. Every other
        // key or action returns false and is left to normal handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU: {
                        animateOut();
                        return true;
                    }
                }
                break;
            }
        }

        return false;
    }

    private void animateIn(){
        // Both views start transparent. The dim background rises to half opacity over 400 ms, and
        // the content becomes fully visible over 300 ms. The local contentView below shadows the
        // field.
        final View bg = contentView.findViewById(R.id.background);
        bg.setAlpha(0);

        final View contentView = this.contentView.findViewById(R.id.content_layout);
        contentView.setAlpha(0);

        ViewCompat.animate(bg).alpha(0.5f).setDuration(400).start();
        ViewCompat.animate(contentView).alpha(1).setDuration(300).start();
    }

    private void animateOut(){
        ViewCompat.animate(contentView.findViewById(R.id.background)).alpha(0).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
        // Dismissal waits for the 300 ms content fade to end. It is skipped when the popup is no
        // longer showing or the activity is gone or finishing.
        ViewCompat.animate(contentView.findViewById(R.id.content_layout)).alpha(0).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {}

            @Override
            public void onAnimationEnd(View view) {
                if (isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        }).start();
    }

    @Override
    public void onDismiss() {
        // Clears the bound view fields and unregisters this object from the default EventBus.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public void showAtBottom(){
        View rootView = null;
        // With a host, the window is anchored to the fragment's root view; if that view is null,
        // nothing is shown.
        if (host != null) {
            rootView = host.getView();
        } else {
            rootView = getActivity().getWindow().getDecorView();
        }

        if (rootView != null) {
            showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public Activity getActivity() {
        return host != null ? host.getActivity() : activity;
    }

    public BaseFragment getHost() {
        return host;
    }

    private void fillContent(){
        // With either value missing, the views keep whatever the inflated layout holds.
        if(club==null || post==null){
            return;
        }

        txt_name.setText(club.getName());
        String exerpt = PostUtils.getExcerpt(post);
        String title = post.getName();

        //已被删除的转发
        if (!PostUtils.isActive(post)) {
            re_status_text.setText(getActivity().getString(R.string.post_already_delete));
        } else if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(exerpt)) {
                User user = post.getUser();
                String rePostText = "分享图片";
                if(user != null){
                    rePostText = rePostText + user.getNickname();
                }
                re_status_text.setText(rePostText);
            } else {
                re_status_text.setText(exerpt);
            }
        }else{
            re_status_text.setText(title);
        }

        List<String> imageUrls = post.getImageUrls();
        String icon = post.getUser() != null ? post.getUser().getIcon() : null;
        // Both branches make the image visible. With no post images, it shows the poster's icon,
        // which may be null. Otherwise it shows the first image URL with a size query, e.g.
        // "a.jpg" becomes "a.jpg?imageView2/1/w/100/h/100".
        if(imageUrls==null || imageUrls.size()==0){
            re_status_image.setVisibility(View.VISIBLE);
            loadImage(re_status_image,icon);
        }else {
            re_status_image.setVisibility(View.VISIBLE);
            String source = imageUrls.get(0);
            // 100x100 thumbnail of the first image
            String format = String.format("%s?imageView2/1/w/%d/h/%d",source,100,100);
            loadImage(re_status_image, format);
        }
    }

    /**
     * Does nothing when no request manager is available. The placeholder colour shows while
     * loading, and the cropped result is disk-cached.
     */
    public final void loadImage(ImageView imageView, String url) {
        RequestManager manager = getRequestManager();
        if (manager != null) {
            manager.load(url)
                    .asBitmap()
                    .placeholder(R.color.color_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Returns null when the host fragment is not added or the activity is finishing, so no Glide
     * load starts in those states.
     */
    private RequestManager getRequestManager() {
        Fragment fragment = null;
        RequestManager requestManager = null;
        fragment = getHost();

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

    @Override
    @OnClick({R.id.cancel,R.id.submit})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                animateOut();
                break;
            case R.id.submit:
                repost(post,club);
                break;
        }
    }

    /**
     * The comment is read from the EditText at send time, and the post and club ids go as request
     * parameters.
     */
    public void repost(final Post post, Club club){
        // The loading dialog is shown before sending and dismissed in the success or error
        // callback.
        final Dialog dialog = DialogUtils.createLoadingDialog(getActivity());
        dialog.show();

        RequestParams params = RequestParams.create();
        params.put("post_id",post.getId());
        params.put("club_id",club.getId());
        params.put("comment",editText.getText().toString());
        // A GET request carrying the three parameters. The callback is built with the current
        // activity.
        RequestBuilder.create(getActivity()).get("http://service.example/post/top/quick_post").setParams(params).send(new ResultCallback<Response>(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The loading dialog is closed on error, and the popup stays open so the user can
                // submit again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onJsonSuccess(GsonRequest<Response> request, Response response) {
                super.onJsonSuccess(request, response);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // On success, it shows a toast and broadcasts a success load state. It then
                // broadcasts a PostHolder2 that wraps a new Post whose inner post is the original,
                // fades out and notifies the listener. On failure, it shows the message derived by
                // Code.parse and leaves the popup open.
                if(response.isSuccess()){
                    ToastUtils.show(RepostMenuWin.this.getActivity(), "转发成功");
                    EventBus.getDefault().post(LoadStateHolder.successState());
                    Post re_post = new Post();
                    re_post.setPost(post);
                    EventBus.getDefault().post(new PostHolder2(re_post));
                    RepostMenuWin.this.animateOut();
                    if(listener!=null){
                        listener.onReposted(RepostMenuWin.this);
                    }
                } else {
                    ToastUtils.show(RepostMenuWin.this.getActivity(), Code.parse(RepostMenuWin.this.getActivity(), response));
                }
            }
        });
    }
}
