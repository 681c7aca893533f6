/*
 * Shows a three-step checklist for becoming a writer and sends each step's row to the screen that
 * completes it. Each time the fragment resumes, it reads the current user's step status, stored as
 * a JSON array of integers. It then paints a done or not-done icon and a status text on each row.
 * The apply row appears only when UserHelper reports every step complete, and all row clicks go
 * through onClick, which opens the matching screen. Because the refresh runs in onResume, coming
 * back from any of those screens redraws the checklist with the latest status.
 */
package com.caltavan.nn.ui.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.R;
import com.caltavan.nn.data.UserSession;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.UserHelper;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.pay.AuthOptionsFragment;

import java.util.List;

public class AuthStepFragment extends BaseFragment {

    /**
     * Opens this screen inside DelegateFragmentActivity for a result, so the calling fragment is
     * told when it closes.
     */
    public static void start(Fragment fragment) {
        DelegateFragmentActivity.startFragmentForResult(fragment, AuthStepFragment.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so no layout params from the container are
        // applied. The three step rows all use this fragment as their click listener.
        View view = inflater.inflate(R.layout.ui_auth_step, null);
        view.findViewById(R.id.auth_agreement_layout).setOnClickListener(this);
        view.findViewById(R.id.auth_author_layout).setOnClickListener(this);
        view.findViewById(R.id.auth_userinfo_layout).setOnClickListener(this);
        return view;
    }

    /**
     * 加载完成view
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleBar(view, getString(R.string.title_auth_step));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status is re-read on every resume rather than once in onViewCreated, so progress made on
        // a step screen shows up after returning.
        updateStepStatus();
    }

    /**
     * 更新每一个步骤是否完成
     */
    private void updateStepStatus() {
        // With no logged-in user, the rows keep their layout defaults and the apply row keeps its
        // layout visibility.
        User user = UserSession.getCurrentUser();
        if (user != null) {
            int[] icons = new int[]{R.id.auth_agreement, R.id.auth_author, R.id.auth_userinfo};
            String stepJson = user.getWriterStep();
            Gson gson = new GsonBuilder().create();
            // The writer step string is parsed as a list of integers. For example, "[1,2,0]" gives
            // agreement done, author status 2 and user info not done.
            List<Integer> authSteps = gson.fromJson(stepJson, new TypeToken<List<Integer>>() {
            }.getType());
            // A status list is applied only when it has exactly three entries. Any other length
            // leaves the whole screen as laid out.
            if (icons.length == authSteps.size()) {
                for (int i = 0; i < authSteps.size(); i++) {
                    // Entry i paints icons[i], so the server's order must be agreement, author,
                    // user info. Only the value 1 earns the yes icon.
                    setStepIcon(icons[i], authSteps.get(i));
                }
                View view = getView();
                TextView textView = view.findViewById(R.id.auth_author);
                // The author entry has four texts: 1, 2 and 3 each pick their own, and any other
                // value picks the default. With [1,2,0] the text is step2_2, yet the icon is still
                // "no", because only 1 counts as done.
                if (authSteps.get(1) == 1) {
                    textView.setText(R.string.user_auth_text_step2_1);
                } else if (authSteps.get(1) == 2) {
                    textView.setText(R.string.user_auth_text_step2_2);
                } else if (authSteps.get(1) == 3) {
                    textView.setText(R.string.user_auth_text_step3_2);
                } else {
                    textView.setText(R.string.user_auth_text_step2_0);
                }

                textView = view.findViewById(R.id.auth_userinfo);
                // The user info entry has two texts: 1 shows the done text, and any other value
                // shows the not-done text.
                if (authSteps.get(2) == 1) {
                    textView.setText(R.string.user_auth_text_step3_1);
                } else {
                    textView.setText(R.string.user_auth_text_step3_0);
                }

                final View applyView = view.findViewById(R.id.auth_apply);
                // The apply row is shown and made clickable only when all steps are complete.
                // Otherwise it is set to GONE, so it takes no space.
                if (UserHelper.isWriterStepComplete(user)) {
                    applyView.setVisibility(View.VISIBLE);
                    applyView.setOnClickListener(this);
                } else {
                    applyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Puts the yes icon at the right end of the given TextView when the status is 1, and the no
     * icon otherwise. It reads through getView, so it must only run after the view exists.
     */
    private void setStepIcon(int textId, int status) {
        TextView textView = getView().findViewById(textId);
        Drawable drawable = null;
        if (status == 1) {
            drawable = getResources().getDrawable(R.drawable.icon_yes);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_no);
        }
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case opens the next screen with this fragment as its origin, so that screen can
        // return a result here.
        switch (v.getId()) {
            case R.id.auth_apply:
                UIAuthApplyGoldFragment.open(this);
                break;
            //同意协议按钮
            case R.id.auth_agreement_layout:
                AgreementFragment.openAgreement(this);
                break;
            //认证自己按钮
            case R.id.auth_author_layout:
                AuthOptionsFragment.start(this);
                break;
            //身份信息按钮
            case R.id.auth_userinfo_layout:
                UIAuthUserinfoFragment.startUserinfoAuth(this);
                break;
        }
    }
}
