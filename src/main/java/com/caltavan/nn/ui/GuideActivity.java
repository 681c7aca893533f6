/*
 * Shows intro pages in a ViewPager with a radio group as the page indicator. The guide closes
 * three seconds after the page at index 3 is selected. It also closes 500 ms after an upward swipe
 * of more than 10 pixels on that page. The page listener keeps the radio group in step and
 * schedules the delayed close through finishHandler. Leaving that page or destroying the activity
 * cancels the pending close.
 */
package com.caltavan.nn.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.GuidePagerAdapter;

public class GuideActivity extends AppCompatActivity {


    @Bind(R.id.myPager)
    ViewPager myPager;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;

    public static final void start(Context context){
        context.startActivity( new Intent(context,GuideActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_guide);
        // Binding must follow setContentView so that myPager exists before setAdapter uses it.
        ButterKnife.bind(this);
        myPager.setAdapter(new GuidePagerAdapter(this));
        setupPagerListeners();

    }

    public void setupPagerListeners(){
        myPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // Stores where the finger went down so later move events can measure how far
                    // it travelled up.
                    touchDownY = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveY = event.getY();
                    if(myPager.getCurrentItem()==3){
                        lastPosition = 0;
                    }

                    // A drop in y of more than 10 pixels means an upward move: down at 500 and
                    // move at 480 gives 20. Each such move event posts its own delayed finish.
                    if(touchDownY-moveY>10 && myPager.getCurrentItem()==3){

                        myPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("", "run: close");
                                finish();
                            }
                        },500);

                    }

                }
                // Returning false leaves the event to the pager, so swiping between pages still
                // works.
                return false;
            }
        });
        myPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                Log.e("", "onPageSelected: " + position);
                // Checks the radio child at the page's index, so the group needs one child per
                // page.
                radioGroup.check(radioGroup.getChildAt(position).getId());
                if(position==3){
                    // Selecting any page other than 3 removes the pending message, so leaving
                    // index 3 within three seconds keeps the guide open.
                    finishHandler.sendEmptyMessageDelayed(1,3000);
                    Log.e("TAG", "sendEmptyMessageDelayed: " );
                }else{
                    finishHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }
    private int lastPosition=0;
    private float touchDownY;

    /**
     * Finishes only for message what 1; other messages are ignored.
     */
    private Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==1){
                finish();
                Log.e("TAG", "finish" );
            }
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Removing pending message 1 stops a delayed finish from running after destroy.
        finishHandler.removeMessages(1);
    }
}
