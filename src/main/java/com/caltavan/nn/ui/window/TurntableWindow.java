/*
 * Shows a bottom action sheet over a fragment, with cancel, backdrop and draw-record targets.
 * Cancel and the backdrop slide the sheet out and then dismiss it. Draw record opens
 * DrawRecordFragment through the host fragment and leaves the sheet open. The window keeps the
 * fragment to anchor itself and to check that its activity is still alive before dismissing.
 */
package com.caltavan.nn.ui.window;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.shop.DrawRecordFragment;

public class TurntableWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener {
    private View contentView;
    private Fragment fragment;
    public static void show(Fragment fragment){
        TurntableWindow window=new TurntableWindow(fragment);
        window.showAtBottom();
    }

    /**
     * If the fragment has no view yet, nothing is shown.
     */
    public void showAtBottom(){
        View content=fragment.getView();
        if(content!=null){
            showAtLocation(content, Gravity.BOTTOM, 0,0);
        }
    }

    public TurntableWindow(Fragment fragment){
        // The fragment must be attached to an activity here, because the layout is inflated
        // through its activity's inflater.
        View content=fragment.getActivity().getLayoutInflater().inflate(R.layout.ui_turntable_popwindow,null);
        setContentView(content);
        this.contentView=getContentView();
        this.fragment=fragment;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Buttons are bound and the entry animation started before showAtBottom is called. The
        // sheet therefore starts its slide as soon as it appears.
        bindButtons();
        animateIn();
    }

    private void bindButtons(){
        TextView cancelView=contentView.findViewById(R.id.cancel);
        View background=contentView.findViewById(R.id.background);
        TextView drawRecordView=contentView.findViewById(R.id.draw_record);
        cancelView.setOnClickListener(this);
        background.setOnClickListener(this);
        drawRecordView.setOnClickListener(this);
    }

    private void animateIn(){
        View background=contentView.findViewById(R.id.background);
        ViewCompat.animate(background).setDuration(300).start();
        View content=contentView.findViewById(R.id.content);
        content.measure(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is measured because it has not been laid out yet. It starts one
        // content-height below its place and slides up over 400 ms.
        content.setTranslationY(content.getMeasuredHeight());
        ViewCompat.animate(content).translationY(0).setDuration(400).start();
    }

    private void animateOut(){
        ViewCompat.animate(contentView.findViewById(R.id.background)).alpha(0).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
        View content=contentView.findViewById(R.id.content);
        ViewCompat.animate(content).translationY(content.getMeasuredHeight()).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // The dismiss is skipped when the window is already closed or the host activity is
                // gone or finishing, because the animation can end after either.
                if(isShowing()&&fragment.getActivity()!=null&&!fragment.getActivity().isFinishing()){
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).start();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    animateOut();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.background:
                animateOut();
                break;
            case R.id.cancel:
                animateOut();
                break;
            case R.id.draw_record:
                // The draw-record screen opens on top while this sheet stays showing.
                DrawRecordFragment.launchDrawRecord(fragment);
                break;
        }
    }
}
