/*
 * Shows a full-screen promotional image in one of two layouts, chosen by the "type" extra. Type 1
 * loads a single NetImage icon and starts a four-second countdown once the image is ready. A tap
 * on that image opens a post, club, match or shop screen. Type 2 slides a panel in from the top
 * and steps through a list of image URIs, one per back or confirm press. The starters and finish
 * turn off transition animations, so the screen appears and disappears at once; type 2 paging
 * state is shared by setupImagePager and onBackPressed.
 */
package com.caltavan.nn.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubMatch;
import com.caltavan.nn.entity.NetImage;
import com.caltavan.nn.entity.Post;
import com.caltavan.nn.ui.club.UIClubHomePageActivity;
import com.caltavan.nn.ui.clubmatch.ClubMatchInfoFragment;
import com.caltavan.nn.ui.post.PostDetailFragment2;
import com.caltavan.nn.ui.post.PostNavigator;
import com.caltavan.nn.ui.shop.UIshopFragment;
import com.caltavan.nn.utils.GalleryImageUtils;

import java.util.ArrayList;

public class ADActivity extends BaseActivity{
    //ad样式 1
    NetImage netImage;
    private ImageView adImage;
    private CountDownTimer countDownTimer;
    private TextView countDownText;
    /**
     * 1 ad样式一 activity方式
     * 2 广场系统奖励样式 activity
     */
    private int adType;
    //ad样式2
    private ImageView pageImage;
    /**
     * Index of the next URI to show, not the one on screen; after the first image loads it is 1.
     */
    private int pageIndex=0;
    ArrayList<String> imageUris = new ArrayList<>();
    /**
     * Launch for type 1: the NetImage goes in as a parcelable extra, and zero transition
     * animations make the ad appear without a slide or fade.
     */
    public static void startWithNetImage(Activity activity, NetImage netImage, int type){
        Intent intent = new Intent(activity, ADActivity.class);
        intent.putExtra("NetImage",netImage);
        intent.putExtra("type",type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }
    /**
     * Launch for type 2 with the list that setupImagePager reads back under "uri".
     */
    public static void startWithUris(Activity activity, ArrayList<String> imageUris, int type){
        Intent intent = new Intent(activity, ADActivity.class);
        intent.putStringArrayListExtra("uri",imageUris);
        intent.putExtra("type",type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A type other than 1 or 2 sets no content view and wires nothing, leaving a blank
        // activity.
        adType = intent.getIntExtra("type",0);
        if(adType ==1){
            setContentView(R.layout.ui_ad);
            initFromIntent(intent);
        }
        if(adType==2){
            setContentView(R.layout.ui_system_give_gold_window);
            setupImagePager();
        }
    }
    /**
     * Reads the URI list, wires the close, confirm and post buttons, slides the panel in and shows
     * the first image.
     */
    private void setupImagePager(){
        imageUris = getIntent().getStringArrayListExtra("uri");
        // An empty list returns before any view is looked up, so no listener is set; a back press
        // then goes straight to super because pageIndex 0 is not below size 0.
        if(imageUris.size()==0){
            return;
        }
        pageImage = findViewById(R.id.image);
        TextView btnYes = findViewById(R.id.yes);
        TextView btnPost = findViewById(R.id.post);
        ImageView btnClose = findViewById(R.id.close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        LinearLayout contentView = findViewById(R.id.contentView);

        slideInFromTop(contentView);

        // Post-increment shows item 0 and leaves pageIndex at 1, so the first back press loads
        // item 1.
        loadImage(imageUris.get(pageIndex++), pageImage);

        // Both the confirm and close buttons go through onBackPressed, so each press shows the
        // next image until the list runs out and then closes.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a post built from these fixed id and type values, then advances or closes
                // this window through onBackPressed.
                Post post = new Post();
                post.setId(76459);
                post.setType(9999);
                PostNavigator.openPostDetailFromActivity(getActivity(),post);
                onBackPressed();
            }
        });
    }
    /**
     * Gives anonymous listeners the activity, where a bare this would be the listener itself.
     */
    private Activity getActivity(){
        return this;
    }
    /**
     * Starts the view one full screen height above its place and animates translationY back to 0
     * over 400 ms with ease-in and ease-out.
     */
    private void slideInFromTop(View view) {
        // Calculate the total screen height
        float screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Create an ObjectAnimator to slide the view from above the screen into its place
        ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(view, "translationY", -screenHeight, 0);
        slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInAnimator.setDuration(400); // Set the animation duration in milliseconds

        slideInAnimator.start();
    }
    private void loadImage(String uri, ImageView imageView){
        Glide.with(this)
                .load(uri)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
    /**
     * For type 2 a back press pages forward instead of leaving: with three URIs, the first two
     * presses show items 1 and 2, and the third press closes.
     */
    @Override
    public void onBackPressed() {
        if(this.adType==2) {
            if(imageUris.size()> pageIndex){
                loadImage(imageUris.get(pageIndex++),pageImage);
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Builds the type 1 screen: image tap routing, the hidden skip control, and an image load
     * whose result decides between closing and counting down.
     */
    private void initFromIntent(Intent intent){
        if(intent!=null){
            netImage = intent.getParcelableExtra("NetImage");
            // A missing extra is replaced by an empty NetImage, so the later getType and getIcon
            // calls have an object to work on.
            if(netImage==null){
                netImage = new NetImage();
            }
        }

        adImage = findViewById(R.id.image);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types other than 1 to 4 do nothing; each handled case sets only the id on a
                // fresh entity before opening the target screen.
                switch (netImage.getType()){
                    case 1:
                        Post post = new Post();
                        post.setId(netImage.getActionId());
                        PostDetailFragment2.open(ADActivity.this, post, null);
                        break;
                    case 2:
                        Club club = new Club();
                        club.setId(netImage.getActionId());
                        UIClubHomePageActivity.launchFromContext(ADActivity.this, club);
                        break;
                    case 3:
                        ClubMatch clubmatch = new ClubMatch();
                        clubmatch.setId(netImage.getActionId());
                        ClubMatchInfoFragment.launch(ADActivity.this,clubmatch);
                        break;
                    case 4:
                        UIshopFragment.launch(ADActivity.this);
                        break;


                }
            }
        });
        countDownText = findViewById(R.id.time);
        final View countDownView = findViewById(R.id.time_count_down);
        // The skip control stays hidden until the image loads, because the timer it cancels is
        // only created in onResourceReady.
        countDownView.setVisibility(View.GONE);

        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping cancels the timer first so its onFinish cannot call finish a second
                // time.
                countDownTimer.cancel();
                finish();
            }
        });

        // A load failure closes the ad, while success shows the skip control and starts the
        // countdown. Both callbacks return false, which leaves Glide's default handling in place,
        // so a loaded image is still set on adImage.
        Glide.with(this).load(netImage.getIcon()).animate(GalleryImageUtils.createFadeInListener())
                .diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                finish();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                countDownView.setVisibility(View.VISIBLE);
                startCountDown();
                return false;
            }
        }).into(adImage);

    }

    /**
     * Turns off the exit animation, matching the zero transitions used when starting.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from calling finish on an activity that is already
        // destroyed.
        if(countDownTimer !=null) countDownTimer.cancel();
    }
  /**
   * Cancels any earlier timer so two timers never tick at once. A 4000 ms timer with 1000 ms ticks
   * shows whole seconds left: 2999 ms becomes "2". When it ends, finish closes the ad.
   */
  private void startCountDown(){
        if(countDownTimer!=null)countDownTimer.cancel();
        countDownTimer = new CountDownTimer(4*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText(""+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
      countDownTimer.start();
  }

}
