/*
 * Runs the launcher screen: a one-page image pager with a radio-button indicator, plus login,
 * register and "use now" buttons. On the first launch it records a flag and opens the guide
 * screen. It listens for UserAction events on the main thread. When a logged-in user arrives, it
 * checks a JSON list of user ids kept in AppPrefs, so that each user sees the interest-club page
 * once and then goes to the main screen on later logins.
 */
package com.caltavan.nn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.R;
import com.caltavan.nn.data.AppPrefs;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.ui.club.UIFirstReClubFragment3;
import com.caltavan.nn.ui.event.UserAction;
import com.caltavan.nn.ui.login.UserLoginFragment;
import com.caltavan.nn.ui.login.UserRegistActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UILauncherActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private RadioGroup indicatorGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means user events are only received
        // while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.ui_launcher);
        // The flag is written as false before the guide opens, so the guide appears only once even
        // if the user leaves it at once.
        checkFirstLaunch();
        findViewById(R.id.regist).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.now_use_text).setOnClickListener(this);
        pager = findViewById(R.id.view_page);
        pager.setAdapter( new LauncherPagerAdapter(this));
        indicatorGroup = findViewById(R.id.radio_group);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Wraps the page position onto the indicator's child count, so the group needs at
                // least one child. For example, position 4 with 3 indicators checks child 1.
                int index = position % indicatorGroup.getChildCount();
                indicatorGroup.check(indicatorGroup.getChildAt(index).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void checkFirstLaunch() {
        // The default of true makes a missing key count as the first launch.
        if(AppPrefs.getBoolean("is_first",true)){
            //第一次
            AppPrefs.putBoolean("is_first",false);
            GuideActivity.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAction action){
        // Acts only when the session reports a login and the event carries a user, so a null
        // action or user is ignored.
        if(UserSession.isLoggedIn() && action!=null && null!=action.getUser()){
            handleInterestClub(action.getUser().getId());
        }
    }
    private void goToMain(){
        MainActivity.start(this);
        finish();
    }
    //返回true表示已经显示过
    private boolean markInterestShown(int userId){
        boolean isShow = true;
       List<String> list = getInterestList();
        if(list.contains(String.valueOf(userId))){
            isShow = true;
        }else{
            isShow = false;
            list.add(String.valueOf(userId));
            AppPrefs.setFristReInterest(new Gson().toJson(list));
        }
        return isShow;
    }
    /**
     * Ids are held as strings. When parsing yields null, such as when nothing has been stored yet,
     * an empty mutable list is returned so callers can add to it.
     */
    private List<String> getInterestList(){
        String json = AppPrefs.getFristReInterest();
        Type stringType = TypeToken.get(List.class).getType();
        List<String> list = new Gson().fromJson(json,stringType);
        if(null == list ){
            list = new ArrayList<>();
        }
        return list;
    }
    /**
     * On a user's first login the club page opens and this launcher closes. On any later login it
     * goes to the main screen.
     */
    private void handleInterestClub(int userId){
        if(!markInterestShown(userId)){
            UIFirstReClubFragment3.open(this);
            finish();
        }else{
            goToMain();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login:
                UserLoginFragment.startLogin(this, true);
                break;
            case R.id.regist:
                UserRegistActivity.startFromActivity(this);
                break;
            case R.id.now_use_text:
                goToMain();
                finish();
                break;
        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
     */
    public static final void start(Context context){
        Intent intent = new Intent(context, UILauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Pager adapter that keeps one inflated view per drawable resource id and loads the image into
     * it with Glide.
     */
    public class LauncherPagerAdapter extends PagerAdapter {
        HashMap<Integer, View> viewCache = new HashMap<>();
        public int [] images = {R.drawable.img_middle1};
        int maxCount = Integer.MAX_VALUE;
        private Activity activity;
        public LauncherPagerAdapter (Activity activity){
            this.activity = activity;
        }
        @Override
        public int getCount() {
            // Fixed at a single page, whatever the length of images.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View )object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo keeps the index inside images. Views are cached by drawable id, so each
            // image is inflated and loaded only once.
            int _p = position % images.length;
            View view;
            if (viewCache.containsKey(images[_p])){
                view = viewCache.get(images[_p]);
            }else {
                view = activity.getLayoutInflater().inflate(R.layout.view_page_image, container , false);
                ImageView imageView = view.findViewById(R.id.image);
                Glide.with(activity).load(images[_p]).into(imageView);
                viewCache.put(images[_p], view);
            }
            // A cached view may still be attached to the container, so it is added only when it is
            // not already a child.
            int index = container.indexOfChild(view);
            if(index < 0)
                container.addView(view);
            return view;
        }

    }
}
