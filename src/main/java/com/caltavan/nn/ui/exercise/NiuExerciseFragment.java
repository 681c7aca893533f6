/*
 * Shows a screen of activity lists whose title bar and child list depend on an int type passed in
 * the arguments, optionally tied to an Interest. onViewCreated starts an asynchronous permission
 * request, lays out the title bar for the type, then adds an ExerciseListFragmentV2 child for that
 * type. For type 2 the screen can switch between a joined list and a created list: the title or
 * switch icon shrinks the root view and opens TabSwitchWindow, whose onTabChanged callback shows
 * one child, hides the other and restores the scale. currentTab, joinedFragment and
 * createdFragment are the state shared by setup, switching and click handling.
 */
package com.caltavan.nn.ui.exercise;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.caltavan.nn.R;
import com.caltavan.nn.http.ResultCallback;
import com.caltavan.nn.http.GsonRequest;
import com.caltavan.nn.http.RequestBuilder;
import com.caltavan.nn.entity.Interest;
import com.caltavan.nn.entity.InterestColour;
import com.caltavan.nn.entity.InterestPermission;
import com.caltavan.nn.entity.helper.InterestPermissions;
import com.caltavan.nn.entity.params.RequestParams;
import com.caltavan.nn.entity.response.InterestPermissonResponse;
import com.caltavan.nn.entity.response.Response;
import com.caltavan.nn.utils.DrawableUtils;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.ui.window.TabSwitchWindow;
import com.caltavan.nn.utils.ColorUtils;

public class NiuExerciseFragment extends BaseFragment implements TabSwitchWindow.OnTabSwitchListener {

    /*
    绑定界面id
     */
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.container)
    FrameLayout container;
    @Bind(R.id.back_icon)
    ImageView back_icon;
    @Bind(R.id.close_text)
    TextView closeText;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.cancel)
    TextView commit;
    @Bind(R.id.switch_icon)
    ImageView switchIcon;
    @Bind(R.id.root)
    LinearLayout root;
    @Bind(R.id.nav_bar_delete)
    ImageView navBarDelete;
    /*
    定义变量启动类型
     */
    private int type;
    /*
    兴趣的定义
     */
    private Interest interest;
    /*
    定义切换我创建和我参与activity的变量
     */
    private int currentTab = -1;

    private Fragment joinedFragment;
    private Fragment createdFragment;
    /**
     * Set only by the permission response; it stays false until a successful reply with
     * create_event equal to 1 arrives.
     */
    private boolean canCreateEvent;

    /**
     * Packs the arguments that onCreate reads back, plus the class name under fname for
     * DelegateFragmentActivity, which hosts the fragment and is started for a result.
     */
    public static void startWithInterest(Fragment caller, Interest interest, int type) {
        Bundle arg = new Bundle();
        arg.putInt("type", type);
        arg.putSerializable("interest", interest);
        arg.putString("fname", NiuExerciseFragment.class.getName());
        DelegateFragmentActivity.startFragmentActivityForResult(caller, arg);
    }

    /**
     * Same as startWithInterest without an interest, so colours, the permission request and the
     * create button's interest check are all skipped.
     */
    public static void startWithType(Fragment caller, int type) {
        Bundle arg = new Bundle();
        arg.putString("fname", NiuExerciseFragment.class.getName());
        arg.putInt("type", type);
        DelegateFragmentActivity.startFragmentActivityForResult(caller, arg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        if (extra != null) {
            /*
            获取Acitvity传过来的兴趣对象和type
            */
            interest = (Interest) extra.getSerializable("interest");
            // Defaulting to 0 means a missing type matches no case in applyTypeLayout or the tab
            // logic.
            type = extra.getInt("type", 0);
        }
    }

    /*
    初始化fragment的view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.niu_exercise_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /*
    初始化fragment的数据，颜色
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //加载权限设置
        loadCreatePermission();
        //根据type值确定导航条显示
        applyTypeLayout();
        //根据type值加载活动列表
        setupChildFragments(type);
    }

    /**
     * Colour is applied before the switch so that type-specific visibility and text set below are
     * not undone; with a null interest the layout keeps its inflated colours.
     */
    private void applyTypeLayout() {
        if (interest != null) {
            //启动加载兴趣颜色
            applyColour(interest.getColour());
        }
        switch (type) {
            // Type 1 is an interest's activity list: the cancel button reads as create and the
            // delete icon replaces the back arrow as the way out.
            case 1:
                commit.setText("创建");
                title.setText("兴趣活动");
                closeText.setVisibility(View.GONE);
                switchIcon.setVisibility(View.GONE);
                back_icon.setVisibility(View.GONE);
                navBarDelete.setVisibility(View.VISIBLE);
                break;
            // Types 2 and 3 hide the commit button and show the switch icon; only type 2 later
            // sets currentTab, so switching is active only there.
            case 2:
                commit.setVisibility(View.GONE);
                title.setText("我参与的活动");
                closeText.setVisibility(View.GONE);
                switchIcon.setVisibility(View.VISIBLE);
                back_icon.setVisibility(View.VISIBLE);
                break;
            case 3:
                commit.setVisibility(View.GONE);
                title.setText("我创建的活动");
                closeText.setVisibility(View.GONE);
                switchIcon.setVisibility(View.VISIBLE);
                back_icon.setVisibility(View.VISIBLE);
                break;
            // Type 4 turns the commit button into a shortcut that opens a new instance of this
            // screen with type 2.
            case 4:
                commit.setText("我的");
                title.setText("小鹿活动");
                closeText.setVisibility(View.GONE);
                switchIcon.setVisibility(View.GONE);
                back_icon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /*
        这个方法的作用是根据type的值，导入缺省界面
     */
    private void setupChildFragments(int type) {
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentById(R.id.container) != null) {
            if (type == 2) {
                joinedFragment = manager.findFragmentByTag("list2");
                createdFragment = manager.findFragmentByTag("list3");
                // A missing list3 is recreated but not added; switchTab adds it when the user
                // first picks the created tab.
                if (createdFragment == null) {
                    createdFragment = createListFragment(3);
                }
                currentTab = createdFragment.isAdded() && !createdFragment.isHidden() ? 1 : 0;
                if (currentTab == 1) {
                    title.setText("我创建的活动");
                }
            }
            return;
        }
        ExerciseListFragmentV2 fragment = (ExerciseListFragmentV2) Fragment.instantiate(getContext(),
                ExerciseListFragmentV2.class.getName());
        Bundle extra = new Bundle();
        extra.putInt("type", type);
        if (interest != null) {
            extra.putSerializable("interest", interest);
        }
        fragment.setArguments(extra);
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag list plus type, such as list2, is what the restore branch above searches for.
        transaction.add(R.id.container, fragment, "list" + type);
        transaction.commit();
        // For type 2 the created list is built but left unattached so only the joined list loads
        // at first.
        if (type == 2) {
            currentTab = 0;
            joinedFragment = fragment;
            createdFragment = createListFragment(3);
        }
    }

    /**
     * Colour strings come without the leading hash, which is added before parsing, as in 4ed5c7
     * becoming #4ed5c7.
     */
    private void applyColour(InterestColour colour) {
        if (colour == null) {
            return;
        }

        String backgroundColour = colour.getTitle_bg_color();
        if (!TextUtils.isEmpty(backgroundColour)) {
            titleBar.setBackgroundColor(Color.parseColor("#" + backgroundColour));
            // 如果背景色为白色 icon和text为青色
            if (backgroundColour.equalsIgnoreCase("FFFFFF")) {
                back_icon.setImageResource(R.drawable.nav_icon_back);
                closeText.setTextColor(Color.parseColor("#4ed5c7"));
                commit.setTextColor(Color.parseColor("#4ed5c7"));
            } else {
                back_icon.setImageResource(R.drawable.nav_icon_back_shadow);
                closeText.setTextColor(Color.parseColor("#FFFFFF"));
                commit.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        //删除图标按标题文字颜色着色
        if (!TextUtils.isEmpty(colour.getTitle_text_color())) {
            // The delete icon is tinted with the title text colour so it matches the title.
            Drawable background = getResources().getDrawable(R.drawable.navigation_bar_delete);
            Drawable backgroundTint = DrawableUtils.tint(background, Color.parseColor("#" + colour.getTitle_text_color()));
            navBarDelete.setImageDrawable(backgroundTint);
        }

        String textColour = colour.getTitle_text_color();
        if (!TextUtils.isEmpty(textColour)) {
            title.setTextColor(Color.parseColor("#" + textColour));
        }
        // The hex check guards only the call that passes the title bar, background and status bar
        // colours to the base class; the parses above rely on non-empty strings alone.
        if (ColorUtils.isHexColor(backgroundColour)) {
            applyThemeColorStrings(titleBar, colour.getTitle_bg_color(), colour.getStatusBarColor(), true);
        }
    }

    /*
    点击事件处理
     */
    @Override
    @OnClick({R.id.container, R.id.cancel, R.id.back_icon, R.id.close_text,
            R.id.title, R.id.switch_icon, R.id.title_bar, R.id.nav_bar_delete})
    public void onClick(View view) {
        // Clicks on container and title_bar reach this method too but match no case, so they are
        // ignored.
        switch (view.getId()) {
            case R.id.back_icon:
            case R.id.close_text:
            case R.id.nav_bar_delete:
                goBack();
                break;
            case R.id.title:
            case R.id.switch_icon:
                // 切换我参与和我创建的列表
                if (currentTab == 0) {
                    shrinkView(root);
                    TabSwitchWindow.show(this, 0, this);
                } else if (currentTab == 1) {
                    shrinkView(root);
                    TabSwitchWindow.show(this, 1, this);
                }
                break;
            case R.id.cancel:
                //创建活动或进入我参与的活动
                onCommitClicked();
                break;
        }
    }
    /*
    根据type处理提交按钮：创建活动或打开我参与的活动
     */
    private void onCommitClicked() {

        // Creating needs an interest, and either the interest's own permission or the server flag
        // allows it; otherwise a dialog explains that creating is not allowed.
        if (type == 1) {//只有进行创建的时候才调用这个方法判断跳转
            if (interest == null) {
                return;
            }
            //进行权限判断,跳转前判断是否可创建
            if (InterestPermissions.hasCreatePermission(interest) || canCreateEvent) {
                UICreateExerciseFragment2.startFromFragment(this, interest);

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("您没有创建活动权限。");
                builder.setPositiveButton("确定", null);
                builder.create();
                builder.show();
            }
        }

        // Type 4 opens the joined and created lists by starting this fragment again with type 2.
        if (type == 4) {
            startWithType(this, 2);
        }
    }

    /*
    这个方法用于请求权限，判断是否能够创建活动
     */
    private void loadCreatePermission() {
        // Without an interest there is nothing to ask about, so canCreateEvent stays false.
        if (interest == null) {
            return;
        }

        RequestParams params = RequestParams.create();
        params.put("interest_id", interest.getId());
        params.put("permission", "create_event");

        RequestBuilder.create(this)
                .get("https://api2.example/interest/setting/get_permisson_config")
                .setParams(params)
                .setResponseClass(InterestPermissonResponse.class)
                .send(new ResultCallback<Response>(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }

                    @Override
                    public void onJsonSuccess(GsonRequest<Response> data, Response response) {
                        super.onJsonSuccess(data, response);
                        // The response class was set to InterestPermissonResponse, which makes
                        // this cast hold for a successful reply; an error or a null data object
                        // leaves canCreateEvent unchanged.
                        if (response.isSuccess()) {
                            InterestPermissonResponse resp = (InterestPermissonResponse) response;
                            InterestPermission result = resp.getData();
                            if (result == null) {
                                return;
                            }

                            int createEvent = result.getCreate_event();
                            // Only the value 1 grants creation; 0 or any other number leaves the
                            // flag false.
                            canCreateEvent = createEvent == 1;
                        }
                    }
                });
    }

    @Override
    public void onTabChanged(int newTab) {
        switchTab(newTab);
        restoreView(root);
    }

    @SuppressLint("CommitTransaction")
    private void switchTab(int tab) {
        // Updated first so the next title or switch click opens the window on the new tab.
        currentTab = tab;

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Tab 0 shows the joined list and hides the created one, adding the joined list to the
        // container only if it was never attached.
        if (tab == 0) {
            if (joinedFragment != null) {
                if (!joinedFragment.isAdded()) {
                    transaction.add(R.id.container, joinedFragment);
                    transaction.hide(createdFragment);
                } else {
                    transaction.show(joinedFragment);
                    transaction.hide(createdFragment);
                }
            } else {
                joinedFragment = createListFragment(2);
                transaction.add(R.id.container, joinedFragment);
                transaction.hide(createdFragment);
            }
            // The title follows the visible list so that it matches what setupChildFragments
            // restores.
            title.setText("我参与的活动");
        } else if (tab == 1) {
            // Tab 1 mirrors tab 0, and adds the created list under tag list3 so a later restore in
            // setupChildFragments can find it.
            if (createdFragment == null) {
                createdFragment = createListFragment(3);
                transaction.add(R.id.container, createdFragment, "list3");
                transaction.hide(joinedFragment);
            } else {
                if (!createdFragment.isAdded()) {
                    transaction.add(R.id.container, createdFragment, "list3");
                    transaction.hide(joinedFragment);
                } else {
                    transaction.show(createdFragment);
                    transaction.hide(joinedFragment);
                }
            }
            title.setText("我创建的活动");
        }
        transaction.commit();
    }

    /**
     * Builds an unattached list child with the given type and, when present, the interest; callers
     * decide when to add it.
     */
    private Fragment createListFragment(int type) {
        ExerciseListFragmentV2 fragment = (ExerciseListFragmentV2) Fragment.instantiate(getContext(),
                ExerciseListFragmentV2.class.getName());
        Bundle extra = new Bundle();
        extra.putInt("type", type);
        if (interest != null) {
            extra.putSerializable("interest", interest);
        }
        fragment.setArguments(extra);
        return fragment;
    }

    /**
     * Scales the view from full size to 0.9 on both axes together over 300 ms, paired with
     * restoreView, which runs the reverse.
     */
    private void shrinkView(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(300);
        scaleSet.play(scaleX).with(scaleY);
        scaleSet.start();
    }

    private void restoreView(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(300);
        scaleSet.play(scaleX).with(scaleY);
        scaleSet.start();
    }

}
