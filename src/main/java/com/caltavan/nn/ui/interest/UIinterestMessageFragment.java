/*
 * Shows the info page for one interest passed in as a Serializable argument, and routes taps to
 * other screens or to a quit request. onCreate reads the interest into a field that most methods
 * then share; onCreateView inflates and binds the views; onViewCreated fills the texts and applies
 * the interest's colours. showInterest picks which rows to show from the user's assistant or
 * manager role, shows a once-per-user hint stored as JSON in preferences, and fetches the user's
 * info to load the avatar. Main-thread event handlers replace the whole interest or just its
 * assistant list.
 */
package com.caltavan.nn.ui.interest;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.check.AccountManager;
import com.caltavan.nn.check.PreferenceUtils;
import com.caltavan.nn.net.ApiCallback;
import com.caltavan.nn.net.ApiResponse;
import com.caltavan.nn.net.InterestFavoriteCallback;
import com.caltavan.nn.net.RequestBuilder;
import com.caltavan.nn.net.RequestFactory;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.User;
import com.caltavan.nn.entity.helper.InterestPermissions;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.entity.response.UserResponse;
import com.caltavan.nn.im.util.DrawableTint;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.event.AssistantChangedEvent;
import com.caltavan.nn.ui.event.InterestChangedEvent2;
import com.caltavan.nn.utils.TextViewUtils;
import com.caltavan.nn.utils.ToastUtils;
import com.caltavan.nn.wdget.CircleImageView;
import d.a.a.a.d_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIinterestMessageFragment extends BaseFragment {


    /**
     * Compared against resultCode, not requestCode, in onActivityResult.
     */
    public static final int REQUEST_CODE = 102;
    /**
     * Set from the arguments in onCreate, replaced by InterestChangedEvent2, and given a new
     * assistant list by AssistantChangedEvent; it stays null when no arguments were passed.
     */
    private Interest interest;

    /**
     * The view fields are package-visible because the binder assigns them directly; they hold
     * views only between ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.tab_bar)
    RelativeLayout tabBar;
    @Bind(R.id.interest_name)
    TextView interestName;
    @Bind(R.id.interest_content)
    TextView interestContent;
    @Bind(R.id.interest_text)
    TextView interestText;
    @Bind(R.id.set_bg)
    ImageView setBg;
    @Bind(R.id.count_bg)
    ImageView countBg;
    @Bind(R.id.user_icon)
    CircleImageView userIcon;
    @Bind(R.id.user_see)
    LinearLayout userSee;
    @Bind(R.id.interest_apply_user_see)
    LinearLayout interestApplyUserSee;
    @Bind(R.id.prompt_bar)
    RelativeLayout promptBar;
    @Bind(R.id.nav_bar_delete)
    ImageView navBarDelete;
    @Bind(R.id.interest_setting)
    RelativeLayout interestSetting;
    @Bind(R.id.interest_count)
    RelativeLayout interestCount;
    @Bind(R.id.set_user_message)
    RelativeLayout setUserMessage;
    @Bind(R.id.esc_interest)
    RelativeLayout escInterest;
    @Bind(R.id.report_interest)
    RelativeLayout reportInterest;
    @Bind(R.id.prompt_tv)
    TextView promptTv;
    @Bind(R.id.prompt_close)
    ImageView promptClose;



    /**
     * The "interest" key is the one onCreate reads back, and "fname" carries this class's name in
     * the bundle handed to DelegateFragmentActivity.start.
     */
    public static void start(Fragment fragment, Interest interest) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("interest",interest);
        bundle.putString("fname", UIinterestMessageFragment.class.getName());
        DelegateFragmentActivity.start(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments interest stays null; showInterest and the colour step in onViewCreated
        // then do nothing.
        if (bundle != null) {
            interest = (Interest) bundle.getSerializable("interest");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_interest_message, container, false);
        // Binding has to come before any view field is used; onViewCreated runs after this
        // returns, so the fields are set by then.
        ButterKnife.bind(this,view);
        EventBus.getDefault().a(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("兴趣信息");

        showInterest(interest);

        if (interest != null){
            applyColour(interest.getColour());
        }
    }

    /**
     * 判断该用户是否是助理
     */
    private boolean isCurrentUserAssistant() {
        // Compares each assistant's id with the logged-in user's id and returns true at the first
        // match; a null or empty assistant list gives false.
        User user = AccountManager.getUser();
        List<User> assistant = interest.getAssistant();
        if (assistant != null) {
            int count = assistant.size();
            for (int i= 0; i < count; i ++) {
                User temp = assistant.get(i);
                if (temp.getId()  == user.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showInterest(Interest interest) {
        if (interest != null){

            interestName.setText(interest.getName());

            // The role text is chosen only by isMembersOnly: one wording for members-only viewing,
            // one for open viewing.
            if (InterestPermissions.isMembersOnly(interest)){
                interestText.setText("任何人都可以搜索该兴趣，但只有成员可以观看发帖。");
            }else{
                interestText.setText("任何人都可以搜索该兴趣，任何人都可以观看发帖。");
            }

            // Passes the view's own max line count, so the content is fitted to the limit the
            // layout sets.
            TextViewUtils.setContentText(interestContent,interest.getContent(),interestContent.getMaxLines() );

            // Assistants see both rows; others see only userSee unless they are managers, who see
            // only interestApplyUserSee. A manager who is also an assistant takes the first branch
            // and sees both.
            if (isCurrentUserAssistant()) {
                interestApplyUserSee.setVisibility(View.VISIBLE);
                userSee.setVisibility(View.VISIBLE);
            } else {

                if (!InterestPermissions.isManager(interest)) {
                    interestApplyUserSee.setVisibility(View.GONE);
                    userSee.setVisibility(View.VISIBLE);
                } else {
                    interestApplyUserSee.setVisibility(View.VISIBLE);
                    userSee.setVisibility(View.GONE);
                }

            }

            // The hint is tied to the apply row, so only assistants and managers can ever get it.
            if (interestApplyUserSee.getVisibility() == View.VISIBLE) {
                showPrompt();
            }

            // The avatar is requested every time an interest is shown.
            loadUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen that sets result code 102 triggers a fresh avatar fetch.
        if (resultCode == REQUEST_CODE) {
            loadUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().c(this);
        // Nulls all bound fields, so code that touches views must run between onCreateView and
        // here.
        ButterKnife.unbind(this);
    }

    /**
     * Colour values are hex digits without a leading '#': for example "FF0000" becomes "#FF0000"
     * before Color.parseColor, which throws on malformed text.
     */
    private void applyColour(InterestColour colour) {
        if (colour != null) {

            String bg_color = colour.getTitle_bg_color();
            String tv_color = colour.getTitle_text_color();

            title.setTextColor(Color.parseColor("#"+tv_color));

            // A white background (matched case-insensitively) leaves the two header images with
            // their layout background.
            if (!bg_color.equalsIgnoreCase("FFFFFF")) {
                setBg.setBackgroundColor(Color.parseColor("#"+bg_color));
                countBg.setBackgroundColor(Color.parseColor("#"+bg_color));
            }

            applyTitleBarColour(tabBar, colour.getTitle_bg_color(), colour.getStatusBarColor(),true);

            // The close icon is tinted with the title text colour so it matches the recoloured
            // title.
            Drawable drawable = getResources().getDrawable(R.drawable.navigation_bar_delete);
            navBarDelete.setImageDrawable(DrawableTint.tint(drawable, Color.parseColor("#"+colour.getTitle_text_color())));
        }
    }

    @OnClick({R.id.nav_bar_delete, R.id.interest_setting, R.id.interest_count, R.id.set_user_message, R.id.esc_interest, R.id.report_interest})
    @Override
    public void onClick(View v) {
        // Only the six ids listed in @OnClick and wired by the binder arrive here.
        switch (v.getId()) {
            case R.id.nav_bar_delete:
                closePage();
                break;
            case R.id.interest_setting:
                // Opening settings also dismisses the hint, because the hint points at that row.
                hidePrompt();
                UIInterestSetingFragmentV2.launch(this, interest);
                break;
            case R.id.interest_count:
                // Only managers get the count screen; everyone else gets a toast.
                if (InterestPermissions.isManager(interest)) {
                    UIInterestCountFragment.start(this, interest);
                } else {
                    ToastUtils.show(getContext(), "你没有权限！");
                }
                break;
            case R.id.set_user_message:
                UISettingUserInfoFragment.start(this, interest);
                break;
            case R.id.esc_interest:
                confirmQuit();
                break;
            case R.id.report_interest:
                UIInterestReportFragment.start(getActivity(), interest);
                break;
        }
    }

    private void hidePrompt() {
        if (promptBar.getVisibility() == View.VISIBLE) {
            promptBar.setVisibility(View.GONE);
        }
    }

    /**
     * The numeric user id is turned into text before comparing, so id 42 matches the stored "42";
     * an empty list gives false.
     */
    private boolean containsCurrentUserId(List<String> ids) {
        boolean result = false;
        int size = ids.size();
        String userId = String.valueOf(AccountManager.getUserId());
        for (int i = 0; i < size; i ++) {
            String temp = ids.get(i);
            if (temp.equals(userId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Shows the hint once per user on this device: the first call finds the id missing, shows the
     * bar, then appends and saves the id, so later calls skip it.
     */
    private void showPrompt() {
        List<String> ids = loadPromptUsers();
        if (!containsCurrentUserId(ids)) {

            int[] loc = new int[2];
            interestApplyUserSee.getLocationOnScreen(loc);

            promptBar.setVisibility(View.VISIBLE);

            //TODO:设置位置
            View view = promptBar.findViewById(R.id.prompt_close);
            // The close button only hides the bar; the id has already been saved below either way.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptBar.setVisibility(View.GONE);
                }
            });

            ids.add(String.valueOf(AccountManager.getUserId()));

            // The type comes from the list's runtime class, so the list is saved as a JSON array
            // of strings, such as ["42"].
            Type toType = TypeToken.get(ids.getClass()).getType();
            PreferenceUtils.putString("interest_message_prompt", new Gson().toJson(ids, toType));

        }
    }

    private List<String> loadPromptUsers() {
        String data = PreferenceUtils.getString("interest_message_prompt");

        // With the raw List type, Gson builds a mutable ArrayList of the JSON strings, which lets
        // showPrompt append to it. When parsing gives null, as with no stored text, an empty list
        // is used instead.
        Type fromType = TypeToken.get(List.class).getType();
        List<String> list = (List<String>) new Gson().fromJson(data, fromType);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    private void confirmQuit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确认退出兴趣吗？");
        // The confirm action sits in the negative slot and cancel in the neutral slot; a null
        // listener on cancel just dismisses the dialog.
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = RequestParams.create();
                // Sends the interest id with type 0, the same 0 given to InterestFavoriteCallback.
                params.put("interest_id", interest.getId());
                params.put("type", 0);

                InterestFavoriteCallback callback = new InterestFavoriteCallback(interest, 0);
                Niuren.requestQueue.add(RequestFactory.create("https://api.app.example/interest/top/favorite", params, callback));

                // The page closes as soon as the request is queued, without waiting for the
                // response.
                closePage();
            }
        });

        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AssistantChangedEvent event) {
        // Only a non-empty assistant list replaces the stored one; row visibility is not
        // recomputed here.
        Interest ev = event.getInterest();
        if (ev != null) {
            List<User> users = ev.getAssistant();
            if (!isEmpty(users)) {
                interest.setAssistant(users);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterestChangedEvent2 event) {
        // Replaces the whole interest and recolours the page, but the name and texts keep the
        // values from the last showInterest.
        Interest ev = event.getInterest();
        if (ev != null) {
            interest = ev;
            applyColour(ev.getColour());
        }
    }

    private void loadUserInfo(){
        RequestParams params = new RequestParams();
        // Assumes interest is non-null; every caller in this class reaches it only after
        // showInterest's null check.
        params.put("interest_id", interest.getId());

        RequestBuilder.with(this).params(params).url("https://api.app.example/interest/setting/get_user_info").responseType(UserResponse.class)
                .execute(new ApiCallback<Response>() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Response> response, Response data) {
                        super.onSuccess(response, data);
                        // The response can arrive after the fragment is removed, so isAdded guards
                        // both the context and the userIcon field.
                        if (isAdded() && data.isSuccess()) {
                            // The response is parsed as UserResponse, and its data is cast to User
                            // before its icon URL goes to Glide.
                            User user = (User) data.getData();
                            if(user != null){
                                Glide.with(getContext()).load(user.getIcon()).a(new d_2(getContext())).into(userIcon);
                            }
                        }
                    }
                });
    }

}
