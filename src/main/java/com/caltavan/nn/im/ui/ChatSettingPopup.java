/*
 * Shows a full-screen pin-conversation panel for the chat that a given message belongs to. The
 * panel slides in from the right over a fading backdrop. The private constructor inflates the
 * layout, parks the container off-screen and wires the pin checkbox. That checkbox reads its state
 * from ConversationTopManager and sends changes through ConversationPresenter.setGroupTop. Callers
 * use builder(), set the activity and message, then call show(y), which reaches the overridden
 * showAtLocation to animate the panel in. A tap on the content view runs dismissWithAnimation,
 * which reverses the motion and calls dismiss only when the motion ends.
 */
package com.caltavan.nn.im.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.Message;
import com.caltavan.nn.event.ConversationTopManager;
import com.caltavan.nn.im.ImManager;
import com.caltavan.nn.presenter.common.ConversationPresenter;
import com.caltavan.nn.utils.ScreenUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.utils.ViewAnimator;

public class ChatSettingPopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;

    private CheckBox topCheckBox;
    private String type;
    private Message message;

    /**
     * Only Builder.show calls this constructor. The layout inflater is taken from activity first,
     * so activity must be non-null. Both sizes are MATCH_PARENT, so the popup covers the whole
     * window it is shown in.
     */
    private ChatSettingPopup(Activity activity, Message message) {
        super(activity.getLayoutInflater().inflate(R.layout.im_chat_setting_menu_c2c, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.activity = activity;
        this.message = message;
        // The peer's user id, as a string, is the conversation key passed to both isTop and
        // setGroupTop.
        this.type = String.valueOf(UserSession.getPeerUserId(message));


        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent background drawable leaves the layout's own background view as the
        // only visible backdrop.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        View contentView = getContentView();

        View background = contentView.findViewById(R.id.background);

        // The content is measured before it is shown, so container.getMeasuredWidth() here and in
        // dismissWithAnimation gives the slide distance.
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View container = contentView.findViewById(R.id.container);


        // Start hidden: panel shifted right by its own width, background transparent
        container.setTranslationX(container.getMeasuredWidth());
        background.setAlpha(0f);


        // Below Lollipop the container gets a top margin equal to the status bar height, so its
        // top edge starts that far down. The cast requires the container's parent to be a
        // FrameLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int topMargin = ScreenUtils.getStatusBarHeight(activity);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.topMargin = topMargin;
            container.setLayoutParams(layoutParams);
        }


        topCheckBox = contentView.findViewById(R.id.chat_setting_top_on_off);


        // The same key and kind pair is used both to read the current pin state and to change it.
        final int kind = ConversationTopManager.toMessageKind(message);
        // The checked state is restored before the listener is attached, so setting the stored
        // value sends no setGroupTop request.
        topCheckBox.setChecked(ConversationTopManager.getInstance().isTop(type, kind));
        topCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                final CompoundButton button = buttonView;

                // The box stays disabled until setGroupTop reports back, which blocks a second
                // toggle while a request is pending. Both onError and onSuccess re-enable it.
                buttonView.setEnabled(false);


                ConversationPresenter.getInstance().setGroupTop(type, kind, isChecked, new ImManager.LoginCallback() {
                    @Override
                    public void onError(int i, String s) {
                        button.setEnabled(true);
                        // isChecked picks the toast text: true gives the pin message and false
                        // gives the unpin message.
                        ToastUtils.show(isChecked ? "置顶失败" : "取消置顶失败");
                    }

                    @Override
                    public void onSuccess() {
                        button.setEnabled(true);
                        ToastUtils.show(isChecked ? "置顶成功" : "取消置顶成功");
                    }
                });

            }
        });


        // The content view fills the popup, so a tap that reaches it slides the panel out instead
        // of closing it at once.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
    }

    /**
     * Reverses the entry animation over 200 ms. The container moves right by its measured width
     * and the background fades to alpha 0. dismiss runs in onEnd, so the window stays until the
     * slide-out finishes.
     */
    private void dismissWithAnimation() {
        View contentView = getContentView();

        View container = contentView.findViewById(R.id.container);
        View background = contentView.findViewById(R.id.background);

        int distance = container.getMeasuredWidth();

        ViewAnimator.animate(container)
                .translationX(distance)
                .duration(200)
                .target(background)
                .alpha(0)
                .duration(200)
                .onEnd(new ViewAnimator.AnimationSet2.AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        dismiss();
                    }
                })
                .start();
    }


    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {



    }

    /**
     * The slide-in is requested before super.showAtLocation attaches the window. The container's
     * translation goes from the constructor's offset to 0, and the background alpha goes from 0 to
     * 1.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View contentView = getContentView();

        View container = contentView.findViewById(R.id.container);
        View background = contentView.findViewById(R.id.background);

        ViewAnimator.animate(container)
                .translationX(0)
                .duration(200)
                .target(background)
                .alpha(0, 1)
                .start();

        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Holds the two constructor arguments between fluent calls. activity must be set before show,
     * because show and the constructor both dereference it.
     */
    public static class Builder {
        Activity activity;
        Message message;
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setMessage(Message message) {
            this.message = message;
            return this;
        }

        /**
         * Each call builds a new popup and places it at the top of the activity's content view, y
         * pixels down. For example, y = 120 puts its top 120 px below. If the content view has no
         * window token yet, the popup is built but never shown.
         */
        public void show(int y) {
            ChatSettingPopup popup = new ChatSettingPopup(activity,message);

            View root = activity.findViewById(android.R.id.content);
            if (root.getWindowToken() != null) {
                popup.showAtLocation(root, Gravity.TOP, 0, y);
            }

        }
    }

    /**
     * Usage order is builder(), then setActivity and setMessage, then show(y).
     */
    public static Builder builder() {
        return new Builder();
    }

}
